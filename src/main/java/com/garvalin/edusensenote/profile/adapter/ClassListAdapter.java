/*
 * Shows each TeacherM entry as a class row with its batch name and student count. Batch admins see
 * the layout's own status text and no subject line. Other teachers see "Subject teacher" and their
 * subject. Each holder stores the status text from the freshly inflated layout before any binding.
 * It forwards row taps to the shared ClickListener as an adapter position.
 */
package com.garvalin.edusensenote.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;

import java.util.ArrayList;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassListViewHolder> {

    private static final String TAG = ClassListAdapter.class.getSimpleName();
    private ArrayList<TeacherM> arrayList;
    private Context context;
    private ClickListener clickListener;

    public ClassListAdapter(ArrayList<TeacherM> arrayList, Context context, ClickListener clickListener) {

        this.arrayList = arrayList;
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    public ClassListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false lets the row take layout params from the parent without attaching it;
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_class_assign, parent, false);
        return new ClassListViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ClassListViewHolder holder, int position) {

        TeacherM model = arrayList.get(position);
        holder.class_selection.setText(model.getBatchName());
        // The count is the size of the teacher's students list, so an empty list shows 0.
        holder.total_no.setText(String.valueOf(model.getStudents().size()));
        if (model.getBatchAdmin()) {
            holder.subjects.setVisibility(View.GONE);
            // Holders are recycled, so a row last bound as a subject teacher would keep "Subject
            // teacher" unless the captured default is restored here.
            holder.teacher_status.setText(holder.defaultStatus);
        } else {
            holder.teacher_status.setText("Subject teacher");
            holder.subjects.setText(model.getSubjectName());
            // Visibility is set again because a recycled holder may have had the subject view
            // hidden by an admin row.
            holder.subjects.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    class ClassListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView class_selection, subjects, teacher_status, total_no;
        CharSequence defaultStatus;
        ClickListener clickListener;

        ClassListViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            class_selection = (TextView) itemView.findViewById(R.id.class_selection);
            subjects = (TextView) itemView.findViewById(R.id.subjects);
            teacher_status = (TextView) itemView.findViewById(R.id.teacher_status);
            total_no = (TextView) itemView.findViewById(R.id.total_no);
            // Read once at construction, while the text is still the one from the XML layout and
            // before any bind overwrites it.
            defaultStatus = teacher_status.getText();
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position indexes arrayList, the same list the caller passed in, so the
                // listener can look the teacher up there.
                clickListener.onItemClicked(getPosition());
            }
        }
    }
}
