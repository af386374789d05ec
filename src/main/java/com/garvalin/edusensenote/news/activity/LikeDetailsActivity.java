/*
 * Lists the users who liked one news item and shows their count in the toolbar title. The
 * "news_id" extra selects the news record from Database, and that record's like list feeds both
 * the title and a LikeAdapter. onCreate fills the data before it builds the toolbar and adapter,
 * because both read that list.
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

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.news.adapter.LikeAdapter;
import com.garvalin.edusensenote.news.model.LikeUser;
import com.garvalin.edusensenote.news.model.News;

import java.util.ArrayList;

public class LikeDetailsActivity extends SuperActivity {

    private static final String TAG = LikeDetailsActivity.class.getSimpleName();
    ArrayList<LikeUser> likeArrayList;
    ArrayList<News> newsArrayList;
    Context context;
    Toolbar toolbar;
    ActionBar mActionbar;
    String  newsId;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LikeAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_details);
        context=getApplicationContext();
        initView();
        // Must run before initToolbar, whose title calls size() on likeArrayList.
        initData();
        initToolbar();
        initRecycler();
        bindRecycler();
    }

    private void initView() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        // The title shows the like count, for example R.string.likes followed by " ( 2 )".
        mActionbar.setTitle(getResources().getString(R.string.likes)+" ( "+likeArrayList.size()+" )");
        mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initData() {

        try {
            // Missing extras throw here and are caught below, leaving likeArrayList empty, so the
            // title shows " ( 0 )".
            newsId=getIntent().getExtras().getString("news_id");

            newsArrayList=new ArrayList<>();
            likeArrayList=new ArrayList<>();

            // Both branches make the same call, so every user type loads the record the same way.
            if (Edusense.defaultUser.equalsIgnoreCase("Employee")){
                newsArrayList=Database.getNewsDataNewsId(newsId);
            }else{
                newsArrayList=Database.getNewsDataNewsId(newsId);
            }

            // Only the first matching record is used; if none matches, get(0) throws and the empty
            // list set above is kept.
            likeArrayList=newsArrayList.get(0).getLikeArrayList();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initRecycler(){
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void bindRecycler(){
        adapter = new LikeAdapter(likeArrayList,context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called right after finish() so that the closing screen uses the slide animation
            // instead of the default one.
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

}
