/*
 * Lets the user pick students from the current batch and hands the choice back to the caller
 * through setResult. onCreate loads the enabled students from Edusense.batchData and marks those
 * whose ids appear in the optional "studentData" extra. It then builds a StudentAdapter, which
 * holds the selection state. Row clicks toggle a student through onItemClicked, and the select-all
 * checkbox selects or clears everyone through updateSelection, guarded by the static
 * isAllSelectOrNot flag. The Done button returns the selected ids, count and first name, while Up
 * returns the selection recorded when the screen opened; that record lives in static fields shared
 * by every instance.
 */
package com.garvalin.edusensenote.notes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.notes.adapter.StudentAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectStudentActivity extends SuperActivity implements ClickListener {
    private static final String TAG = SelectStudentActivity.class.getSimpleName();
    ActionBar actionBar;
    Toolbar toolbar;
    RecyclerView recyclerView;
    StudentAdapter studentAdapter;
    TextView selected_result;
    AppCompatCheckBox selectAll_chk;
    /**
     * Static, so the last "studentData" array passed in is still held by later instances of this
     * activity.
     */
    static JSONArray studentdataNew = new JSONArray();
    ArrayList<StudentM> studentArrayList;
    Button done_btn;
    /**
     * The selected count as text, shown in selected_result as "total/size", for example "3/10".
     */
    String total = "0";
    String name = "";
    JSONArray list = new JSONArray();
    boolean isStudentData = false;
    /**
     * While this flag is false, checkbox changes leave the selection alone. This lets code set the
     * checkbox without selecting or clearing everyone.
     */
    static boolean isAllSelectOrNot = true;
    /**
     * Marks whether oldList, oldTotal and oldName hold the selection recorded at opening, which
     * the Up button returns.
     */
    static boolean isHaveOldData = false;
    static JSONArray oldList = new JSONArray();
    static String oldTotal = "0";
    static String oldName = "";
    Edusense global;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_select);
        global = (Edusense) getApplication();
        initToolbar();
        initView();
        initListener();
        initData();
        setStudentData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selected_result = (TextView) findViewById(R.id.selected_result);
        selectAll_chk = (AppCompatCheckBox) findViewById(R.id.selectAll_chk);
        done_btn = (Button) findViewById(R.id.done_btn);
    }

    private void initData() {
        try {
            studentArrayList = new ArrayList<>();
            studentArrayList.clear();
            // A null student list from the batch is replaced by an empty list.
            studentArrayList = Edusense.batchData.getStudents();
            if (studentArrayList == null) {
                studentArrayList = new ArrayList<>();
            }
            if (studentArrayList != null) {
                for (int i = 0; i < studentArrayList.size(); i++) {
                    // Removes disabled students in place. For example, with disabled entries at
                    // indexes 1 and 2, removing index 1 moves the second one to index 1, and the
                    // loop checks that index again.
                    if (!studentArrayList.get(i).getEnabled()) {
                        studentArrayList.remove(i);
                        // stay on the same index after removal
                        i--;
                    }
                }
            }
            // Every student starts unselected; only the ids found in the extra are marked below.
            for (int i = 0; i < studentArrayList.size(); i++) {
                studentArrayList.get(i).setItemSelected(false);
            }
            if (!getIntent().hasExtra("studentData")) {
                isStudentData = false;
            } else {
                isStudentData = true;
                // The extra is a JSON array of objects with a string "id", such as [{"id":"7"}];
                // each id must equal a StudentM id exactly to mark that student.
                studentdataNew = new JSONArray(getIntent().getStringExtra("studentData"));
                for (int j = 0; j < studentdataNew.length(); j++) {
                    JSONObject obj = studentdataNew.getJSONObject(j);
                    for (int i = 0; i < studentArrayList.size(); i++) {
                        if (obj.getString("id").equals(studentArrayList.get(i).getId())) {
                            studentArrayList.get(i).setItemSelected(true);
                            name = studentArrayList.get(0).getFirstName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setStudentData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.scrollToPosition(0);
        studentAdapter = new StudentAdapter(getApplicationContext(), this, studentArrayList);
        recyclerView.setAdapter(studentAdapter);

        // With no incoming selection the checkbox is checked. Because isAllSelectOrNot is true, if
        // the box was unchecked its listener selects everyone through updateSelection.
        if (!isStudentData) {
            isHaveOldData = false;
            isAllSelectOrNot = true;
            selectAll_chk.setChecked(true);
        } else {
            // An incoming selection as large as the list counts as all and checks the box;
            // otherwise the count label is filled in. Both cases record the adapter's selection in
            // the static old fields for the Up button.
            if (studentdataNew.length() == studentArrayList.size()) {
                isAllSelectOrNot = true;
                selectAll_chk.setChecked(true);
                oldList = new JSONArray();
                oldName = null;
                oldTotal = null;
                oldList = studentAdapter.getSelectedItems();
                oldName = studentAdapter.FirstItemName();
                oldTotal = total;
                isHaveOldData = true;
            } else {
                total = String.valueOf(studentAdapter.getSelectedCount());
                selected_result.setText(total + "/" + String.valueOf(studentArrayList.size()));
                oldList = new JSONArray();
                oldName = null;
                oldTotal = null;
                oldList = studentAdapter.getSelectedItems();
                oldName = studentAdapter.FirstItemName();
                oldTotal = total;
                isHaveOldData = true;
            }
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.select_students));
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // Up sets isBack to true and, when a record exists, returns its ids, count and
                // name, so changes made on this screen are not returned.
                Intent i = new Intent();
                i.putExtra("isBack", true);
                if (isHaveOldData) {
                    if (oldList.length() > 0) {
                        i.putExtra("isData", true);
                    } else {
                        i.putExtra("isData", false);
                    }
                    i.putExtra("totalStudent", oldTotal);
                    i.putExtra("studentName", oldName);
                    i.putExtra("studentIds", oldList.toString());
                } else {
                    i.putExtra("isData", false);
                }
                setResult(RESULT_OK, i);
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(int position) {
        // The adapter toggles the row, and the new selected count then decides how the checkbox
        // and label are updated.
        studentAdapter.toogleSelection(position);
        int counts = studentAdapter.getSelectedCount();
        // With nothing selected, the selection is cleared, isStudentData is reset and the label
        // shows "0/size".
        if (counts == 0) {
            total = "0";
            studentAdapter.clearSelection();
            isStudentData = false;
            total = String.valueOf(counts);
            selected_result.setText(total + "/" + String.valueOf(studentArrayList.size()));
        } else {
            if (counts == studentArrayList.size()) {
                isAllSelectOrNot = true;
                selectAll_chk.setChecked(true);
            } else if (counts < studentArrayList.size()) {
                // The flag is lowered so that setChecked(false) does not make the listener clear
                // every selection, then raised again so later taps on the box still work. For
                // example, 4 of 5 selected unchecks the box and shows "4/5".
                isAllSelectOrNot = false;
                selectAll_chk.setChecked(false);
                isAllSelectOrNot = true;
                total = String.valueOf(counts);
                selected_result.setText(total + "/" + String.valueOf(studentArrayList.size()));
            } else {
                total = String.valueOf(counts);
                selected_result.setText(total + "/" + String.valueOf(studentArrayList.size()));
            }
        }
    }

    private void initListener() {
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // When every student is selected, only isBack false and isData false are returned,
                // with no ids, count or name.
                if (studentAdapter.getSelectedItems().length() == studentArrayList.size()) {
                    intent.putExtra("isBack", false);
                    intent.putExtra("isData", false);
                } else {
                    // Otherwise the result carries the selected ids as a JSON array string, the
                    // count in total, and the first selected name.
                    list = studentAdapter.getSelectedItems();
                    name = studentAdapter.FirstItemName();
                    if (list.length() > 0) {
                        intent.putExtra("isData", true);
                    } else {
                        intent.putExtra("isData", false);
                    }
                    intent.putExtra("isBack", false);
                    intent.putExtra("totalStudent", total);
                    intent.putExtra("studentName", name);
                    intent.putExtra("studentIds", list.toString());
                }
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            }
        });
        selectAll_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only while the flag is true, so checkbox changes made by code with the flag
                // lowered do not alter the selection.
                if (isAllSelectOrNot) {
                    updateSelection(isChecked);
                }
            }
        });
    }

    /**
     * Checking the box selects everyone and shows, for example, "5/5"; an empty list gives a count
     * of 0 and "0/0". Unchecking clears the selection and shows "0/5".
     */
    private void updateSelection(boolean isChecked) {
        if (isChecked) {
            studentAdapter.selectAll();
            int counts = studentAdapter.getSelectedCount();
            if (counts == 0) {
                studentAdapter.clearSelection();
                isStudentData = false;
                total = "0";
                selected_result.setText(total + "/" + String.valueOf(studentArrayList.size()));
            } else {
                total = String.valueOf(counts);
                selected_result.setText(total + "/" + String.valueOf(studentArrayList.size()));
            }
        } else {
            studentAdapter.clearSelection();
            isStudentData = false;
            total = "0";
            selected_result.setText(total + "/" + String.valueOf(studentArrayList.size()));
        }
    }
}
