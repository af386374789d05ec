/*
 * Renders the news feed, one row_news row per News, and lets the current user like or unlike a
 * post. onBindViewHolder fills title, HTML description, school name and avatar, publish time,
 * counters and the first image, then attaches a like toggle. The toggle edits the in-memory like
 * list through like() or unlike(), which persist it with Database.updateLikeList, and posts the
 * change through createData when online. The server reply arrives in onTaskComplete, which starts
 * SyncService on success. Taps on the details, like-list and comment areas go through
 * NewsViewHolder.onClick to the newsClicks callback.
 */
package com.garvalin.edusensenote.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.news.model.LikeUser;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> implements AsyncTaskListener {


    /**
     * Kept by reference; like() and unlike() change the like lists of its entries in place.
     */
    private ArrayList<News> newsArrayList;

    private Context context;
    private ProgressBar progressBar;

    /**
     * Set on every bind from Edusense.defaultUser: the child's id with "student" for "Student",
     * otherwise the profile user id with "teacher". like(), unlike() and createData read these
     * values, so they depend on at least one row having been bound.
     */
    private String id;
    private String user;

    private newsClicks objInterface;
    /**
     * Rebuilt on each bind from the image-type files of the row being bound; only its first entry
     * is loaded.
     */
    private ArrayList<Files> imageJsonArray = new ArrayList<>();

    private static final String TAG = NewsAdapter.class.getSimpleName();

    /**
     * Implemented by the host screen; each method receives the news id of the tapped row.
     */
    public interface newsClicks {
        void onNewsClick(String newsId);

        void onLikeDetailsClick(String newsId);

        void onCommentDetailsClick(String newsId);
    }

    public NewsAdapter(ArrayList<News> newsArrayList, Context context, newsClicks objInterface) {
        this.newsArrayList = newsArrayList;
        this.context = context;
        this.objInterface = objInterface;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_news, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView therefore reuses
        // a holder only for the same position, never for a different news item.
        return position;
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        try {
            final News model = newsArrayList.get(position);
            // A one-element array lets the anonymous like listener below read and flip the liked
            // state, because captured locals must be effectively final. It is set by the like scan
            // further down.
            final Boolean[] flag = {false};

            if (Edusense.defaultUser.equals("Student")) {
                id = Edusense.childData.getId();
                user = "student";
            } else {
                id = Edusense.profileM.getUserId();
                user = "teacher";
            }

            holder.btn_comment.setImageResource(R.drawable.comment_fill);
            holder.news_title.setText(model.getTitle());
            // The description is rendered as HTML. An empty description leaves news_details
            // unchanged.
            if (!model.getDescription().isEmpty()) {
                holder.news_details.setText(Html.fromHtml(model.getDescription()));
            }

            switch (Edusense.defaultUser) {
                case "Student":
                    holder.user_name.setText(Edusense.childData.getschoolName());
                    try {
                        SettingsM settingsM = Database.getSchoolSettings(Edusense.childData.getSchoolId());
                        if (settingsM != null) {
                            // For students the school picture URL is used when it is non-empty. An
                            // empty string or a missing settings row falls back to img_2, which
                            // also serves as the placeholder while loading.
                            if (!settingsM.getSchoolPicture().equalsIgnoreCase("") && !settingsM.getSchoolPicture().equalsIgnoreCase(null)) {
                                Picasso.with(context).load(settingsM.getSchoolPicture()).placeholder(R.drawable.img_2).into(holder.profile_image);
                            } else {
                                Picasso.with(context).load(R.drawable.img_2).placeholder(R.drawable.img_2).into(holder.profile_image);
                            }
                        } else {
                            Picasso.with(context).load(R.drawable.img_2).placeholder(R.drawable.img_2).into(holder.profile_image);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "Employee":
                    holder.user_name.setText(Edusense.schoolData.getSchoolName());
                    try {
                        SettingsM settingsSchool = Database.getSchoolSettings(Edusense.schoolData.getSchoolId());
                        if (settingsSchool != null) {
                            // An empty or blank picture string falls back to img_2.
                            if (!settingsSchool.getSchoolPicture().trim().isEmpty() && !settingsSchool.getSchoolPicture().equals(null)) {
                                Picasso.with(context).load(settingsSchool.getSchoolPicture()).placeholder(R.drawable.img_2).into(holder.profile_image);
                            } else {
                                Picasso.with(context).load(R.drawable.img_2).placeholder(R.drawable.img_2).into(holder.profile_image);
                            }
                        } else {
                            Picasso.with(context).load(R.drawable.img_2).placeholder(R.drawable.img_2).into(holder.profile_image);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Anonymous users always get img_2 and have no name set here. A defaultUser value
                // matching none of these cases leaves the avatar untouched.
                case "Anonymous":
                    Picasso.with(context).load(R.drawable.img_2).placeholder(R.drawable.img_2).into(holder.profile_image);
                    break;

            }

            // publishDate is in milliseconds; dividing by 1000 gives the seconds getTimeAgo takes.
            holder.post_time.setText(DateFormater.getTimeAgo((model.getPublishDate() / 1000)));
            holder.like_counter.setText("" + model.getLikeArrayList().size());
            holder.comment_counter.setText("" + model.getNewsComment().size());

            // Scans the likes for the current id, ignoring case, to choose the filled or outline
            // icon. Each non-matching entry before a match sets the outline icon. An empty list
            // leaves both the icon and flag as they were.
            for (int i = 0; i < model.getLikeArrayList().size(); i++) {
                if (newsArrayList.get(position).getLikeArrayList().get(i).getId().equalsIgnoreCase(id)) {
                    holder.btn_like.setImageResource(R.drawable.like_fill);
                    flag[0] = true;
                    // the current user's like was found; later entries must not reset it
                    break;
                } else {
                    holder.btn_like.setImageResource(R.drawable.like_line);
                    flag[0] = false;
                }
            }

            imageJsonArray = new ArrayList<>();
            // A null or empty file list hides the whole image area.
            if (model.getFiles() != null) {
                if (model.getFiles().size() == 0) {
                    holder.layout_news_image.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < model.getFiles().size(); i++) {
                        if (model.getFiles().get(i).getType().equalsIgnoreCase("image")) {
                            imageJsonArray.add(model.getFiles().get(i));
                        }
                    }
                    // progressBar here is this row's own bar, taken from the bound holder.
                    final ProgressBar progressBar = (ProgressBar) holder.itemView.findViewById(R.id.progressbar);
                    // The first image-type file wins. If there is none, the "path" of the first
                    // object in the coverFile JSON array is loaded instead. If both are missing,
                    // the image view is left as it was.
                    if (imageJsonArray.size() > 0) {
                        // The progress bar is hidden on success and on error, so a failed load
                        // does not leave it spinning.
                        Picasso.with(context).load(imageJsonArray.get(0).getPath()).placeholder(R.drawable.background).fit().into(holder.news_image, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else if (!model.getCoverFile().isEmpty()) {
                        // A malformed coverFile makes this throw; the outer catch prints the
                        // error, and the like listener below is then never attached for this bind.
                        JSONArray jsonArray = new JSONArray(model.getCoverFile());
                        progressBar.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(jsonArray.getJSONObject(0).getString("path")).placeholder(R.drawable.background).fit().into(holder.news_image, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } else {
                holder.layout_news_image.setVisibility(View.GONE);
            }


            holder.btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flag[0]) {
                        // Liking reads the displayed count and adds one, so "3" becomes " 4".
                        // like(position) then appends the current user, and the icon and flag
                        // switch to the liked state.
                        int like = Integer.parseInt(holder.like_counter.getText().toString()) + 1;
                        holder.like_counter.setText(" " + like);
                        like(position);
                        holder.btn_like.setImageResource(R.drawable.like_fill);
                        flag[0] = true;

                        // After like() the list holds at least one entry, so like_details is
                        // enabled. After unlike() it is disabled once the list is empty.
                        if (newsArrayList.get(position).getLikeArrayList().size() <= 0) {
                            holder.like_details.setEnabled(false);
                        } else {
                            holder.like_details.setEnabled(true);
                        }
                        createData(model.getNewsId(), true);
                    } else {
                        // The count comes from the model's list before unlike() removes the entry,
                        // so 4 likes shows "3".
                        int like = model.getLikeArrayList().size() - 1;
                        holder.like_counter.setText("" + like);
                        unlike(position);
                        holder.btn_like.setImageResource(R.drawable.like_line);
                        flag[0] = false;

                        if (newsArrayList.get(position).getLikeArrayList().size() <= 0) {
                            holder.like_details.setEnabled(false);
                        } else {
                            holder.like_details.setEnabled(true);
                        }
                        createData(model.getNewsId(), false);
                    }
                    // Rebinds every row, redrawing counters and icons from the updated lists and
                    // replacing the text set just above.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the like change only when the network is available; offline, only the in-memory list
     * and the database change. The body is {userId, newsId, like}, and this adapter receives the
     * reply as the AsyncTaskListener.
     */
    private void createData(String newsId, Boolean like) {
        if (Tools.isNetworkAvailable(context)) {
            try {
                com.tordelia.edusenselibrary.basic.Enum postMethod = new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", id);
                jsonObject.put("newsId", newsId);
                jsonObject.put("like", like);

                CommonFunc.getServerData("newsLike", jsonObject.toString(), this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return newsArrayList.size();
    }

    @Override
    public void onTaskComplete(String result) {
        try {
            // The reply must be JSON with a "msg" field; "success" starts SyncService. Non-JSON
            // text or a missing field is caught and printed.
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");

            if (msg.equals("success")) {
                SyncService.startService(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored, so the local like change already made by like() or unlike() stays in
     * place.
     */
    @Override
    public void onTaskFailed(Exception e) {

    }

    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView news_image, profile_image;
        TextView news_title, news_details, user_name, post_time, like_counter, comment_counter;
        LinearLayout like_details, lyt_news_details, layout_news_image, comment_details;
        ImageView btn_like, btn_comment;

        NewsViewHolder(View itemView) {
            super(itemView);
            // Writes this holder's bar into the adapter-wide progressBar field, so that field
            // refers to the most recently created holder. Binding looks up each row's own bar
            // instead.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);

            news_image = (ImageView) itemView.findViewById(R.id.news_image);
            news_title = (TextView) itemView.findViewById(R.id.news_title);
            news_details = (TextView) itemView.findViewById(R.id.news_details);

            user_name = (TextView) itemView.findViewById(R.id.user_name);
            post_time = (TextView) itemView.findViewById(R.id.post_time);
            profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
            lyt_news_details = (LinearLayout) itemView.findViewById(R.id.lyt_news_details);

            btn_like = (ImageView) itemView.findViewById(R.id.btn_like);
            btn_comment = (ImageView) itemView.findViewById(R.id.btn_comment);

            like_counter = (TextView) itemView.findViewById(R.id.like_counter);
            comment_counter = (TextView) itemView.findViewById(R.id.comment_counter);
            like_details = (LinearLayout) itemView.findViewById(R.id.like_details);
            layout_news_image = (LinearLayout) itemView.findViewById(R.id.layout_news_image);
            comment_details = (LinearLayout) itemView.findViewById(R.id.comment_details);

            lyt_news_details.setOnClickListener(this);
            // This listener is replaced by the one set in onBindViewHolder, so btn_like taps do
            // not reach onClick below.
            btn_like.setOnClickListener(this);
            like_details.setOnClickListener(this);
            comment_details.setOnClickListener(this);
            btn_comment.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The holder's current adapter position selects the news item, so the id stays correct
            // after items move.
            int position = getAdapterPosition();
            News model = newsArrayList.get(position);
            String id = model.getNewsId();

            switch (view.getId()) {
                case R.id.lyt_news_details:
                    objInterface.onNewsClick(id);
                    break;

                case R.id.like_details:
                    try {
                        // The like list opens only when the post has at least one like; any
                        // exception here is swallowed.
                        if (model.getLikeArrayList().size() > 0)
                            objInterface.onLikeDetailsClick(id);
                    } catch (Exception e) {

                    }
                    break;

                case R.id.comment_details:
                    // The comment area and the comment button both open the comment details for
                    // this news id.
                    objInterface.onCommentDetailsClick(id);
                    break;


                case R.id.btn_comment:
                    objInterface.onCommentDetailsClick(id);
                    break;
            }

        }
    }

    /**
     * Builds a LikeUser for the current user with the current time in epoch milliseconds as a
     * string, matching the /1000 conversion in LikeAdapter. Name and picture come from profileM
     * for "teacher" and from childData otherwise. The entry is appended, and the whole list is
     * written to the database.
     */
    private void like(int position) {
        LikeUser likeUser = new LikeUser();
        if (user.equalsIgnoreCase("teacher")) {
            likeUser.setData(id, Edusense.profileM.getFullName(), Edusense.profileM.getPicture(), String.valueOf(new Date().getTime()));
        } else {
            likeUser.setData(id, Edusense.childData.getFullName(), Edusense.childData.getPicture(), String.valueOf(new Date().getTime()));

        }
        newsArrayList.get(position).getLikeArrayList().add(likeUser);

        Database.updateLikeList(newsArrayList.get(position).getNewsId(), newsArrayList.get(position).getLikeArrayList());
    }


    /**
     * Removes each like whose id matches the current id, ignoring case, and writes the list to the
     * database after each removal. When nothing matches, the database is not touched.
     */
    private void unlike(int position) {
        for (int i = 0; i < newsArrayList.get(position).getLikeArrayList().size(); i++) {
            if (newsArrayList.get(position).getLikeArrayList().get(i).getId().equalsIgnoreCase(id)) {
                newsArrayList.get(position).getLikeArrayList().remove(i);
                Database.updateLikeList(newsArrayList.get(position).getNewsId(), newsArrayList.get(position).getLikeArrayList());
            }
        }
    }
}
