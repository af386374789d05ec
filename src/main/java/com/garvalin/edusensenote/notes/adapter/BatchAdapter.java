/*
 * Shows a list of TeacherM batch entries as checkbox rows in a RecyclerView, with each entry's
 * selection flag stored on the TeacherM object rather than in the adapter. A checkbox tap sends
 * the row's adapter position to the ClickListener, and toogleSelection at that position flips the
 * flag and redraws the row. getSelectedNames and getSelectedCount read the same flags, so they
 * reflect every toggle and clearSelection made so far. The list passed in is held and mutated by
 * reference.
 */
package com.garvalin.edusensenote.notes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;

import java.util.ArrayList;

public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.BatchFiltreViewHolder> {
    private static final String TAG = BatchAdapter.class.getSimpleName();
    private ArrayList<TeacherM> arrayList;
    private Context context;
    private ClickListener clickListener;

    public BatchAdapter(ArrayList<TeacherM> arrayList, ClickListener clickListener, Context context) {
        this.arrayList = arrayList;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public BatchFiltreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.teacher_filter_class_select, parent, false);
        return new BatchFiltreViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(BatchFiltreViewHolder holder, int position) {
        TeacherM teacherM = arrayList.get(position);
        // Disabled entries get a blank, unchecked row so a recycled holder shows nothing from the
        // row it showed before.
        if (teacherM.getEnabled()) {
            // Batch-admin entries show only the batch name, while others add the subject: batch
            // "A" with subject "Math" shows "A | Math".
            if(teacherM.getBatchAdmin()){
                holder.class_name.setText(teacherM.getBatchName());
            }else{
                holder.class_name.setText(teacherM.getBatchName() + " | " + teacherM.getSubjectName());
            }
            // The checkbox is set on every bind so a recycled holder never keeps the check state
            // of its previous row.
            holder.class_chk.setChecked(teacherM.isSelected());
        } else {
            holder.class_name.setText("");
            holder.class_chk.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Flips one entry's flag and rebinds only that row. pos must be a valid index, so
     * RecyclerView.NO_POSITION (-1) from a row being removed makes get throw
     * IndexOutOfBoundsException.
     */
    public void toogleSelection(int pos) {
        TeacherM model = arrayList.get(pos);
        if (model.isSelected()) {
            model.setSelected(false);
        } else {
            model.setSelected(true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Unselects every entry and refreshes all rows. An empty list changes nothing.
     */
    public void clearSelection() {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setSelected(false);
            notifyItemChanged(i);
        }
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setSelected(false);
            notifyItemChanged(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns batch names of selected entries in list order. Two selected entries with the same
     * batch name, such as an admin and a subject entry, add the name twice. Disabled entries count
     * if their flag is set, even though their row shows blank.
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).isSelected()) {
                items.add(arrayList.get(i).getBatchName());
            }
        }
        return items;
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only the checkbox, not the whole row, is wired to the listener.
     */
    class BatchFiltreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView class_name;
        CheckBox class_chk;

        ClickListener listener;

        BatchFiltreViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            class_name = (TextView) itemView.findViewById(R.id.class_name);
            class_chk = (CheckBox) itemView.findViewById(R.id.class_chk);
            this.listener = listener;
            class_chk.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives the row's current adapter position, which can differ
                // from the position it was bound at after pending inserts or removals.
                listener.onItemClicked(getAdapterPosition());
            }
        }
    }
}
