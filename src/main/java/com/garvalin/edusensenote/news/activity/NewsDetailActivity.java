/*
 * Shows one news item read from the local database by the "news_id" extra: author or school
 * picture, time since posting, title, HTML body, like and comment counts, a comment list and a
 * swipeable pager of image and video attachments. onCreate finds the views, sets up the toolbar,
 * loads the data, then binds listeners, the comment list and the pager. onResume reloads the item
 * and rebinds the comments so changes made on the comment or like screens appear. A like tap
 * changes the first entry of the static newsArrayList, saves its like list to the database and
 * posts the change to the server; a "success" reply starts the sync service.
 */
package com.garvalin.edusensenote.news.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.news.adapter.MessageAdapter;
import com.garvalin.edusensenote.news.model.LikeUser;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.news.model.NewsComment;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskListener so that the like request sent by createData reports back through
 * onTaskComplete or onTaskFailed.
 */
public class NewsDetailActivity extends SuperActivity implements AsyncTaskListener {

    private static final String TAG = NewsDetailActivity.class.getSimpleName();

    Toolbar toolbar;
    ActionBar mActionbar;
    ImageView user_profile_img;
    TextView user_name, post_time, news_heading, news_details, like_counter, comment_counter;
    ImageView news_image, btn_like;
    Context context;
    RecyclerView recyclerView;
    MessageAdapter adapter;
    ArrayList<LikeUser> likeArrayList;
    LinearLayout like_details, comment_details;
    RelativeLayout message_details;
    ViewPager viewPager;
    ImageButton leftNav, rightNav;
    /**
     * newsId comes from the intent extra. id and user are set in initData from the signed-in
     * profile: for the "Student" default user they are the child's id and "student"; for any other
     * user, the profile's user id and "teacher". like() reads user to pick whose name and picture
     * to record.
     */
    String newsId, id, user;
    ArrayList<NewsComment> commentsArrayList;
    /**
     * Set to true in onResume and cleared by each detail click, so further taps open nothing until
     * this screen resumes again.
     */
    boolean status;
    FrameLayout files_view;
    /**
     * flag[0] records whether the current user has liked this item. It is a one-element final
     * array so the anonymous click listener can write to it. initData sets it from the like list
     * and the like button toggles it.
     */
    final Boolean[] flag = {false};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run first because every later step uses the views, and
        // initData must run before bindRecycler and bindViewPager because both read the lists it
        // fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);
        context = this;
        initView();
        initToolbar();
        initData();
        initListener();
        initRecycler();
        bindRecycler();
        bindViewPager();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        user_profile_img = (ImageView) findViewById(R.id.user_profile_img);
        user_name = (TextView) findViewById(R.id.user_name);
        post_time = (TextView) findViewById(R.id.post_time);
        news_image = (ImageView) findViewById(R.id.news_image);
        news_heading = (TextView) findViewById(R.id.news_heading);
        news_details = (TextView) findViewById(R.id.news_details);
        like_counter = (TextView) findViewById(R.id.like_counter);
        comment_counter = (TextView) findViewById(R.id.comment_counter);
        message_details = (RelativeLayout) findViewById(R.id.message_details);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        like_details = (LinearLayout) findViewById(R.id.like_details);
        comment_details = (LinearLayout) findViewById(R.id.comment_details);
        btn_like = (ImageView) findViewById(R.id.btn_like);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        leftNav = (ImageButton) findViewById(R.id.left_nav);
        rightNav = (ImageButton) findViewById(R.id.right_nav);
        files_view = (FrameLayout) findViewById(R.id.files_view);


    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle(getResources().getString(R.string.news));
        mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initListener() {

        try {
            message_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both this listener and the comment_details listener open
                    // CommentDetailActivity for the same newsId. Clearing status stops repeated
                    // taps from stacking screens until onResume sets it again.
                    if (status) {
                        status = false;
                        Intent intent = new Intent(context, CommentDetailActivity.class);
                        intent.putExtra("news_id", newsId);
                        startActivity(intent);
                    }
                }
            });

            like_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status) {
                        status = false;
                        Intent intent = new Intent(context, LikeDetailsActivity.class);
                        intent.putExtra("news_id", newsId);
                        startActivity(intent);
                    }
                }
            });

            comment_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status) {
                        status = false;
                        Intent intent = new Intent(context, CommentDetailActivity.class);
                        intent.putExtra("news_id", newsId);
                        startActivity(intent);
                    }
                }
            });

            btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flag[0]) {
                        // Like path: the count is read back from the shown text and increased by
                        // one, so "3" becomes "4". like() then appends the user and saves the
                        // list, and createData sends like=true.
                        int like = Integer.parseInt(like_counter.getText().toString()) + 1;
                        like_counter.setText("" + like);
                        like();
                        btn_like.setImageResource(R.drawable.like_fill);
                        flag[0] = true;
                        // like() has just appended an entry, so at this point the list is not
                        // empty and like_details is enabled.
                        if (newsArrayList.get(0).getLikeArrayList().size() <= 0) {
                            like_details.setEnabled(false);
                        } else {
                            like_details.setEnabled(true);
                        }
                        createData(newsArrayList.get(0).getNewsId(), true);
                    } else {

                        // Unlike path: the shown count is the stored list size minus one, taken
                        // before unlike() removes the entry, so a list of 4 likers shows "3".
                        // createData then sends like=false.
                        int like = newsArrayList.get(0).getLikeArrayList().size() - 1;
                        like_counter.setText("" + like);
                        unlike();
                        btn_like.setImageResource(R.drawable.like_line);
                        flag[0] = false;
                        if (newsArrayList.get(0).getLikeArrayList().size() <= 0) {
                            like_details.setEnabled(false);
                        } else {
                            like_details.setEnabled(true);
                        }
                        createData(newsArrayList.get(0).getNewsId(), false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen. overridePendingTransition comes after finish() so the
        // slide animation applies to this exit.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        try {
            // The default user type decides whose id counts as "me". That id is matched against
            // the like list and sent as userId in like requests.
            if (Edusense.defaultUser.equals("Student")) {
                id = Edusense.childData.getId();
                user = "student";
            } else {
                id = Edusense.profileM.getUserId();
                user = "teacher";
            }

            newsArrayList = new ArrayList<>();
            commentsArrayList = new ArrayList<>();
            // If there are no extras or the database returns no rows, the exception lands in the
            // outer catch and the views set after that point keep their layout defaults.
            newsId = getIntent().getExtras().getString("news_id");
            if (Edusense.defaultUser.equalsIgnoreCase("Employee")) {
                newsArrayList = Database.getNewsDataNewsId(newsId);
            } else {
                newsArrayList = Database.getNewsDataNewsId(newsId);
            }

            // Only the first row for newsId is used here and in every like, unlike and pager
            // method.
            News model = newsArrayList.get(0);

            // With no likers, the row that opens the like list cannot be tapped.
            if (newsArrayList.get(0).getLikeArrayList().size() <= 0) {
                like_details.setEnabled(false);
            }

            // The sender's picture is set first. The switch below replaces it with the school
            // picture for "Student" and "Employee", and with the fixed img_2 drawable for
            // "Anonymous". Any other user type keeps the sender picture.
            Picasso.with(context).load(model.getFromUser().get(0).getPicture())
                    .placeholder(R.drawable.background)
                    .into(user_profile_img);

            switch (Edusense.defaultUser) {
                case "Student":
                    user_name.setText(Edusense.childData.getschoolName());
                    try {
                        SettingsM settingsM = Database.getSchoolSettings(Edusense.childData.getSchoolId());
                        if (settingsM != null) {

                            // An empty school picture path falls back to img_2. img_2 is also the
                            // placeholder while a real picture loads.
                            if (settingsM.getSchoolPicture().equalsIgnoreCase("") || settingsM.getSchoolPicture().equalsIgnoreCase(null)) {
                                Picasso.with(context).load(R.drawable.img_2)
                                        .placeholder(R.drawable.img_2)
                                        .into(user_profile_img);

                            } else {
                                Picasso.with(context).load(settingsM.getSchoolPicture())
                                        .placeholder(R.drawable.img_2)
                                        .into(user_profile_img);

                            }
                        } else {
                            Picasso.with(context).load(R.drawable.img_2)
                                    .placeholder(R.drawable.img_2)
                                    .into(user_profile_img);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "Employee":
                    user_name.setText(Edusense.schoolData.getSchoolName());

                    try {

                        SettingsM settingsSchool = Database.getSchoolSettings(Edusense.schoolData.getSchoolId());
                        if (settingsSchool != null) {


                            // Same fallback as the student branch, except that the path is trimmed
                            // first, so a path of only spaces also counts as empty.
                            if (settingsSchool.getSchoolPicture().trim().isEmpty() || settingsSchool.getSchoolPicture().equals(null)) {
                                Picasso.with(context).load(R.drawable.img_2)
                                        .placeholder(R.drawable.img_2)
                                        .into(user_profile_img);
                            } else {
                                Picasso.with(context).load(settingsSchool.getSchoolPicture())
                                        .placeholder(R.drawable.img_2)
                                        .into(user_profile_img);
                            }

                        } else {
                            Picasso.with(context).load(R.drawable.img_2)
                                    .placeholder(R.drawable.img_2)
                                    .into(user_profile_img);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "Anonymous":
                    Picasso.with(context).load(R.drawable.img_2)
                            .placeholder(R.drawable.img_2)
                            .into(user_profile_img);
                    break;
            }

            // The publish date is divided by 1000 before getTimeAgo turns it into relative text.
            post_time.setText(DateFormater.getTimeAgo(model.getPublishDate() / 1000));
            // The news image is shown only when the item has a picture path; otherwise it is
            // hidden so it takes no space.
            if (!model.getNews_picture().isEmpty()) {
                if (news_image.getVisibility()== View.GONE) {
                    news_image.setVisibility(View.VISIBLE);
                }
                Picasso.with(context).load(model.getNews_picture()).into(news_image);
            } else {
                news_image.setVisibility(View.GONE);
            }
            news_heading.setText(model.getTitle());
            // The description holds HTML, so Html.fromHtml turns its tags into styled text instead
            // of showing them literally.
            news_details.setText(Html.fromHtml(model.getDescription()));
            like_counter.setText("" + String.valueOf(model.getLikeArrayList().size()));
            comment_counter.setText("" + String.valueOf(model.getNewsComment().size()));
            // This hide step is followed by the size check below, which always runs and sets the
            // final visibility of message_details.
            if (model.getCommentCount() == null || model.getCommentCount().equals("")) {

                message_details.setVisibility(View.GONE);
            }

            commentsArrayList = model.getNewsComment();
            likeArrayList = model.getLikeArrayList();
            // message_details shows only when there are more than two comments. With 3 comments it
            // is visible; with 0 to 2 it is hidden.
            if (commentsArrayList.size() <= 2) {
                message_details.setVisibility(View.GONE);

            } else {
                message_details.setVisibility(View.VISIBLE);
            }
            // The attachment area is hidden when the item has no files.
            // CustomPagerAdapter.getCount reads the same list.
            if (model.getFiles().size() == 0) {
                files_view.setVisibility(View.GONE);
            } else {
                files_view.setVisibility(View.VISIBLE);
            }
            // Show the like button as filled when the current user is among the likers
            for (int i = 0; i < model.getLikeArrayList().size(); i++) {
                // The loop stops at the first like whose id matches the current user, ignoring
                // case. Each earlier non-match sets the outline icon. With an empty like list the
                // loop body never runs, so the button and flag keep their earlier state.
                if (model.getLikeArrayList().get(i).getId().equalsIgnoreCase(id)) {
                    btn_like.setImageResource(R.drawable.like_fill);
                    flag[0] = true;
                    break;
                } else {
                    btn_like.setImageResource(R.drawable.like_line);
                    flag[0] = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list's own size does not depend on its adapter's contents, so RecyclerView can skip
        // relayout of the list itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void bindRecycler() {
        // With no comments the list gets no adapter and shows nothing. This runs from onCreate
        // and again on resume.
        if (commentsArrayList.size() > 0) {
            // A new adapter is built on every call, replacing the old one, so comments reloaded by
            // initData in onResume are shown.
            adapter = new MessageAdapter(commentsArrayList, context, "news detail");
            recyclerView.setAdapter(adapter);
        }
    }

    private void bindViewPager() {
        // The adapter reads newsArrayList directly, so it must be created after initData has
        // filled the list.
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(context);
        viewPager.setAdapter(customPagerAdapter);
        leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any video last created by the pager is stopped and its reference dropped
                    // before the page changes. On the first page the pager stays where it is.
                    int tab = viewPager.getCurrentItem();
                    if (vidView != null) {
                        vidView.stopPlayback();
                        vidView = null;
                    }
                    if (tab > 0) {
                        tab--;
                        viewPager.setCurrentItem(tab);
                    } else if (tab == 0) {
                        viewPager.setCurrentItem(tab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rightNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (vidView != null) {
                        vidView.stopPlayback();
                        vidView = null;
                    }


                    // No upper bound is checked here; ViewPager.setCurrentItem clamps an index
                    // past the last page to the last page.
                    int tab = viewPager.getCurrentItem();
                    tab++;
                    viewPager.setCurrentItem(tab);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the comment or like screens re-arms the detail taps that cleared this
        // flag.
        status = true;
        // The item is reloaded from the database, which replaces newsArrayList with a fresh list
        // and recomputes the counters and like state.
        initData();
        bindRecycler();
    }

    /**
     * Static, so it is shared by every instance of this screen. The loaded item sits at index 0,
     * and all like, unlike and pager code reads that index.
     */
    static ArrayList<News> newsArrayList;

    public void like() {

        // The new entry carries the current user's id, name and picture and the current time in
        // milliseconds as text. The whole like list is then written back with updateLikeList.
        LikeUser likeUser = new LikeUser();
        if (user.equalsIgnoreCase("teacher")) {
            likeUser.setData(id, Edusense.profileM.getFullName(),
                    Edusense.profileM.getPicture(),
                    String.valueOf(new Date().getTime()));
        } else {
            likeUser.setData(id, Edusense.childData.getFullName(),
                    Edusense.childData.getPicture(),
                    String.valueOf(new Date().getTime()));
        }
        newsArrayList.get(0).getLikeArrayList().add(likeUser);
        Database.updateLikeList(newsArrayList.get(0).getNewsId(),
                newsArrayList.get(0).getLikeArrayList());

    }

    public void unlike() {

        // Entries whose id matches the current user, ignoring case, are removed, and the list is
        // saved after each removal.
        for (int i = 0; i < newsArrayList.get(0).getLikeArrayList().size(); i++) {
            if (newsArrayList.get(0).getLikeArrayList().get(i).getId().equalsIgnoreCase(id)) {
                newsArrayList.get(0).getLikeArrayList().remove(i);
                Database.updateLikeList(newsArrayList.get(0).getNewsId(), newsArrayList.get(0).getLikeArrayList());
            }
        }

    }

    private void createData(String newsid, Boolean flag) {
        // The request is sent only when the network is available; otherwise only the local
        // database holds the change. The body looks like {"userId": id, "newsId": newsid, "like":
        // true} and goes to "newsLike", with this activity as the listener.
        if (Tools.isNetworkAvailable(context)) {
            try {
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject obj = new JSONObject();
                obj.put("userId", id);
                obj.put("newsId", newsid);
                obj.put("like", flag);
                CommonFunc.getServerData("newsLike", obj.toString(), this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskComplete(String result) {

        try {
            // The reply must be a JSON object with a "msg" field. A "success" message starts
            // SyncService to refresh local data. A non-JSON reply or a missing "msg" raises a
            // JSONException, which is caught and printed.
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("msg");
            if (message.equals("success")) {
                SyncService.startService(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTaskFailed(Exception e) {
    }


    /**
     * Holds the video view of the video page most recently created by the pager. The pager also
     * creates neighbouring pages, so this need not be the visible page. The nav buttons stop and
     * clear it.
     */
    VideoView vidView = null;

    /**
     * Builds one page per attachment of the first news item. A file type of "Image" gets an image
     * page and every other type is treated as a video.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        private MediaController mediaControls;


        CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }


        @Override
        public int getCount() {
            return newsArrayList.get(0).getFiles().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity with the view returned from instantiateItem. The cast
            // means both page layouts must have a RelativeLayout root, or this throws a
            // ClassCastException.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView;
            // The arrows are hidden when there is at most one attachment. The check repeats each
            // time a page is created.
            if (newsArrayList.get(0).getFiles().size() <= 1) {
                leftNav.setVisibility(View.GONE);
                rightNav.setVisibility(View.GONE);
            } else {
                leftNav.setVisibility(View.VISIBLE);
                rightNav.setVisibility(View.VISIBLE);
            }

            if (newsArrayList.get(0).getFiles().get(position).getFileType().equalsIgnoreCase("Image")) {
                itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
                final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                imageView.setVisibility(View.VISIBLE);
                // The same path is loaded twice. This second load carries the callback that hides
                // the spinner whether the image loads or fails.
                Picasso.with(mContext).load(newsArrayList.get(0).getFiles().get(position).getPath()).placeholder(R.drawable.background).into(imageView);
                progressBar.setVisibility(View.VISIBLE);

                Picasso.with(context).load(newsArrayList.get(0).getFiles().get(position).getPath())
                        .placeholder(R.drawable.background).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

            } else {
                // Video page: the path is parsed as a URI and streamed into the VideoView, and
                // vidView is pointed at this page's view.
                itemView = mLayoutInflater.inflate(R.layout.pager_item_video, container, false);
                vidView = (VideoView) itemView.findViewById(R.id.myVideo);
                final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                vidView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                String vidAddress = newsArrayList.get(0).getFiles().get(position).getPath();
                Uri vidUri = Uri.parse(vidAddress);
                vidView.setVideoURI(vidUri);
                // Playback is started again once prepared if this page is on screen. The spinner
                // is hidden only when the video reports its size, meaning frames are available.
                final int page = position;
                vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (page == viewPager.getCurrentItem()) {
                            mp.start();
                        }
                        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                                progressBar.setVisibility(View.GONE);
                                if (page == viewPager.getCurrentItem()) {
                                    mp.start();
                                }
                            }
                        });
                    }
                });
                // A page created while already current is asked to start at once. Other pages rely
                // on setPrimaryItem or the prepared listener to start them.
                if (position == viewPager.getCurrentItem()) {
                    vidView.start();
                }
            }
            container.addView(itemView);
            return itemView;
        }




        /**
         * Last position handled by setPrimaryItem. It starts at -1, so the first call always
         * proceeds.
         */
        int primaryPosition = -1;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Called on every layout pass; the video starts only when its page becomes current.
            if (object == null || position == primaryPosition) {
                return;
            }
            primaryPosition = position;
            // Image pages have no myVideo view, so findViewById returns null and nothing starts. A
            // video that is already playing is left alone.
            VideoView video = (VideoView) ((View) object).findViewById(R.id.myVideo);
            if (video != null && !video.isPlaying()) {
                video.start();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is removed from the pager. Playback is stopped only by the nav
            // buttons, not here.
            container.removeView((RelativeLayout) object);
        }
    }


}
