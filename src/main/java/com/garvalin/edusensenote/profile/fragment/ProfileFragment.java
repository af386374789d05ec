/*
 * Shows the signed-in user's profile. onCreateView inflates the layout, initView looks up the
 * widgets into static fields and wires the assigned-class button, and initData fills those widgets
 * from the shared Edusense data, depending on whether the user is a Student or an Employee.
 * Because the widgets and context are static, initData can be called without an instance. It
 * writes to the views of the most recently created fragment, so it must not run before
 * onCreateView. The status flag, raised in onResume and cleared on click, lets the button open
 * AssignedClass once per resume.
 */
package com.garvalin.edusensenote.profile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.profile.activity.AssignedClass;
import com.garvalin.edusensenote.utils.DateFormater;

/**
 * Silences the lint warning about keeping a Context and views in static fields.
 */
@SuppressLint("StaticFieldLeak")
public class ProfileFragment extends Fragment {
    private static final String ARG_PARAM = "param";
    static String mParam;
    /**
     * Set true in onResume and false when the button launches AssignedClass, so repeated taps
     * before the next resume start the activity only once.
     */
    static boolean status = false;
    static TextView parent_name, address, mob_no, classess, gender, dob;
    static TextView teacher_name;
    static LinearLayout lyt_assign_class;
    static LinearLayout parent_info, tname_layout;
    static TextView s_contact, s_address;
    static View parent_sp;
    static Button button_view;
    static MaterialRippleLayout class_view;
    static View view;
    static Context context;

    public ProfileFragment() {

    }

    /**
     * Packs param into the arguments Bundle so the value survives the framework re-creating the
     * fragment; onCreate then copies it into the static mParam.
     */
    public static ProfileFragment newInstance(String param) {

        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is assigned before initView and initData because both read from it; each
        // creation overwrites every widget field.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getActivity();
        initView();
        initData();
        return view;
    }

    private void initView() {
        dob = view.findViewById(R.id.dob);
        gender = view.findViewById(R.id.gender);
        parent_name = view.findViewById(R.id.parent_name);
        address = view.findViewById(R.id.address);
        mob_no = view.findViewById(R.id.mob_no);
        classess = view.findViewById(R.id.classess);
        teacher_name = view.findViewById(R.id.teacher_name);
        s_address = view.findViewById(R.id.s_address);
        s_contact = view.findViewById(R.id.s_contact);
        parent_info = view.findViewById(R.id.parent_info);
        lyt_assign_class = view.findViewById(R.id.lyt_assign_class);
        tname_layout = view.findViewById(R.id.tname_layout);
        button_view = view.findViewById(R.id.button_view);
        class_view = view.findViewById(R.id.class_view);
        parent_sp = view.findViewById(R.id.parent_sp);

        /*Assign Class*/
        button_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(status) {
                   status = false;
                   Intent intent = new Intent(getActivity(), AssignedClass.class);
                   getActivity().startActivity(intent);
               }

            }
        });

    }

    public static void initData() {
        try {
            // A String switch matches exactly, so a defaultUser other than Student or Employee
            // leaves every widget as inflated; a null value throws, and the outer catch only logs
            // it.
            switch (Edusense.defaultUser) {
                case "Student": {
                    parent_info.setVisibility(View.VISIBLE);
                    parent_sp.setVisibility(View.VISIBLE);
                    lyt_assign_class.setVisibility(View.GONE);
                    tname_layout.setVisibility(View.VISIBLE);
                    if (Edusense.childData.getDob().equals("null")) {
                        teacher_name.setText("");
                    } else {
                        teacher_name.setText(Edusense.childData.getTeacherName());
                    }
                    gender.setText(checkValue(Edusense.childData.getGender()));
                    parent_name.setText(Edusense.childData.getparentName());
                    address.setText(checkValue(Edusense.profileM.getAddress()));
                    mob_no.setText(Edusense.profileM.getMobileNo());
                    s_address.setText(checkValue(Edusense.childData.getschoolAddress()));
                    s_contact.setText(checkValue(Edusense.childData.getSchoolContactNo()));

                    // A dob of "null" or "0" shows a blank. Any other value is parsed as a long
                    // and divided by 1000 before formatting, so 1500000000000 is passed as
                    // 1500000000. A non-numeric value throws NumberFormatException, which is
                    // caught here so the remaining fields stay filled.
                    try {
                        if (!Edusense.childData.getDob().equals("null") && !Edusense.childData.getDob().equals("0")) {
                            dob.setText(DateFormater.getAttendanceDate(Long.parseLong(Edusense.childData.getDob()) / 1000));
                        } else {
                            dob.setText(" ");
                        }
                    } catch (Exception ex) {
                        dob.setText(" ");
                    }


                }
                break;

                // Employees get no parent or teacher-name rows but do get the assigned-class row,
                // and their fields come from profileM and schoolData instead of childData.
                case "Employee": {

                    parent_info.setVisibility(View.GONE);
                    parent_sp.setVisibility(View.GONE);
                    tname_layout.setVisibility(View.GONE);
                    gender.setText(checkValue(Edusense.profileM.getGender()));
                    address.setText(checkValue(Edusense.profileM.getAddress()));
                    mob_no.setText(Edusense.profileM.getmobileNo());
                    s_address.setText(checkValue(Edusense.schoolData.getSchoolAddress()));
                    s_contact.setText(checkValue(Edusense.schoolData.getSchoolContactNo()));
                    lyt_assign_class.setVisibility(View.VISIBLE);
                    try {
                        // Here "null" and a single space blank the date; any other value,
                        // including "0", is parsed and divided by 1000 as in the Student branch.
                        if (Edusense.profileM.getDob().equals("null") || Edusense.profileM.getDob().equals(" ")) {
                            dob.setText(" ");
                        } else {
                            dob.setText(DateFormater.getAttendanceDate(Long.parseLong(Edusense.profileM.getDob()) / 1000));
                        }
                    } catch (Exception ex) {
                        dob.setText(" ");
                    }

                    // Roles 3 and 7 show the none string and hide the class view. Any other role
                    // shows the batch name of the first teacherData entry, so an empty list throws
                    // and is caught below, leaving the classes text as inflated.
                    if (Edusense.Role == 3 || Edusense.Role == 7) {
                        classess.setText(context.getResources().getString(R.string.none));
                        class_view.setVisibility(View.GONE);
                    } else {
                        classess.setText(Edusense.schoolData.getTeacherData().get(0).getBatchName());

                    }

                }
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the literal text null, in any letter case, to a single space and returns other strings
     * unchanged, e.g. "NULL" gives " " and "abc" gives "abc". A Java null argument throws
     * NullPointerException, which inside initData ends the branch at that field through the outer
     * catch.
     */
    public static String checkValue(String s) {
        String val = "";
        if (s.equalsIgnoreCase("null")) {
            val = " ";
        } else {
            val = s;
        }
        return val;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the assigned-class button after returning from AssignedClass or any other pause.
        status = true;

    }
}
