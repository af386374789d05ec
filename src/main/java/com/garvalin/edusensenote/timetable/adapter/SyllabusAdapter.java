/*
 * Binds a list of Syllabus items to rows of the syllabus_new layout, writing each item's unit text
 * into the row's title view. The adapter keeps the list reference it is given and reads item count
 * and content from it on every bind.
 */
package com.garvalin.edusensenote.timetable.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.timetable.models.Syllabus;

import java.util.ArrayList;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class SyllabusAdapter extends RecyclerView.Adapter<SyllabusAdapter.viewholder> {


    private ArrayList<Syllabus> arrayList;
    private Context context;

    /**
     * The list passed in is held by reference, so changes to it show after the adapter is told to
     * refresh.
     */
    public SyllabusAdapter(ArrayList<Syllabus> arrayList,Context context){
       this.arrayList = arrayList;
        this.context =context;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.syllabus_new,parent,false);

        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {


        // Only the title is filled; the row's number view is looked up in the holder but not set
        // here.
        Syllabus syllabus = arrayList.get(position);
        holder.title.setText(syllabus.getUnit());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class viewholder extends RecyclerView.ViewHolder{
        RobotoTextView number,title,chapter,unit;


        public viewholder(View itemView) {
            super(itemView);
            number = (RobotoTextView)itemView.findViewById(R.id.number);
            title = (RobotoTextView)itemView.findViewById(R.id.title);


        }
    }
}
