/*
 * Binds one RecyclerView row per student with a photo, roll number, full name and a present or
 * absent icon. The photo is loaded asynchronously by Picasso from the student's picture value. Row
 * taps pass the adapter position to the ClickListener held by the adapter.
 */
package com.garvalin.edusensenote.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.widgets.CircleImageView;

import java.util.ArrayList;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class ReportStudentAdapterT extends RecyclerView.Adapter<ReportStudentAdapterT.viewholder> {

    public static final String TAG = ReportStudentAdapterT.class.getSimpleName();
    private Context context;
    /**
     * Its size sets the row count, and each index maps to one row.
     */
    private ArrayList<StudentM> studentArrayList;
    private ClickListener clickListner;

    public ReportStudentAdapterT(Context context, ArrayList<StudentM> studentArrayList,
                                 ClickListener clickListner) {
        this.context = context;
        this.studentArrayList = studentArrayList;
        this.clickListner = clickListner;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.row_day_attendance, parent, false);
        return new viewholder(view, clickListner);
    }


    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        StudentM model = studentArrayList.get(position);
        // Exactly one of the two icons is visible. Both are set on every bind because recycled
        // holders keep their last visibility.
        if (model.isPresent()) {
            holder.absent_image.setVisibility(View.GONE);
            holder.present_image.setVisibility(View.VISIBLE);
        } else {
            holder.absent_image.setVisibility(View.VISIBLE);
            holder.present_image.setVisibility(View.GONE);
        }
        // Picasso.with returns the shared Picasso instance. The load runs off the main thread and
        // the result is set into the CircleImageView when ready, and a new load into the same view
        // replaces any earlier pending one.
        Picasso.with(context)
                .load(model.getPicture())
                .into(holder.student_image);

        holder.number.setText(model.getRollNo());
        holder.student_name.setText(model.getFullName());
    }

    @Override
    public int getItemCount() {
        return studentArrayList.size();
    }


    public class viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView student_image;
        RobotoTextView number;
        RobotoTextView student_name;
        ImageView absent_image;
        ImageView present_image;
        ClickListener listener;

        public viewholder(View itemView, ClickListener listener) {
            super(itemView);
            student_image = (CircleImageView) itemView.findViewById(R.id.student_image);
            number = (RobotoTextView) itemView.findViewById(R.id.number);
            student_name = (RobotoTextView) itemView.findViewById(R.id.student_full_name);
            absent_image = (ImageView) itemView.findViewById(R.id.absent_image);
            present_image = (ImageView) itemView.findViewById(R.id.present_image);
            this.listener = listener;

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's listener field. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) if the row was removed before the tap was handled.
            clickListner.onItemClicked(getAdapterPosition());
        }
    }
}
