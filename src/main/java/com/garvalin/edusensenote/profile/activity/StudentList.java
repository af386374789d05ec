/*
 * Lists the enabled students of one batch, taken from the teacher entries in Edusense.schoolData
 * and picked by the "batchId" and "subjectId" intent extras. Entries where getBatchAdmin() is true
 * match on batch id alone, while other entries must also match the subject id, ignoring case. The
 * chosen students feed a StudentListAdapter on a vertical RecyclerView, and item clicks do
 * nothing.
 */
package com.garvalin.edusensenote.profile.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.profile.adapter.StudentListAdapter;

import java.util.ArrayList;

public class StudentList extends SuperActivity implements ClickListener {

    private static final String TAG = StudentList.class.getSimpleName();
    Context context;
    Toolbar toolbar;
    ActionBar actionBar;
    StudentListAdapter studentListAdapter;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ArrayList<StudentM> studentMArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recylerview_list_layout);
        // The application context, not the activity, is kept and later handed to the adapter.
        context=getApplicationContext();
        initToolbar();
        initRecycler();
    }

    private void  initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.all_student));
    }

    private void initRecycler(){
        studentMArrayList=new ArrayList<>();

        // Without extras the list stays empty and the screen shows no rows.
        if(getIntent().getExtras()!=null){

            // A missing extra comes back as null. getId().equals(null) is then false, so nothing
            // matches.
            String batchid=getIntent().getStringExtra("batchId");
            String subjectid=getIntent().getStringExtra("subjectId");

            // Every teacher entry is scanned; the loop does not stop at the first match.
            for (int i=0;i<Edusense.schoolData.getTeacherData().size();i++){

                if(Edusense.schoolData.getTeacherData().get(i).getBatchAdmin()) {
                    if (Edusense.schoolData.getTeacherData().get(i).getId().equals(batchid)) {

                        ArrayList<StudentM> enabledStudents = new ArrayList<>();
                        for(int j=0;j<Edusense.schoolData.getTeacherData().get(i).getStudents().size();j++){

                            if(Edusense.schoolData.getTeacherData().get(i).getStudents().get(j).getEnabled()) {
                                // Only the enabled students of the matching entry are shown. A
                                // later matching entry with enabled students replaces an earlier
                                // one.
                                enabledStudents.add(Edusense.schoolData.getTeacherData().get(i).getStudents().get(j));
                            }

                        }
                        // An entry whose students are all disabled leaves the list unchanged,
                        // empty if nothing matched before.
                        if (!enabledStudents.isEmpty()) {
                            studentMArrayList = enabledStudents;
                        }


                    }
                }else{
                    // Entries without batch-admin rights must match the subject as well. A missing
                    // subjectId makes equalsIgnoreCase return false, so these entries are then
                    // skipped.
                    if (Edusense.schoolData.getTeacherData().get(i).getSubjectId().
                            equalsIgnoreCase(subjectid)) {

                        if (Edusense.schoolData.getTeacherData().get(i).getId().equals(batchid)) {

                            ArrayList<StudentM> enabledStudents = new ArrayList<>();
                            for(int j=0;j<Edusense.schoolData.getTeacherData().get(i).getStudents().size();j++){

                                if(Edusense.schoolData.getTeacherData().get(i).getStudents().get(j).getEnabled()) {
                                    enabledStudents.add(Edusense.schoolData.getTeacherData().get(i).getStudents().get(j));
                                }

                            }
                            // Same rule as the batch-admin branch: only a non-empty result
                            // replaces the list.
                            if (!enabledStudents.isEmpty()) {
                                studentMArrayList = enabledStudents;
                            }
                        }


                    }
                }



            }

        }

        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.scrollToPosition(0);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The list is handed to the adapter once, after the scan has finished building it. This
        // activity is passed as the adapter's ClickListener.
        studentListAdapter=new StudentListAdapter(context,this,studentMArrayList);
        recyclerView.setAdapter(studentListAdapter);


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Clicks reported by the adapter are ignored.
     */
    @Override
    public void onItemClicked(int position) {

    }
}
