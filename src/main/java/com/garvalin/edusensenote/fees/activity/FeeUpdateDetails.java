/*
 * Shows one fee's details and the list of updates recorded for it, for the current child. onCreate
 * inflates the data-binding layout and sets the toolbar. initData then loads the fee and its
 * updates using the feeId extra, and setData writes them into the bound views. initData must run
 * before setData, which reads the fee model and the adapter that initData creates.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.databinding.ActivityUpdateFeesBinding;
import com.garvalin.edusensenote.fees.adapter.FeesUpdateTitalListAdaptor;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class FeeUpdateDetails extends AppCompatActivity {
    ActivityUpdateFeesBinding binding;
    ActionBar mActionbar;

    FeesModel feesModel;
    String feeId;

    ArrayList<UserUpdates> updateList;
    FeesUpdateTitalListAdaptor adaptor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_fees);
        initToolbar();
        initData();
        setData();
        getFeesData();
    }

    private void initData(){
        binding.btnPay.setVisibility(View.GONE);
        initRecycler(binding.rvFeesUpdates, this);

        // The launching Intent must carry extras with feeId and updateDate, since getExtras()
        // returns null without extras and this line would throw; Edusense.childData must also be
        // set.
        feeId = getIntent().getExtras().getString("feeId");
        feesModel = Database.getFeesModelDeleted(Edusense.childData.getId(), feeId);
        updateList = Database.getFeesUpdateList(Edusense.childData.getId(), feeId);
        // The adapter is created here but attached in setData, after initRecycler has given the
        // list its layout manager.
        adaptor = new FeesUpdateTitalListAdaptor(this, updateList);
    }

    private void setData(){

        binding.tvFeeAmount.setText(feesModel.getFeeAmount());
        binding.tvFeeCatagory.setText(feesModel.getFeeCategory());
        binding.tvFeeName.setText(feesModel.getFeeName());

        // The due date string is parsed as milliseconds, divided by 1000 and multiplied back,
        // which drops the part below a second: 90061500 becomes 90061 and then 90061000.
        Long dueDate = Long.parseLong(""+feesModel.getDueDate())/1000;
        // The English locale fixes the month names whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        Date netDate = (new Date((long)dueDate * 1000));
        binding.tvFeeDueDate.setText(sdf.format(netDate));

        // The update time is shown exactly as the caller passed it, with no formatting.
        binding.tvTime.setText(getIntent().getExtras().getString("updateDate"));

        if (feesModel.getFeeStatus().equals("Paid")){
            binding.btnPay.setVisibility(View.GONE);
        }

        binding. rvFeesUpdates.setAdapter(adaptor);
    }

    private void initRecycler(RecyclerView recyclerView, Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Rows are separated by the divider drawable; with nested scrolling off, the list scrolls
        // along with any scrolling parent rather than on its own.
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle(getResources().getString(R.string.update_fees));
        mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    private void getFeesData(){
    }
}
