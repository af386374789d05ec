/*
 * Shows each SchoolRolls entry as a row holding the school name and its roles, with no click
 * handling. The adapter keeps the caller's list reference, so the caller must notify the adapter
 * after changing that list.
 */
package com.garvalin.edusensenote.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.profile.models.SchoolRolls;

import java.util.ArrayList;

public class SchoolRoleAdaptor extends RecyclerView.Adapter<SchoolRoleAdaptor.ViewHolder> {

    private Context context;
    private ArrayList<SchoolRolls> list;
    LayoutInflater inflater;

    public SchoolRoleAdaptor(Context context, ArrayList<SchoolRolls> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_school_role, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both texts are read from the entry at the bound position on every bind, so a recycled
        // holder never keeps the previous row's values.
        holder.tvSchoolName.setText(list.get(position).getSchoolName());
        holder.tvRoles.setText(list.get(position).getRoles());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSchoolName,tvRoles;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSchoolName = (TextView)itemView.findViewById(R.id.tv_school_name);
            tvRoles = (TextView)itemView.findViewById(R.id.tv_roles);

        }
    }
}
