/*
 * Lists the students a note was sent to, with one row per NoteInfoModel showing a 1-based sequence
 * number, the student's name and class, a photo, and how long ago the note was delivered and seen.
 * Both timestamps arrive as strings, where "0" means the event has not happened yet. Any other
 * value is parsed as a long and turned into relative time by DateFormater.getTimeAgo. The showTime
 * flag, fixed at construction, shows or hides both time sections on every row.
 */
package com.garvalin.edusensenote.notes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteInfoModel;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

    private ArrayList<NoteInfoModel> arrayList;
    private Context context;
    private String from;
    /**
     * Defaults to true, so the two-argument constructor shows the time sections.
     */
    private boolean showTime = true;

    public InfoAdapter(ArrayList<NoteInfoModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    public InfoAdapter(ArrayList<NoteInfoModel> arrayList, Context context, boolean showTime) {
        this.arrayList = arrayList;
        this.context = context;
        this.showTime = showTime;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_note_info, viewGroup, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        StudentM studentM = arrayList.get(position).getStudentM();
        // Full name and class are joined with one space: "A B" in class "5" shows "A B 5".
        holder.student_name.setText(studentM.getFullName() + " " + studentM.getClassName());
        // Position 0 shows "1".
        holder.tvSqNo.setText(""+(position+1));
        // Only the exact string "0" counts as not seen. Any other value must parse as a long, or
        // parseLong throws NumberFormatException while the row is bound.
        if (!arrayList.get(position).getSeenDate().equals("0")){
            holder.timeStatus.setText(DateFormater.getTimeAgo(Long.parseLong(arrayList.get(position).getSeenDate())));
        }else{
            holder.timeStatus.setText("Not Yet");
        }

        // Uses the same "0" rule as the seen time, applied to the delivery timestamp.
        if (!arrayList.get(position).getDeliveredDate().equals("0")){
            holder.tvDeliveryTime.setText(DateFormater.getTimeAgo(Long.parseLong(arrayList.get(position).getDeliveredDate())));
        }else{
            holder.tvDeliveryTime.setText("Not Yet");
        }

        // Visibility is set in both branches because recycled holders keep whatever was set on
        // them last.
        if(showTime){
            holder.llRead.setVisibility(View.VISIBLE);
            holder.llDelivery.setVisibility(View.VISIBLE);
        }else {
            holder.llRead.setVisibility(View.GONE);
            holder.llDelivery.setVisibility(View.GONE);
        }

        // The photo is loaded through CustomViews into the row's ImageView on each bind.
        CustomViews.loadPicaso(context, holder.student_image, studentM.getPicture());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row's text views, image and the two time sections, looked up once per holder.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {

        RobotoTextView student_name, timeStatus, tvDeliveryTime,tvSqNo;
        ImageView student_image;
        LinearLayout llRead;
        LinearLayout llDelivery;

        InfoViewHolder(View itemView) {
            super(itemView);
            student_name = (RobotoTextView) itemView.findViewById(R.id.sender_name);
            tvSqNo = (RobotoTextView) itemView.findViewById(R.id.tv_sq_no);
            timeStatus = (RobotoTextView) itemView.findViewById(R.id.like_time);
            tvDeliveryTime = (RobotoTextView) itemView.findViewById(R.id.tv_delivery_time);
            student_image = (ImageView) itemView.findViewById(R.id.profile_img);
            llDelivery = (LinearLayout) itemView.findViewById(R.id.ll_delivary);
            llRead = (LinearLayout) itemView.findViewById(R.id.ll_read);

        }

    }

}
