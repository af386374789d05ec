/*
 * Lists the current child's past fee transactions from Database, with an overall total, or shows a
 * no-data panel. Tapping a row opens TransactionDetails with that row's transaction id. A status
 * flag is set in onResume and cleared on the first click, so one tap starts at most one activity
 * until the fragment resumes again. The static context and instance are refreshed on attach and
 * cleared on detach.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.TransactionDetails;
import com.garvalin.edusensenote.fees.adapter.PaymentHistoryAdapter;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.interfacePref.ClickListener;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class FragmentPaymentHistory extends Fragment implements ClickListener {

    private static final String TAG = FragmentPendingFee.class.getSimpleName();

    static FragmentPaymentHistory fragmentPaymentHistory;
    static Context mcontext;
    View view;
    PaymentHistoryAdapter adapter;
    RecyclerView recyclerHistory;

    RelativeLayout main_layout;
    TextView amount;
    LinearLayout lyt_no_data;
    ImageView error_image;

    TextView error_message;


    ArrayList<FeesModel> historyFeeList;

    /**
     * onAttach later overwrites both static fields with the attached context and instance.
     */
    public static Fragment newInstance(Context context) {
        fragmentPaymentHistory = new FragmentPaymentHistory();
        mcontext = context;
        return fragmentPaymentHistory;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentPaymentHistory = this;
        mcontext = context;
    }

    @Override
    public void onDetach() {
        // Each static field is cleared only if it still points at this fragment's own activity or
        // instance, so a newer instance's values are not wiped.
        if (mcontext == getActivity()) {
            mcontext = null;
        }
        if (fragmentPaymentHistory == this) {
            fragmentPaymentHistory = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fee_history, container, false);

        // initView must run first, because both branches below use the fields it sets.
        initView();

        // Anonymous users get no recycler setup and no database load, and the no-data panel keeps
        // its layout defaults for text and image.
        if(Edusense.defaultUser.equals("Anonymous")){
            main_layout.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);
        }else{
            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            initRecycler();
            initData();
        }

        return view;
    }

    private void initView() {
        recyclerHistory = view.findViewById(R.id.recyclerHistory);
        main_layout = view.findViewById(R.id.main_layout);
        amount = view.findViewById(R.id.amount);
        lyt_no_data = view.findViewById(R.id.lyt_no_data);
        error_image = view.findViewById(R.id.error_image);
        error_message = view.findViewById(R.id.error_message);
    }

    private void initRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mcontext);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerHistory.setHasFixedSize(true);
        recyclerHistory.setLayoutManager(layoutManager);
        recyclerHistory.setHorizontalScrollBarEnabled(true);
        recyclerHistory.setItemAnimator(new DefaultItemAnimator());
    }

    public void initData() {
        historyFeeList = new ArrayList<>();
        // The database result replaces the empty list that was just created.
        historyFeeList = Database.getHistoryFees(Edusense.childData.getId());

        if (historyFeeList.size() > 0) {

            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            adapter = new PaymentHistoryAdapter(historyFeeList, mcontext, this, "HISTORY");
            recyclerHistory.setAdapter(adapter);
            // The total is fetched only when history exists and is shown as it is returned.
            String totalAmount = Database.getAllTransactionTotal(Edusense.childData.getId());
            amount.setText("" + totalAmount);
        }
        else {
            main_layout.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);
            // Two string resources are joined by a newline to form the message.
            error_message.setText(getResources().getString(R.string.no_fee_assign) + "\n" + getResources().getString(R.string.contact_school_admin));
            error_image.setImageResource(R.drawable.fees_notactivatd);
        }
    }


    @Override
    public void onItemClicked(int position) {

        try {
            // The flag blocks a fast second tap from launching a second details activity. The
            // exception catch also covers a position that is not in the list.
            if (status) {
                status = false;
                FeesModel feesModel = historyFeeList.get(position);
                Intent intent = new Intent(mcontext, TransactionDetails.class);
                intent.putExtra("transactionId",feesModel.getTransactionId());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to true in each onResume, so it re-arms when the user comes back from
     * TransactionDetails.
     */
    Boolean status;
    @Override
    public void onResume() {
        super.onResume();
        status = true;
    }
}
