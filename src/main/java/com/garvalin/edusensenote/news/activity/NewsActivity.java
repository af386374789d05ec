/*
 * Shows the news list for the current user's school and opens the like, comment or detail screen
 * for a tapped item. initData picks the school id by user type, loads the news from Database, and
 * either binds a NewsAdapter or shows the empty-state layout. The adapter calls back through the
 * newsClicks methods, each passing the news id under the "news_id" extra. onResume resets the
 * status flag and reloads the list, so changes made in a child screen show up on return.
 */
package com.garvalin.edusensenote.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.news.adapter.NewsAdapter;
import com.garvalin.edusensenote.news.model.News;

import java.util.ArrayList;

public class NewsActivity extends SuperActivity implements NewsAdapter.newsClicks {

    private static final String TAG = NewsActivity.class.getSimpleName();
    LinearLayout lyt_no_data;
    Context context;
    Toolbar toolbar;
    ActionBar mActionbar;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    NewsAdapter adapter;
    ArrayList<News> newsArraylist;
    ImageView error_image;
    TextView error_message;
    // Guards against opening several detail screens at once; reset in onResume
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        setContentView(R.layout.activity_news);
        initView();
        // The layout manager must be set before initData attaches an adapter. initData runs here
        // and again in onResume, so on first launch it runs twice.
        initToolbar();
        initRecycler();
        initData();
    }

    private void initView() {
        lyt_no_data=(LinearLayout)findViewById(R.id.lyt_no_data);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        error_image=(ImageView)findViewById(R.id.error_image);
        error_message=(TextView)findViewById(R.id.error_message);
    }

    private void initToolbar(){
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle(getResources().getString(R.string.news));
        mActionbar.setDisplayHomeAsUpEnabled(true);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        try {

            // Employees use the school id from schoolData and students use the one from childData;
            // any other user type queries with "-1".
            if(Edusense.defaultUser.equalsIgnoreCase("Employee")){
                newsArraylist=Database.getNewsDataSchoolId(Edusense.schoolData.getSchoolId());
            }else if (Edusense.defaultUser.equalsIgnoreCase("Student")){
                newsArraylist=Database.getNewsDataSchoolId(Edusense.childData.getSchoolId());
            }else{
                newsArraylist=Database.getNewsDataSchoolId("-1");
            }

            // An empty result hides the list and shows the empty-state image and the no-news
            // message.
            if (newsArraylist.size()<=0){
                recyclerView.setVisibility(View.GONE);
                lyt_no_data.setVisibility(View.VISIBLE);
                error_message.setText(getResources().getString(R.string.no_news));
                error_image.setImageResource(R.drawable.not_found);
            }else if(newsArraylist != null){
                adapter = new NewsAdapter(newsArraylist,context,this);
                recyclerView.setAdapter(adapter);
            }
        }catch (Exception e){
            e.printStackTrace();
            recyclerView.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);
            error_message.setText(getResources().getString(R.string.no_news));
            error_image.setImageResource(R.drawable.not_found);
        }

    }

    @Override
    public void onNewsClick(String position) {

        // Only the first tap after onResume opens a screen; later taps are ignored until this
        // activity resumes again.
        if(status){
            status = false;
            Intent newsDetail=new Intent(this, NewsDetailActivity.class);
            // "news_id" is the key that LikeDetailsActivity and CommentDetailActivity read in
            // their initData.
            newsDetail.putExtra("news_id",position);
            startActivity(newsDetail);
        }

    }

    @Override
    public void onLikeDetailsClick(String id) {
        if(status){
            status = false;
            Intent intent=new Intent(context, LikeDetailsActivity.class);
            intent.putExtra("news_id",id);
            startActivity(intent);
        }

    }

    @Override
    public void onCommentDetailsClick(String id) {
        if(status){
            status = false;
            Intent intent=new Intent(context, CommentDetailActivity.class);
            intent.putExtra("news_id",id);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables taps and reloads from Database, so a comment added in CommentDetailActivity
        // appears when the user returns to this list.
        status = true;
        initData();
    }


}
