/*
 * Shows selectable student rows with a name-prefix search, using two lists: original_items holds
 * every student and filtered_items holds the rows currently shown. Both start as the same list.
 * ItemFilter later replaces filtered_items with either original_items itself or a new sublist of
 * it, so each StudentM is the same object in both lists. A flag set through one list is therefore
 * seen through the other. Row positions and toogleSelection index filtered_items, while the
 * counting and export methods scan original_items, so selections survive changes to the search.
 */
package com.garvalin.edusensenote.notes.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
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

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> implements Filterable {

    private Context context;
    private ClickListener clickListener;

    /**
     * The rows on screen. Every position passed to or from the adapter indexes this list.
     */
    private List<StudentM> filtered_items;
    /**
     * The full student list. The adapter never replaces it, only reads it and sets flags on its
     * elements.
     */
    private List<StudentM> original_items;

    /**
     * Created when the adapter is built, so getFilter's null branch runs only if this field has
     * been set to null.
     */
    private ItemFilter mFilter = new ItemFilter();

    public StudentAdapter(Context context, ClickListener clickListener, ArrayList<StudentM> student_items) {
        this.context = context;
        this.clickListener = clickListener;
        this.original_items = student_items;
        this.filtered_items = student_items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_student, parent, false);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentM student = filtered_items.get(position);
        holder.student_name.setText(student.getFullName());
        holder.roll_no.setText(student.getRollNo());
        CustomViews.loadPicaso(context, holder.student_image, student.getPicture());
        // The check state is rebound every time so a recycled holder never shows another student's
        // selection.
        holder.mark_chk.setChecked(student.isItemSelected());
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }
        return mFilter;
    }

    /**
     * pos is a position in the filtered list. Because the StudentM is shared, the new flag also
     * counts in getSelectedCount and getSelectedItems.
     */
    public void toogleSelection(int pos) {
        StudentM student = filtered_items.get(pos);
        if (student.isItemSelected()) {
            student.setItemSelected(false);
        } else {
            student.setItemSelected(true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Unselects students in both the shown list and the full list, so students hidden by the
     * current search are cleared too.
     */
    public void clearSelection() {
        for (int i = 0; i < filtered_items.size(); i++) {
            filtered_items.get(i).setItemSelected(false);
            notifyItemChanged(i);
        }
        for (int i = 0; i < original_items.size(); i++) {
            original_items.get(i).setItemSelected(false);
            notifyItemChanged(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds one JSON object with id, name and jId for each selected student in the full list, in
     * list order. If building an object fails, the error is printed and that student is left out.
     * Integer.parseInt runs before the try, so a non-numeric id throws out of the method.
     */
    public JSONArray getSelectedItems() {
        JSONArray arr = new JSONArray();
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < original_items.size(); i++) {
            // For each selected student, collect its id and add its details to the result.
            if (original_items.get(i).isItemSelected()) {
                items.add(Integer.parseInt(original_items.get(i).getId()));
                try {
                    JSONObject job = new JSONObject();
                    job.put("id", original_items.get(i).getId());
                    job.put("name", original_items.get(i).getFullName());
                    job.put("jId", original_items.get(i).getP_jId());
                    arr.put(job);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return arr;
    }

    /**
     * Counts selections across the full list, including students the current search hides.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < original_items.size(); i++) {
            if (original_items.get(i).isItemSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first name of the earliest selected student in the full list, or an empty string
     * when none is selected.
     */
    public String FirstItemName() {
        String name = "";
        for (int i = 0; i < original_items.size(); i++) {
            if (original_items.get(i).isItemSelected()) {
                name = original_items.get(i).getFirstName();
                break;
            }
        }
        return name;
    }

    /**
     * Full names of every selected student in the full list, in list order, including students
     * hidden by the search.
     */
    public ArrayList<String> AllItemName() {
        ArrayList<String> allStudentName = new ArrayList<>();
        for (int i = 0; i < original_items.size(); i++) {
            if (original_items.get(i).isItemSelected()) {
                allStudentName.add(original_items.get(i).getFullName());
            }
        }
        return allStudentName;
    }

    /**
     * Selects every student in both lists, so students hidden by the current search are selected
     * as well.
     */
    public void selectAll() {
        for (int i = 0; i < filtered_items.size(); i++) {
            filtered_items.get(i).setItemSelected(true);
            notifyItemChanged(i);
        }
        for (int i = 0; i < original_items.size(); i++) {
            original_items.get(i).setItemSelected(true);
            notifyItemChanged(i);
        }
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RobotoTextView student_name;
        RobotoTextView roll_no;
        ImageView student_image;
        AppCompatCheckBox mark_chk;

        ClickListener listener;

        public ViewHolder(View v, ClickListener listener) {
            super(v);
            student_name = (RobotoTextView) v.findViewById(R.id.student_name);
            roll_no = (RobotoTextView) v.findViewById(R.id.student_roll_no);
            student_image = (ImageView) v.findViewById(R.id.student_image);
            mark_chk = (AppCompatCheckBox) v.findViewById(R.id.mark_chk);
            this.listener = listener;
            mark_chk.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getPosition passes the holder's position, which the listener can hand to
                // toogleSelection.
                listener.onItemClicked(getPosition());
            }
        }
    }

    /**
     * Narrows the shown rows to students whose full name starts with the query. Filter runs
     * performFiltering on a worker thread and publishResults on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // An empty query hands back original_items itself, so both fields point at the same
            // list again.
            if (filterString.equals(null) || filterString.length() == 0) {
                results.values = original_items;
                results.count = original_items.size();

            } else {
                List<StudentM> nUserList = new ArrayList<StudentM>();

                for (StudentM p : original_items) {
                    // The prefix match ignores case and applies to the whole full name: query "ab"
                    // matches "Abc Def" but not "Def Abc".
                    if (p.getFullName().toUpperCase()
                            .startsWith(constraint.toString().toUpperCase())) {
                        nUserList.add(p);
                    }
                }
                results.values = nUserList;
                results.count = nUserList.size();

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Swaps in the new list and redraws everything, since any number of rows may have come
            // or gone.
            filtered_items = (List<StudentM>) results.values;
            notifyDataSetChanged();
        }

    }
}
