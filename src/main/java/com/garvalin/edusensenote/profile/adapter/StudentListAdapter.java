/*
 * Lists students by full name, picture and roll number in the attendance row layout, with the
 * attendance marker hidden. Name-prefix filtering is built in. original_items holds the full list
 * and filtered_items holds what is shown; at first both point to the same list. ItemFilter always
 * builds its result from original_items, then publishResults swaps filtered_items and redraws.
 * Binding, item count and click positions all follow filtered_items.
 */
package com.garvalin.edusensenote.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.utils.CustomViews;

import java.util.ArrayList;
import java.util.List;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> implements Filterable {

    private List<StudentM> filtered_items;
    private List<StudentM> original_items;
    private Context context;
    private ClickListener clickListener;
    /**
     * One filter instance is made up front and reused, so getFilter only builds a new one if this
     * field has become null.
     */
    private ItemFilter mFilter = new ItemFilter();

    public StudentListAdapter(Context context, ClickListener clickListener, ArrayList<StudentM> studentArrayList) {
        this.context = context;
        this.clickListener = clickListener;
        this.original_items = studentArrayList;
        this.filtered_items = studentArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_attendance_mark, parent, false);
        return new ViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentM student = filtered_items.get(position);
        holder.student_name.setText(student.getFullName());
        CustomViews.loadPicaso(context, holder.student_image, student.getPicture());
        holder.roll_no.setText(student.getRollNo());
        // The row layout carries an attendance marker, which this list always hides, including on
        // recycled holders.
        holder.mark_attendance.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    @Override
    public Filter getFilter() {

        if (mFilter == null)
            mFilter = new ItemFilter();
        return mFilter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RobotoTextView student_name, roll_no;
        ImageView student_image, mark_attendance;
        ClickListener listener;

        public ViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            student_name = (RobotoTextView) itemView.findViewById(R.id.student_name);
            roll_no = (RobotoTextView) itemView.findViewById(R.id.student_roll_no);
            student_image = (ImageView) itemView.findViewById(R.id.student_image);
            mark_attendance = (ImageView) itemView.findViewById(R.id.mark_attendance);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // After filtering, this position indexes filtered_items, so it can differ from the
                // student's index in the list given to the constructor.
                listener.onItemClicked(getPosition());
            }
        }
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The lowercased query is used only for the empty check; matching below compares
            // uppercased strings instead.
            String query = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty query restores the full original list rather than a copy of it.
            if (query.equals(null) || query.length() == 0) {

                results.values = original_items;
                results.count = original_items.size();

            } else {
                // A new list is built so original_items stays whole for later queries.
                final List<StudentM> nUserList = new ArrayList<>();
                for (final StudentM p : original_items) {
                    // Matching is a case-insensitive prefix on the full name: "an" keeps "Anita
                    // Rao" because "ANITA RAO" starts with "AN", but drops "Joan An".
                    if (p.getFullName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        nUserList.add(p);
                    }
                }
                results.values = nUserList;
                results.count = nUserList.size();
            }


            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering off the UI thread and this method on it, so the swap
            // and redraw happen on the UI thread; the cast is needed because FilterResults.values
            // is an Object.
            filtered_items = (List<StudentM>) results.values;
            notifyDataSetChanged();
        }
    }
}
