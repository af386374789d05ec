/*
 * Backs a RecyclerView of students for marking attendance, with one row per StudentM in
 * filtered_items. Each row shows the photo, roll number and name, a present or absent image, an
 * optional note icon that opens ParentNoteDetails and, in magic card mode, a label for students
 * with no card code. The list passed in serves as both the original and the filtered list until
 * ItemFilter swaps in a name-prefix subset. The StudentM objects themselves are shared between the
 * two lists, so presence flags set by toogleAttendance or setAttendace survive filtering, while
 * positions and getAttendanceValue always refer to the current filtered list.
 */
package com.garvalin.edusensenote.attendance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.utils.CustomViews;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> implements Filterable {

    private static final String TAG = AttendanceAdapter.class.getSimpleName();
    private ArrayList<StudentM> studentArrayList;
    private Context context;
    /**
     * List the rows are bound from and that positions index into. It is replaced by ItemFilter
     * results but holds the same StudentM objects as original_items.
     */
    private List<StudentM> filtered_items;
    /**
     * Unfiltered source that every filter pass searches, and that an empty query restores.
     */
    private List<StudentM> original_items;
    private ItemFilter mFilter = new ItemFilter();
    private AttendanceViewHolder.AttendanceListener clickListener;
    /**
     * When true, rows whose card code is an empty string show tvCardConfigured.
     */
    private boolean isMagicCardActivate=false;


    public AttendanceAdapter(ArrayList<StudentM> studentArrayList, Context context, AttendanceViewHolder.AttendanceListener clickListener) {
        this.studentArrayList = studentArrayList;
        this.original_items = studentArrayList;
        this.filtered_items = studentArrayList;
        this.context = context;
        this.clickListener = clickListener;
    }


    /**
     * Same as the three-argument constructor, but also sets magic card mode.
     */
    public AttendanceAdapter(ArrayList<StudentM> studentArrayList, Context context, AttendanceViewHolder.AttendanceListener clickListener, boolean isMagicCardActivate) {
        this.studentArrayList = studentArrayList;
        this.original_items = studentArrayList;
        this.filtered_items = studentArrayList;
        this.context = context;
        this.clickListener = clickListener;
        this.isMagicCardActivate=isMagicCardActivate;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_mark, parent, false);
        return new AttendanceViewHolder(view, clickListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Position indexes the filtered list, so it stays valid after a search narrows the rows.
        StudentM model = filtered_items.get(position);
        CustomViews.loadPicaso(context, holder.studentimage, model.getPicture());

        holder.studentroll.setText(model.getRollNo());
        holder.studentname.setText(model.getFullName());

        if (model.getAttendance() != null) {

            // For an absent record with a non-empty notification id, the note icon appears only if
            // Database.checkNote finds the note for that random number and id.
            if (!model.getAttendance().getAtStatus() && !"".equals(model.getAttendance().getNotificationId())) {
                if (Database.checkNote(model.getAttendance().getRandomno(), model.getAttendance().getNotificationId())) {
                    holder.note_info.setVisibility(View.VISIBLE);
                } else {
                    holder.note_info.setVisibility(View.GONE);
                }

            } else {
                // Hidden first because views are recycled. It is shown again only when the note
                // random number is longer than 3 characters. A null value throws here and is
                // swallowed, which leaves the icon hidden.
                holder.note_info.setVisibility(View.GONE);
                try {
                    if (model.getAttendance().getNrandomno().length() > 3) {
                        holder.note_info.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            holder.note_info.setVisibility(View.GONE);
        }

        holder.note_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, ParentNoteDetails.class);
                    // Lets the start succeed even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("noteId", model.getAttendance().getNotificationId());

                    // The note random number is split on underscores, and its second and third
                    // parts are rejoined after the current user id. For example, "a_b_c" becomes
                    // userId + "_b_c". A value with fewer than three parts throws, which is caught
                    // and reported with the toast.
                    String rnd[] = model.getAttendance().getNrandomno().split("_");

                    intent.putExtra("randomNo", Edusense.profileM.getUserId() + "_" + rnd[1] + "_" + rnd[2]);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "faild to load", Toast.LENGTH_SHORT).show();

                }

            }
        });

        holder.checkBox.setImageResource(model.isPresent() ? R.drawable.present : R.drawable.absent);

        // The else branch is needed so a recycled row from a student without a card does not keep
        // the label visible.
        if(isMagicCardActivate && model.getCardCode().equals("")){
            holder.tvCardConfigured.setVisibility(View.VISIBLE);
        }
        else
            holder.tvCardConfigured.setVisibility(View.GONE);




    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    /**
     * Flips the presence flag on the shared StudentM and rebinds only that row. The position is a
     * filtered-list index.
     */
    public void toogleAttendance(int position) {
        StudentM attendance = filtered_items.get(position);
        if (attendance.isPresent()) {
            attendance.setPresent(false);
        } else {
            attendance.setPresent(true);
        }
        notifyItemChanged(position);
    }

    public void setAttendace(int position, boolean status) {
        StudentM attendance = filtered_items.get(position);
        attendance.setPresent(status);
        notifyItemChanged(position);
    }


    /**
     * Counts present students in the filtered list only. With a search active, students outside
     * the result are not counted.
     */
    public int getAttendanceValue() {
        int attendance = 0;
        for (int i = 0; i < filtered_items.size(); i++) {
            if (filtered_items.get(i).isPresent()) {
                attendance++;
            }
        }
        return attendance;
    }

    @Override
    public Filter getFilter() {

        // mFilter is already set when the field is declared, so this only guards against it being
        // cleared later.
        if (mFilter == null)
            mFilter = new ItemFilter();

        return mFilter;
    }

    public static class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AttendanceListener clickListener;
        ImageView studentimage;
        TextView studentname;
        TextView studentroll;
        TextView tvCardConfigured;
        ImageView checkBox;
        ImageView note_info;

        AttendanceViewHolder(View itemView, AttendanceListener clickListener) {
            super(itemView);
            studentimage = (ImageView) itemView.findViewById(R.id.student_image);
            studentname = (TextView) itemView.findViewById(R.id.student_name);
            tvCardConfigured = (TextView) itemView.findViewById(R.id.tv_card_configured);
            studentroll = (TextView) itemView.findViewById(R.id.student_roll_no);
            checkBox = (ImageView) itemView.findViewById(R.id.mark_attendance);
            note_info = (ImageView) itemView.findViewById(R.id.note_info);

            this.clickListener = clickListener;
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition reports the row's current index. It can be
                // RecyclerView.NO_POSITION (-1) while a layout update is pending.
                clickListener.onItemClicked(getAdapterPosition());
            }
        }

        public interface AttendanceListener {
            void onItemClicked(int pos);
        }

    }


    // Matches students whose first or full name starts with the typed text
    private class ItemFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this method off the main thread, and publishResults on the main thread.
            String query = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (null != query && query.length() != 0) {
                final ArrayList<StudentM> nUserList = new ArrayList<>();
                for (final StudentM p : original_items) {
                    // The match ignores case by upper-casing both sides. For example, "an" matches
                    // a first name "Anita" or a full name "Anand Rao".
                    if (p.getFirstName().toUpperCase().startsWith(constraint.toString().toUpperCase()) || p.getFullName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        nUserList.add(p);
                    }
                }
                results.values = nUserList;
                results.count = nUserList.size();
            } else {
                // An empty query restores the original list object itself rather than a copy.
                results.values = original_items;
                results.count = original_items.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because both branches store an ArrayList. The constructor's list is
            // an ArrayList too.
            filtered_items = (ArrayList<StudentM>) results.values;
            notifyDataSetChanged();
        }

    }
}
