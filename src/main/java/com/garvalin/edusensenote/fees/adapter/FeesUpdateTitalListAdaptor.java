/*
 * Lists fee updates as numbered one-line entries in row_fees_update_title. Each row first shows
 * the update's title. If the description parses as JSON with a "message" key, that text replaces
 * the title, prefixed with the row's 1-based number.
 */
package com.garvalin.edusensenote.fees.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeesUpdateTitalListAdaptor extends RecyclerView.Adapter<FeesUpdateTitalListAdaptor.Holder> {
    private Context context;
    private ArrayList<UserUpdates> list;

    public FeesUpdateTitalListAdaptor(Context context, ArrayList<UserUpdates> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_fees_update_title, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The title is written first so it stays as the fallback whenever the JSON step below
        // fails.
        holder.tvTital.setText(list.get(position).getTitle());
        try {
            JSONObject jsonObject = new JSONObject(list.get(position).getDescription());
            // The expression is evaluated left to right, so position 0 gives 0 + 1 = 1 before
            // concatenation. A message "Term fee due" then shows as "1) Term fee due".
            holder.tvTital.setText(position + 1 + ") " + jsonObject.getString("message"));

        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView tvTital;

        public Holder(View itemView) {
            super(itemView);
            tvTital = (TextView) itemView.findViewById(R.id.tv_tital);
        }
    }
}
