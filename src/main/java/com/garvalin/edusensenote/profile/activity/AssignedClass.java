/*
 * onCreate takes the teacher's class list from Edusense.schoolData and shows a toast when it is
 * empty. It then binds the list to a ClassListAdapter that reports taps back here as
 * ClickListener. onItemClicked opens StudentList for the tapped class. A status flag, set in
 * onResume and cleared on launch, allows one launch per resume.
 */
package com.garvalin.edusensenote.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.profile.adapter.ClassListAdapter;

import java.util.ArrayList;

/**
 * The classes (batches, with their subject for subject teachers) assigned to the teacher in the
 * current school, from the profile screen. A tap opens StudentList with "batchId" and "subjectId".
 */
public class AssignedClass extends SuperActivity implements ClickListener {

    /**
     * Starts empty, so the list is never null even when no school data is loaded.
     */
    ArrayList<TeacherM> classList = new ArrayList<>();
    /**
     * False until onResume, and false again after a class has been opened.
     */
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recylerview_list_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Assigned classes");
        }

        try {
            // Null checks, plus the catch below, leave the empty list in place when school or
            // teacher data is missing.
            if (Edusense.schoolData != null && Edusense.schoolData.getTeacherData() != null) {
                classList = Edusense.schoolData.getTeacherData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list still gets an adapter; the screen shows an empty list along with the
        // toast.
        if (classList.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.class_not_assign), Toast.LENGTH_SHORT).show();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ClassListAdapter(classList, this, this));
    }

    @Override
    public void onItemClicked(int position) {
        // Ignores taps before onResume or after a launch, and positions outside the list: with
        // three classes only 0 to 2 pass, while -1 or 3 are dropped.
        if (!status || position < 0 || position >= classList.size()) {
            return;
        }
        // Cleared before startActivity so a quick second tap cannot open a second StudentList.
        status = false;
        TeacherM teacherM = classList.get(position);
        Intent intent = new Intent(this, StudentList.class);
        intent.putExtra("batchId", teacherM.getId());
        intent.putExtra("subjectId", teacherM.getSubjectId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows one new launch after returning from StudentList.
        status = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with the slide-back animation; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
