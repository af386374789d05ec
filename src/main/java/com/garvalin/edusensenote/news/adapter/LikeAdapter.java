/*
 * Shows the users who liked a news item, one row_like row per LikeUser in the list given to the
 * constructor. onCreateViewHolder inflates a row, and LikeViewHolder looks up its name, picture
 * and time views once per row. onBindViewHolder then fills those views from the entry at the bound
 * position. The list is kept by reference, so the caller owns it and must notify the adapter after
 * changing it.
 */
package com.garvalin.edusensenote.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.news.model.LikeUser;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {
    /**
     * Replaced by the constructor argument, so the empty list created here is never the one
     * displayed.
     */
    ArrayList<LikeUser> likeArrayList = new ArrayList<>();
    Context context;

    public LikeAdapter(ArrayList<LikeUser> likeUserArrayList, Context context){
        this.likeArrayList = likeUserArrayList;
        this.context = context;
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_like,parent,false);
        return new LikeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        LikeUser model= likeArrayList.get(position);

        if (likeArrayList.size() != 0) {
            holder.sender_name.setText(model.getName());
            // Picasso loads the picture URL asynchronously into the row's image view, so the image
            // can appear after the text.
            Picasso.with(context).load(model.getPicture()).into(holder.profile_img);
            // createdDate holds epoch milliseconds as a string, as NewsAdapter.like() stores it;
            // dividing by 1000 gives the seconds getTimeAgo takes, e.g. "1500000000000" becomes
            // 1500000000. A non-numeric string makes parseLong throw.
            holder.like_time.setText(DateFormater.getTimeAgo((Long.parseLong(model.getCreatedDate())/1000)));
        }
        Log.e("TAG","DHBSHDGUSGDUHGDHJSDGSDYUGH" + model.getName() + likeArrayList.size());
    }

    @Override
    public int getItemCount() {
        // RecyclerView binds only positions below this count, so every get(position) above is in
        // range.
        return likeArrayList.size();
    }

    public class LikeViewHolder extends RecyclerView.ViewHolder {

        TextView sender_name,like_time;
        ImageView profile_img;

        public LikeViewHolder(View itemView) {
            super(itemView);

            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
            profile_img = (ImageView) itemView.findViewById(R.id.profile_img);
            like_time = (TextView) itemView.findViewById(R.id.like_time);
        }
    }
}
