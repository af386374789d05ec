/*
 * Lists Filter entries as subject-name rows with a checkbox, with each entry's selection flag
 * stored on the Filter object. A checkbox tap is forwarded as an adapter position through
 * FilterViewHolder.FilterListener. toggleSelection at that position flips the flag and redraws the
 * row. getSelectedNames and getSelectedCount scan the same list, so they reflect every toggle and
 * clear made through the adapter.
 */
package com.garvalin.edusensenote.notes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.notes.mumbaimodel.Filter;

import java.util.ArrayList;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private ArrayList<Filter> filterArrayList;
    /**
     * The same listener is handed to every holder this adapter creates.
     */
    private FilterViewHolder.FilterListener filterListener;
    private Context mContext;

    public FilterAdapter(ArrayList<Filter> arrayList, Context context, FilterViewHolder.FilterListener filterListener) {
        filterArrayList = arrayList;
        mContext = context;
        this.filterListener = filterListener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.filter_row, parent, false);
        return new FilterViewHolder(view, filterListener);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        Filter filter = filterArrayList.get(position);
        holder.item_name.setText(filter.getSubjectName());
        // Rebinding the check state on every bind stops a recycled holder from showing the
        // previous row's state.
        holder.checkBox.setChecked(filter.isSelected());
    }

    /**
     * Flips the flag of the entry at pos and redraws only that row. pos has to be a valid index,
     * so NO_POSITION (-1) throws.
     */
    public void toggleSelection(int pos) {
        Filter model = filterArrayList.get(pos);
        if (model.isSelected()) {
            model.setSelected(false);
        } else {
            model.setSelected(true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Unselects every entry and redraws all rows. An empty list changes nothing.
     */
    public void clearSelection() {
        for (int i = 0; i < filterArrayList.size(); i++) {
            filterArrayList.get(i).setSelected(false);
            notifyItemChanged(i);
        }
        for (int i = 0; i < filterArrayList.size(); i++) {
            filterArrayList.get(i).setSelected(false);
            notifyItemChanged(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Subject names of selected entries, in list order. Selected entries with equal names each add
     * a copy.
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < filterArrayList.size(); i++) {
            if (filterArrayList.get(i).isSelected()) {
                items.add(filterArrayList.get(i).getSubjectName());
            }
        }
        return items;
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < filterArrayList.size(); i++) {
            if (filterArrayList.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return filterArrayList.size();
    }


    /**
     * Being static, the holder keeps no reference to the adapter, so the listener is passed in
     * through the constructor.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RobotoTextView item_name;
        private CheckBox checkBox;
        private FilterListener clickListener;

        FilterViewHolder(View itemView, FilterListener clickListener) {
            super(itemView);
            item_name = (RobotoTextView) itemView.findViewById(R.id.item_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.chk_box);
            this.clickListener = clickListener;
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Passes the holder's current adapter position, which is -1 if the row is no
                // longer in the adapter.
                clickListener.onFilterClicked(getAdapterPosition());
            }
        }

        /**
         * Callback that receives the position of the row whose checkbox was tapped.
         */
        public interface FilterListener {
            void onFilterClicked(int pos);
        }
    }

}
