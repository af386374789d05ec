/*
 * Shows a read-only list of students, with each row giving only a photo, roll number and full
 * name. It reuses the attendance row layout but hides that layout's marking image, note icon and
 * card label. The list passed in is used directly as the bound list, and no filtering is applied.
 */
package com.garvalin.edusensenote.attendance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.utils.CustomViews;

import java.util.ArrayList;
import java.util.List;

public class DetectedStudentListAdaptor extends RecyclerView.Adapter<DetectedStudentListAdaptor.AttendanceViewHolder> {

    private static final String TAG = DetectedStudentListAdaptor.class.getSimpleName();
    private ArrayList<StudentM> studentArrayList;
    private Context context;
    private List<StudentM> filtered_items;
    private List<StudentM> original_items;

    private boolean isMagicCardActivate=false;


    public DetectedStudentListAdaptor(ArrayList<StudentM> studentArrayList, Context context) {
        this.studentArrayList = studentArrayList;
        this.original_items = studentArrayList;
        // The same list instance backs both fields and the rows, so changes made to it by the
        // caller appear after the adapter is notified.
        this.filtered_items = studentArrayList;
        this.context = context;

    }


    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_mark, parent, false);
        return new AttendanceViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Only picture, roll number and name are bound, since the other row views stay hidden from
        // the holder's constructor.
        StudentM model = filtered_items.get(position);
        CustomViews.loadPicaso(context, holder.studentimage, model.getPicture());

        holder.studentroll.setText(model.getRollNo());
        holder.studentname.setText(model.getFullName());

    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }


    public static class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AttendanceListener clickListener;
        ImageView studentimage;
        TextView studentname;
        TextView studentroll;
        TextView tvCardConfigured;
        ImageView checkBox;
        ImageView note_info;

        AttendanceViewHolder(View itemView) {
            super(itemView);
            studentimage = (ImageView) itemView.findViewById(R.id.student_image);
            studentname = (TextView) itemView.findViewById(R.id.student_name);
            tvCardConfigured = (TextView) itemView.findViewById(R.id.tv_card_configured);
            studentroll = (TextView) itemView.findViewById(R.id.student_roll_no);
            checkBox = (ImageView) itemView.findViewById(R.id.mark_attendance);
            note_info = (ImageView) itemView.findViewById(R.id.note_info);

            // Hiding is done once when the view is created rather than in onBindViewHolder,
            // because nothing in this adapter makes these views visible again.
            tvCardConfigured.setVisibility(View.GONE);
            note_info.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);

            this.clickListener = clickListener;
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClicked(getAdapterPosition());
            }
        }

        public interface AttendanceListener {
            void onItemClicked(int pos);
        }

    }



}
