package com.garvalin.edusensenote.notes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.notes.mumbaimodel.ReplyModel;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;

/**
 * Lists the replies to a note. Each row previews the reply's latest chat and its unread count.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    private static final String TAG = ReplyAdapter.class.getSimpleName();
    private Context context;
    private ClickListener clickListener;
    private ArrayList<ReplyModel> replyModelList;

    public ReplyAdapter(Context context, ArrayList<ReplyModel> replyModels, NoteModel noteModel, ClickListener listener) {
        this.context = context;
        replyModelList = replyModels;
        this.clickListener = listener;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_student_reply, parent, false);
        return new ReplyViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        // Any exception below is printed and binding stops, e.g. for an empty chat list or a
        // non-numeric creation date. The row then keeps whatever a recycled holder last showed.
        try {
            ReplyModel model = replyModelList.get(position);
            holder.sender_name.setText(model.getFromuser());
            // the last chat of the reply is shown as the preview
            ChatModel chatModel = model.getChatsModel().get(model.getChatsModel().size() - 1);
            // The badge is hidden at zero, so a recycled row does not show a stale count.
            if (model.getUnreadCommentCount() == 0) {
                holder.chat_count.setVisibility(View.GONE);
            } else {
                holder.chat_count.setVisibility(View.VISIBLE);
                holder.chat_count.setText(model.getUnreadCommentCount()+"");
            }

            // The creation date must be a numeric string, which is parsed to a long for
            // getTimeAgo.
            holder.note_date.setText(DateFormater.getTimeAgo(Long.parseLong(chatModel.getCreationDate())));

            String type = chatModel.getMsgType();
            // Matching is case-sensitive. "image" and "Image" are both listed, while "file" or
            // "video" in lower case fall to the default and show the description. A null type
            // throws here and is caught below.
            switch (type) {
                case "audio":
                    holder.message_last.setText("Audio file");
                    break;
                case "image":
                    holder.message_last.setText("Image file");
                    break;
                case "File":
                    holder.message_last.setText("Document file");
                    break;
                case "Video":
                    holder.message_last.setText("Video file");
                    break;
                case "voice":
                    holder.message_last.setText("Voice "+2);
                    break;
                case "Image":
                    holder.message_last.setText("Image file");
                    break;
                default:
                    holder.message_last.setText(chatModel.getDescription());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return replyModelList.size();
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView profile_img;
        TextView sender_name, chat_count, note_date, message_last;
        ClickListener clickListener;


        ReplyViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            profile_img = (ImageView) itemView.findViewById(R.id.profile_img);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
            chat_count = (TextView) itemView.findViewById(R.id.chat_count);
            note_date = (TextView) itemView.findViewById(R.id.note_date);
            message_last = (TextView) itemView.findViewById(R.id.message_last);
            clickListener = listener;
            // The whole row is clickable, unlike the checkbox-only adapters.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getPosition gives the layout position, which can differ from the adapter
                // position while updates are pending.
                clickListener.onItemClicked(getPosition());
            }
        }
    }
}
