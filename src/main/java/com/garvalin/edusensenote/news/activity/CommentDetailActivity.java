/*
 * Shows the comments of one news item and lets the current user add a comment. The "news_id" extra
 * picks a news record from Database, and that record's comment list is shared by the adapter, the
 * toolbar count and the send handler. Sending a comment adds it to that list, saves the list back
 * to Database and refreshes the title. It then posts the comment to the server through
 * CommonFunc.getServerData, with this activity as the listener for the result. initData must run
 * before initToolbar and bindRecycler, because both read the comment list.
 */
package com.garvalin.edusensenote.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.news.adapter.MessageAdapter;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.news.model.NewsComment;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class CommentDetailActivity extends SuperActivity implements AsyncTaskListener {

    private static final String TAG = CommentDetailActivity.class.getSimpleName();
    ArrayList<NewsComment> commentsArrayList;
    ArrayList<News> newsArrayList;
    Context context;
    Toolbar toolbar;
    ActionBar mActionbar;
    MessageAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ImageView send_comment;
    EditText comment_text;
    RelativeLayout main_layout;
    /**
     * comment holds the text of the last comment sent; createData reads it for the request body,
     * so it must be set before createData runs.
     */
    String newsId,comment = "";
    /**
     * Both are filled in by createData from the current user type just before each server request.
     */
    String id,user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        context = getApplicationContext();
        initView();
        // Runs before the toolbar and adapter are built, since both read commentsArrayList;
        // without it the title's size() call would hit a null list.
        initData();
        initToolbar();
        initRecycler();
        bindRecycler();
        initListener();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        send_comment = (ImageView) findViewById(R.id.send_comment);
        comment_text = (EditText) findViewById(R.id.comment_text);
        main_layout=(RelativeLayout)findViewById(R.id.main_layout);
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle(getResources().getString(R.string.comments));
        // The title shows the comment count, for example R.string.comments followed by " ( 3 )"
        // when three comments are loaded.
        mActionbar.setTitle(getResources().getString(R.string.comments)+" ( "+commentsArrayList.size()+" )");
        mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initData() {
        try {
            newsArrayList = new ArrayList<>();
            commentsArrayList=new ArrayList<>();
            // If the extras are missing, getExtras() returns null and the exception is caught
            // below, leaving both lists empty.
            newsId = getIntent().getExtras().getString("news_id");
                newsArrayList = Database.getNewsDataNewsId(newsId);

            // Only the first matching record is used. If no record matches, get(0) throws, the
            // catch runs, and commentsArrayList stays the empty list created above.
            commentsArrayList = newsArrayList.get(0).getNewsComment();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        linearLayoutManager.setStackFromEnd(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
    }

    private void bindRecycler() {
        try {
            // The adapter holds the same list object that the send handler appends to, so
            // notifying the adapter is enough to show a new comment.
            adapter = new MessageAdapter(commentsArrayList, context, "comments detail");
            recyclerView.setAdapter(adapter);
            if (commentsArrayList.size() > 0) {
                // Opens on the newest comment; with 5 comments this scrolls to position 4.
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        try {
            send_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or whitespace-only input is ignored; the text that is stored later is
                    // not trimmed.
                    if (comment_text.getText().toString().trim().length()>0){
                        String name,profile_pic;
                        // The comment's author name and picture come from the child record for
                        // student users, and from the profile for every other user type.
                        if (Edusense.defaultUser.equals("Student")){
                            name=Edusense.childData.getFullName();
                            profile_pic=Edusense.childData.getPicture();
                        }else {
                            name=Edusense.profileM.getFullName();
                            profile_pic=Edusense.profileM.getPicture();
                        }

                        // The timestamp is stored as epoch milliseconds written out as a decimal
                        // string.
                        String time=String.valueOf((new Date()).getTime());
                        comment = comment_text.getText().toString();
                        NewsComment model = new NewsComment(time, comment, Edusense.id, name, profile_pic);
                        commentsArrayList.add(model);
                        // The comment is saved locally before any network call, so it remains in
                        // the database even when the device is offline or the request fails.
                        Database.updateCommentList(newsId,commentsArrayList);
                        // Re-running initToolbar refreshes the count in the title, for example
                        // from " ( 3 )" to " ( 4 )".
                        initToolbar();
                        comment_text.setText("");
                        // Must come after comment is assigned above, because createData sends that
                        // field as the body.
                        createData();
                        adapter.notifyDataSetChanged();
                        // Jumps to the new last item at once, then smooth-scrolls there too; with
                        // 4 items both target position 3.
                        recyclerView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
                        recyclerView.smoothScrollToPosition(adapter.getItemCount()- 1);
                        adapter.notifyItemInserted(adapter.getItemCount() - 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    private void createData() {
        // When offline, a snackbar is shown and the comment exists only in the local database.
        if (Tools.isNetworkAvailable(getApplicationContext())) {
            try {
                if (Edusense.defaultUser.equals("Student")){
                    id=Edusense.childData.getId();
                    user="Student";
                }else {
                    id=Edusense.id;
                    user="teacher";
                }

                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                // The request body carries the user id, the news id and the comment text under the
                // keys userId, newsId and body.
                JSONObject obj = new JSONObject();
                obj.put("userId", id);
                obj.put("newsId", newsId);
                obj.put("body", comment);
                // The server's reply comes back through this activity's onTaskComplete or
                // onTaskFailed.
                CommonFunc.getServerData("newsComment", obj.toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Constant.showSnackBar(main_layout, "Internet");
        }
    }

    @Override
    public void onTaskComplete(String response) {
        try {
            // A reply that is not valid JSON, or that has no msg key, throws a JSONException,
            // which is caught and printed.
            JSONObject resultObject=new JSONObject(response);
            // A success reply changes nothing on screen, because the comment was already added
            // locally.
            if(resultObject.getString("msg").equals("success")){
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed request leaves the locally saved comment and the list unchanged.
     */
    @Override
    public void onTaskFailed(Exception ex) {

    }



}
