/*
 * Shows and edits the signed-in user's profile from the shared Edusense.profileM model, choosing
 * one of two layouts by Edusense.defaultUser. The fields are filled from profileM when the screen
 * is built, and gender and date of birth are tracked in genderString and datofbirth as the user
 * changes them. The toolbar item's title toggles between edit and save. On save the form is
 * validated, locked and posted as JSON through CommonFunc.getServerData, which replies through
 * onTaskComplete or onTaskFailed, and only a "Success" reply copies the form into profileM.
 * Non-anonymous users also see a list of schools with role labels built from a Cognito dataset.
 */
package com.garvalin.edusensenote.profile.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.AppException;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.FloatingProfile;
import com.garvalin.edusensenote.home.models.ProfileSwitcher;
import com.garvalin.edusensenote.profile.adapter.SchoolRoleAdaptor;
import com.garvalin.edusensenote.profile.models.SchoolRolls;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;
import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class EditProfileActivity extends SuperActivity implements AsyncTaskListener {

    private static final String TAG = EditProfileActivity.class.getSimpleName();
    Toolbar toolbar;
    MaterialEditText fullname, tvEmailId;
    MaterialEditText address, mob_no;
    RobotoTextView dob;
    RadioButton maleRadio, femaleRadio, genderRadio;
    RadioGroup radioGroup;
    String genderString;
    /**
     * Date of birth in milliseconds. 0 means unset, matching the "0" that initViewAnnonymous
     * treats as no date, and it is sent as-is in the "dob" field.
     */
    long datofbirth = 0;
    LinearLayout main_layout;
    ProgressDialog progressDialog;
    View roll_sp;
    private RecyclerView rvSchoolList;
    /**
     * Set by initSchoolData when the Cognito "school" array is non-empty. When true, saving
     * requires a valid email; when false, an empty email is also accepted.
     */
    private boolean isTeacherRoleAssign = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Anonymous users get the layout without a school list. Any other value inflates the user
        // layout and then fills the school list, which needs rvSchoolList to have been set up by
        // initViewAnnonymous first.
        switch (Edusense.defaultUser) {
            case "Anonymous":
                setContentView(R.layout.edit_profile_annonymous);
                initToolbar();
                initViewAnnonymous();
                break;
            default:
                setContentView(R.layout.edit_profile_edu_user);
                initToolbar();
                initViewAnnonymous();
                initSchoolData();
                break;
        }

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.edusense_profile));
    }

    private void initViewAnnonymous() {
        try {
            // The school list exists only in the non-anonymous layout, so it is looked up only
            // then; for anonymous users rvSchoolList stays null.
            if (!Edusense.defaultUser.equals("Anonymous")) {
                rvSchoolList = (RecyclerView) findViewById(R.id.rv_school_list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                linearLayoutManager.scrollToPosition(0);
                rvSchoolList.setHasFixedSize(true);
                rvSchoolList.setLayoutManager(linearLayoutManager);
                rvSchoolList.setHorizontalScrollBarEnabled(true);
                rvSchoolList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this,
                        R.drawable.divider)));
                rvSchoolList.setItemAnimator(new DefaultItemAnimator());
            }
            main_layout = (LinearLayout) findViewById(R.id.main_layout);
            radioGroup = (RadioGroup) findViewById(R.id.gender);
            maleRadio = (RadioButton) findViewById(R.id.male);
            femaleRadio = (RadioButton) findViewById(R.id.female);
            fullname = (MaterialEditText) findViewById(R.id.full_name);
            tvEmailId = (MaterialEditText) findViewById(R.id.tv_email_id);
            address = (MaterialEditText) findViewById(R.id.address);
            mob_no = (MaterialEditText) findViewById(R.id.mob_no);
            dob = (RobotoTextView) findViewById(R.id.dob);
            roll_sp = findViewById(R.id.roll_sp);

            fullname.setText(Edusense.profileM.getFullName());
            // profileM holds missing values as the literal string "null", which is shown as an
            // empty field.
            if (Edusense.profileM.getEmialId().equals("null")) {
                tvEmailId.setText("");

            } else {
                tvEmailId.setText(Edusense.profileM.getEmialId());

            }

            // If dob is neither "null", "0" nor a number, parseLong throws. datofbirth then stays
            // 0 and the gender radio is skipped too, because both share this try, but the address
            // and mobile fields below still fill.
            try {
                if (Edusense.profileM.getDob().equals("null") || Edusense.profileM.getDob().equals("0")) {
                    dob.setText(" ");
                } else {
                    datofbirth = (Long.parseLong(Edusense.profileM.getDob()));
                    // The stored value is in milliseconds, and the formatter is given seconds,
                    // e.g. 946684800000 becomes 946684800.
                    dob.setText(DateFormater.getAttendanceDate(Long.parseLong(Edusense.profileM.getDob()) / 1000));
                }

                // Any gender other than "Female", including an empty one, checks the male button.
                if (Edusense.profileM.getGender().equals("Female")) {
                    femaleRadio.setChecked(true);

                } else {
                    maleRadio.setChecked(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Edusense.profileM.getAddress().equals("null") || Edusense.profileM.getAddress().equals("")) {
                address.setText("");

            } else {
                address.setText(Edusense.profileM.getAddress());
            }

            mob_no.setText(Database.getPref().getMobileNo());
            // Removing the key listener makes the mobile number read-only. It comes from Database
            // prefs, not profileM, and is not part of the saved JSON.
            mob_no.setKeyListener(null);

            // Reads back the button just checked above, so genderString starts as that radio
            // button's label text, which is what gets sent unless the user changes it.
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            genderRadio = (RadioButton) findViewById(radioButtonId);

            if (radioButtonId == maleRadio.getId()) {
                genderString = maleRadio.getText().toString();
            } else {
                genderString = femaleRadio.getText().toString();
            }
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes genderString from the checked button. Any id other than the male button's,
     * including -1 when none is checked, yields the female label.
     */
    public void genderRadio(View view) {
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        genderRadio = (RadioButton) findViewById(radioButtonId);

        if (radioButtonId == maleRadio.getId()) {
            genderString = maleRadio.getText().toString();
        } else {
            genderString = femaleRadio.getText().toString();
        }
    }

    /**
     * The picker opens on today's date, and the keyboard is hidden before the dialog is shown.
     */
    public void dobSelect(View v) {
        Calendar mCurrentDate = Calendar.getInstance();
        int mYear = mCurrentDate.get(Calendar.YEAR);
        int mMonth = mCurrentDate.get(Calendar.MONTH);
        int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        Tools.hideKeyboard(this);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.set keeps the current time of day, so the label is built from that
                // instant. datofbirth is instead taken from the date formatted with format2 and
                // parsed back, which drops whatever that format leaves out.
                calendar.set(selectedYear, selectedMonth, selectedDay);

                Date date = calendar.getTime();

                dob.setText(DateFormater.getAttendanceDate(date.getTime() / 1000));
                String formatedDate = DateFormater.format2.format(calendar.getTime());
                try {
                    // getGmtDate's result is scaled by 1000L, which keeps the product in long:
                    // 946684800 becomes 946684800000, well past the int limit of 2147483647. This
                    // gives the millisecond form that initViewAnnonymous reads back.
                    datofbirth = DateFormater.getGmtDate(DateFormater.format2.parse(formatedDate)) * 1000L;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.edit_profile, menu);
        // The item's title is the mode flag read in onOptionsItemSelected. Non-anonymous users
        // start in edit mode, and anonymous users keep whatever title the menu resource gives.
        if (!Edusense.defaultUser.equals("Anonymous")) {
            menu.getItem(0).setTitle(getResources().getString(R.string.edit));
        }
        return super.onCreateOptionsMenu(menu);
    }


    private void initMaterialProgress(String st) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(st);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                // In save mode the name must be non-blank. With a teacher role assigned the email
                // must be valid; otherwise it may be empty, but if filled it must be valid.
                if (item.getTitle().equals(getResources().getString(R.string.save))) {
                    if (fullname.getText().toString().trim().length() == 0) {
                        fullname.setError(getResources().getString(R.string.fill_maditory_feild));

                    } else {
                        if (isTeacherRoleAssign) {
                            if (Tools.validateEmail(tvEmailId.getText().toString())) {
                                saveProfile(item);
                            } else {
                                tvEmailId.setError("Please provide valid mail id");
                            }
                        } else {
                            if (tvEmailId.getText().toString().trim().length() == 0) {
                                saveProfile(item);
                            } else {
                                if (Tools.validateEmail(tvEmailId.getText().toString())) {
                                    saveProfile(item);
                                } else {
                                    tvEmailId.setError("Please provide valid mail id");
                                }
                            }
                        }
                    }
                } else {
                    // Entering save mode re-enables name, email and address, while the mobile
                    // field stays read-only.
                    item.setTitle(getResources().getString(R.string.save));
                    address.setEnabled(true);
                    fullname.setEnabled(true);
                    tvEmailId.setEnabled(true);
                    fullname.requestFocus();
                }
                break;

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The fields are locked and the title set back to edit before the request goes out. A failed
     * save therefore leaves the form locked, still showing the entered values.
     */
    private void saveProfile(MenuItem item) {
        item.setTitle(getResources().getString(R.string.edit));
        address.setEnabled(false);
        fullname.setEnabled(false);
        tvEmailId.setEnabled(false);

        initMaterialProgress(getResources().getString(R.string.saving_profile));
        createData();
    }

    private void createData() {

        // Without a network, the progress dialog opened by saveProfile is dismissed and a snackbar
        // is shown, with the fields still locked.
        if (Tools.isNetworkAvailable(this)) {
            try {
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject obj = new JSONObject();
                obj.put("fullName", fullname.getText().toString());
                obj.put("emailId", tvEmailId.getText().toString());
                obj.put("address", address.getText().toString());
                obj.put("userId", Edusense.profileM.getUserId());
                obj.put("gender", genderString);
                // dob is sent in milliseconds, or 0 when never set.
                obj.put("dob", datofbirth);
                // This activity is passed as the listener, so the reply comes back in
                // onTaskComplete or onTaskFailed.
                CommonFunc.getServerData("anonymousUser", obj.toString(), this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Constant.showSnackBar(main_layout, "Internet");
        }

    }

    @Override
    public void onTaskComplete(String result) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The reply must be JSON with a "msg" field. "Success" updates profileM, starts
            // SyncService and closes the screen, and "Fail" only shows a toast. Any other msg, or
            // a reply that is not JSON, does nothing beyond dismissing the dialog.
            if (new JSONObject(result).getString("msg").equalsIgnoreCase("Success")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updated_profile), Toast.LENGTH_SHORT).show();
                // profileM changes only after the server confirms, so a failed save leaves the
                // in-memory profile as it was.
                Edusense.profileM.setDob(String.valueOf(datofbirth));
                Edusense.profileM.setFullName(fullname.getText().toString());
                Edusense.profileM.setAddress(address.getText().toString());
                Edusense.profileM.setEmailId(tvEmailId.getText().toString());
                Edusense.profileM.setGender(genderString);
                SyncService.startService(Edusense.getInstance());
                finish();

            } else if (new JSONObject(result).getString("msg").equalsIgnoreCase("Fail")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notupdated_profile), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * On failure the screen stays open, with the fields locked and the title at edit.
     */
    @Override
    public void onTaskFailed(Exception paramException) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.notupdated_profile), Toast.LENGTH_SHORT).show();

    }


    /**
     * Builds one role row per school. When the dataset's "school" array is empty, every entry of
     * FloatingProfile's list is labelled Parent. Otherwise each school entry is matched by
     * schoolId against that list and labelled from the teacher and child arrays.
     */
    private void initSchoolData() {
        try {
            ArrayList<ProfileSwitcher> model = FloatingProfile.getProfileList();
            String role;
            ArrayList<SchoolRolls> roleList = new ArrayList<>();
            Dataset data = CognitoClient.getSyncManager().openOrCreateDataset("edusenseNote");
            // The dataset values are strings parsed as JSON arrays. If any of the three fails to
            // parse, the catch below skips the whole list and rvSchoolList gets no adapter.
            JSONArray schoolArray = new JSONArray(data.get("school"));
            JSONArray childArray = new JSONArray(data.get("child"));
            JSONArray teacherArray = new JSONArray(data.get("teacher"));
            if (schoolArray.length() == 0) {
                isTeacherRoleAssign = false;
                for (int i = 0; i < model.size(); i++) {

                    SchoolRolls model1 = new SchoolRolls();
                    model1.setSchoolName(model.get(i).getSchoolName());
                    model1.setRoles("Parent");
                    roleList.add(model1);
                }
            } else {
                isTeacherRoleAssign = true;
                for (int j = 0; j < schoolArray.length(); j++) {
                    SchoolRolls model1 = new SchoolRolls();
                    // role is reset for each school, so a school with no matching profile gets an
                    // empty label.
                    role = "";
                    for (int i = 0; i < model.size(); i++) {
                        if (schoolArray.getJSONObject(j).getString("schoolId").equals(model.get(i).getSchoolId())) {
                            for (int k = 0; k < teacherArray.length(); k++) {
                                if (teacherArray.getJSONObject(k).getString("schoolId").equals(model.get(i).getSchoolId())) {
                                    role = "Teacher";
                                }
                            }
                            // Only the first child in this school counts, because of the break,
                            // giving "Teacher & Parent" or "Parent".
                            for (int k = 0; k < childArray.length(); k++) {
                                if (childArray.getJSONObject(k).getString("schoolId").equals(model.get(i).getSchoolId())) {
                                    if (role.length() > 0) {
                                        role = role + " & " + "Parent";
                                    } else {
                                        role = "Parent";
                                    }
                                    break;
                                }
                            }

                            // Traced cases: teacher only gives "Teacher"; teacher and child give
                            // "Teacher & Parent"; child only gives "Parent", which is then
                            // replaced by "Employee"; neither gives "Employee".
                            if (!role.contains("Teacher")) {
                                role = "Employee";
                            }
                        }
                    }
                    // The row's school name comes from the dataset entry, not from the profile
                    // list.
                    model1.setSchoolName(schoolArray.getJSONObject(j).getString("schoolName"));
                    model1.setRoles(role);
                    roleList.add(model1);
                }
            }

            SchoolRoleAdaptor adaptor = new SchoolRoleAdaptor(this, roleList);
            rvSchoolList.setAdapter(adaptor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
