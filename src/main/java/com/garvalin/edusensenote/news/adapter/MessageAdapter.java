/*
 * Lists the comments on a news item, one row_comments row per NewsComment, filling sender name,
 * picture, text and relative time. The type string given at construction decides how many rows
 * getItemCount exposes: at most two for "news detail", or the whole list for "comments detail".
 * The comment list is kept by reference, so the caller's later changes appear after a notify call.
 */
package com.garvalin.edusensenote.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.news.model.NewsComment;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private ArrayList<NewsComment> newsCommentArrayList = new ArrayList<>();
    private Context context;
    /**
     * Read only by getItemCount; any value other than the two handled strings shows no rows.
     */
    private String type;

    public MessageAdapter(ArrayList<NewsComment> newsCommentArrayList, Context context,String type) {
        this.newsCommentArrayList = newsCommentArrayList;
        this.context = context;
        this.type = type;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_comments , parent , false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // A failure while binding, such as an unparseable createdDate, is printed and skipped.
        // Views set before the failing step keep their new values, and later ones are left as they
        // were.
        try {
            NewsComment model = newsCommentArrayList.get(position);
            holder.sender_name.setText(model.getComment_name());

            Picasso.with(context).load(model.getComment_picture()).into(holder.profile_img);
            holder.comment_text.setText(model.getComment_description());

            // createdDate is in milliseconds and is divided by 1000 to give the seconds getTimeAgo
            // expects.
            holder.comment_time.setText(DateFormater.getTimeAgo((Long.parseLong(model.getCreatedDate())/1000)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // count stays 0 when type matches neither case, so the list then shows nothing.
        int count = 0;
        switch (type){
            case "news detail" :
                // Caps the preview at two rows: 0 comments gives 0, 1 gives 1, 5 gives 2. Binding
                // is only asked for positions below this count, so just the first two comments are
                // shown.
                if (newsCommentArrayList.size() == 1)
                    count =  1;
                else if (newsCommentArrayList.size() >= 2)
                    count = 2;
                break;

            case "comments detail" :
                // The full list is shown with no cap.
                count = newsCommentArrayList.size();
                break;
        }
        return count;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView sender_name,comment_text,comment_time;
        ImageView profile_img;

        MessageViewHolder(View itemView) {
            super(itemView);

            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
            profile_img = (ImageView) itemView.findViewById(R.id.profile_img);
            comment_text = (TextView) itemView.findViewById(R.id.comment_text);
            comment_time = (TextView) itemView.findViewById(R.id.comment_time);
        }
    }
}
