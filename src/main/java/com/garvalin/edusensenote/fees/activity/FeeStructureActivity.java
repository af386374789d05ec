/*
 * Shows the current child's fee structure in two sections, compulsory and optional, each with a
 * grand total and a list of fee groups. onCreate binds the views and toolbar. For an anonymous
 * user it then shows the no-data layout; otherwise it sets up both lists and calls initData.
 * initData reads both totals from Database and fills only the sections whose total is positive,
 * through initOptional or initCompalsory. When both totals are zero, or any step throws, a no-fee
 * message replaces the main layout. Both list builders put fees without a category first, wrapped
 * in one unnamed group, and then append the category groups.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.adapter.PaymentCatagoryStructureAdapter;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.interfacePref.ClickListener;

import java.util.ArrayList;

public class FeeStructureActivity extends SuperActivity implements ClickListener {


    Toolbar toolbar;
    ActionBar mActionbar;
    Context context;
    RecyclerView recyclerFeesStructure, recyclerViewOptinal;
    TextView amount, tvCompalsuryGrandTotal,tvOptionalGrandTotal,compalsoryfee,tvOptinalFee;
    PaymentCatagoryStructureAdapter adapter;
    RelativeLayout main_layout;
    LinearLayout lyt_no_data;
    CardView download,cvCompalsory,cvOptional;
    ImageView error_image;

    int optionalFeeTotal, compalsuryFeeTotal;
    TextView error_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_structure);
        context = getApplicationContext();
        initView();
        initToolbar();
        // An anonymous user never reaches the lists or Database; only the no-data layout shows,
        // with the layout's default message and image.
        if (Edusense.defaultUser.equals("Anonymous")){
            main_layout.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);
        }else {
            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            initRecycler();
            initData();
        }
        compalsoryfee.requestFocus();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle(getResources().getString(R.string.fees_structure));
        mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        recyclerFeesStructure = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerViewOptinal = (RecyclerView) findViewById(R.id.recyclerViewOptinal);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        amount = (TextView) findViewById(R.id.amount);
        tvCompalsuryGrandTotal = (TextView) findViewById(R.id.tv_compalsury_grand_total);
        tvOptionalGrandTotal = (TextView) findViewById(R.id.tv_optional_grand_total);
        compalsoryfee = (TextView) findViewById(R.id.compalsory_fee);
        tvOptinalFee = (TextView) findViewById(R.id.optinal_fee);
        lyt_no_data = (LinearLayout) findViewById(R.id.lyt_no_data);
        download = (CardView) findViewById(R.id.download);
        cvCompalsory = (CardView) findViewById(R.id.compalsory_fee_card_view);
        cvOptional = (CardView) findViewById(R.id.cvOptionFees);
        error_image = (ImageView) findViewById(R.id.error_image);
        error_message = (TextView) findViewById(R.id.error_message);
    }

    private void initRecycler() {
        // Each RecyclerView needs its own LayoutManager, since one manager cannot be attached to
        // two RecyclerViews; the first manager goes to the optional list and the second to the
        // compulsory list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewOptinal.setHasFixedSize(true);
        recyclerViewOptinal.setLayoutManager(linearLayoutManager);
        recyclerViewOptinal.setHorizontalScrollBarEnabled(true);
        recyclerViewOptinal.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManagerOptinal = new LinearLayoutManager(context);
        linearLayoutManagerOptinal.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFeesStructure.setHasFixedSize(true);
        recyclerFeesStructure.setLayoutManager(linearLayoutManagerOptinal);
        recyclerFeesStructure.setHorizontalScrollBarEnabled(true);
        recyclerFeesStructure.setItemAnimator(new DefaultItemAnimator());
    }

    private void initOptional() {
        ArrayList<FeesStructure> feesStructureArrayList = new ArrayList<>();
        ArrayList<FeesModel> feesModelArrayList = Database.getAllFeeStructureWithoutCatagory(Edusense.childData.getId(), "all", "OPTIONAL");
        if (feesModelArrayList.size() > 0) {
            // The uncategorized fees become a single group with empty id and name, added first so
            // it shows above the named categories.
            FeesStructure feesStructure = new FeesStructure();

                feesStructure.setFeesModelArrayList(feesModelArrayList);
                feesStructure.setId("");
                feesStructure.setName("");
                feesStructureArrayList.add(feesStructure);

        }
        // Named category groups are appended after the uncategorized group.
        feesStructureArrayList.addAll(Database.getAllFeeStructureGroup(Edusense.childData.getId(), "all", "OPTIONAL"));

        // The list is non-empty whenever either query returned rows, because the wrapper group is
        // added for any uncategorized fee. With no rows the optional list gets no adapter, while
        // its total card still shows.
        if (feesStructureArrayList.size() > 0 || feesModelArrayList.size() > 0) {
            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            // The adapter field is shared with initCompalsory, so after initData it holds
            // whichever list was built last.
            adapter = new PaymentCatagoryStructureAdapter(feesStructureArrayList, getApplicationContext(), this, "FEESTRUCTURE");
            recyclerViewOptinal.setAdapter(adapter);
        }
    }

    private void initData() {
        try {
            // Totals come from Database per fee type for the current child. If childData is null
            // this throws, and the catch below shows the no-fee screen.
            optionalFeeTotal = Database.getFeeTotal("OPTIONAL", Edusense.childData.getId());
            compalsuryFeeTotal = Database.getFeeTotal("COMPULSORY", Edusense.childData.getId());

            // Example: optional 0 and compulsory 1500 hides the optional label and card, writes
            // "1500" as the compulsory total and builds only the compulsory list.
            if (optionalFeeTotal > 0 || compalsuryFeeTotal > 0) {
                if (optionalFeeTotal > 0) {
                    tvOptionalGrandTotal.setText("" + optionalFeeTotal);
                    initOptional();
                }
                else {
                    tvOptinalFee.setVisibility(View.GONE);
                    cvOptional.setVisibility(View.GONE);
                }

                if (compalsuryFeeTotal > 0) {
                    tvCompalsuryGrandTotal.setText("" + compalsuryFeeTotal);
                    initCompalsory();
                }
                else {
                    compalsoryfee.setVisibility(View.GONE);
                    cvCompalsory.setVisibility(View.GONE);
                }


            } else {
                // Neither type has a positive total, so the main layout and download card are
                // hidden and the message joins the no-fee text with the contact-admin line.
                main_layout.setVisibility(View.GONE);
                error_message.setText(getResources().getString(R.string.no_fee_assign));
                error_image.setImageResource(R.drawable.fees_notactivatd);
                lyt_no_data.setVisibility(View.VISIBLE);
                download.setVisibility(View.GONE);
                error_message.setText(getResources().getString(R.string.no_fee_assign)+"\n"+
                        getResources().getString(R.string.contact_school_admin));
                error_image.setImageResource(R.drawable.fees_notactivatd);

            }
        } catch (Exception e) {
            // Any exception while reading or building shows the same no-fee screen as the
            // zero-total case, and the error is not logged.
            main_layout.setVisibility(View.GONE);
            error_message.setText(getResources().getString(R.string.no_fee_assign));
            error_image.setImageResource(R.drawable.fees_notactivatd);
            lyt_no_data.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
            error_message.setText(getResources().getString(R.string.no_fee_assign)+"\n"+
                    getResources().getString(R.string.contact_school_admin));
            error_image.setImageResource(R.drawable.fees_notactivatd);
        }
    }

    /**
     * Mirrors initOptional for the COMPULSORY type and fills the compulsory list.
     */
    public void initCompalsory() {
        ArrayList<FeesStructure> feesStructureArrayList = new ArrayList<>();
        ArrayList<FeesModel> feesModelArrayList = Database.getAllFeeStructureWithoutCatagory(Edusense.childData.getId(), "all", "COMPULSORY");
        if (feesModelArrayList.size() > 0) {
            FeesStructure feesStructure = new FeesStructure();
            feesStructure.setFeesModelArrayList(feesModelArrayList);
                feesStructure.setId("");
                feesStructure.setName("");
                feesStructureArrayList.add(feesStructure);
        }
        feesStructureArrayList.addAll(Database.getAllFeeStructureGroup(Edusense.childData.getId(), "all", "COMPULSORY"));

        if (feesStructureArrayList.size() > 0 || feesModelArrayList.size() > 0) {
            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            adapter = new PaymentCatagoryStructureAdapter(feesStructureArrayList, getApplicationContext(), this, "FEESTRUCTURE");
            recyclerFeesStructure.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes with the slide animation; the item is still passed to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
