/*
 * Lists a student's pending fees from the local database, lets the user tick fees while running
 * totals are kept, and sends the selection to the server for validation before payment. The static
 * feeIdList decides which fees are listed: when it is empty, every pending fee is shown; otherwise
 * only the listed fee ids are shown. The adapter calls back into addFee, removeFee and
 * onItemClicked, which keep the amount fields, the on-screen totals, the selection string and the
 * feesDeatils JSON in step. The next button reads that state, posts it, and then shows a toast,
 * stores fresh fee rows or opens the terms screen. Each newInstance call also cancels DynamoDB
 * sync on a background task.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.edusenselibrary.amazon.DynamoDB;
import com.tordelia.edusenselibrary.basic.Enum;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.fees.activity.TermsAndCondition;
import com.garvalin.edusensenote.fees.adapter.PaymentCatagoryStructureAdapter;
import com.garvalin.edusensenote.fees.adapter.PendingFeeAdapter;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.interfacePref.ClickListener;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * Implements ClickListener through onItemClicked and the fee checkbox listener through addFee and
 * removeFee, so the adapter drives all total and selection changes.
 */
@SuppressLint("StaticFieldLeak")
public class FragmentPendingFee extends Fragment implements ClickListener, PendingFeeAdapter.FeesCheckBoxClickListner {
    private static final String TAG = FragmentPendingFee.class.getSimpleName();
    /**
     * Shared static context and instance: newInstance and onAttach set them, and onDetach resets
     * them, so callbacks that arrive later read whichever value was set last.
     */
    static Context mcontext;
    static FragmentPendingFee fragmentPendingFee;
    View view;
    RelativeLayout main_layout;
    LinearLayout lyt_no_data;
    RecyclerView recyclerPending;
    PaymentCatagoryStructureAdapter adapter;
    Button next;
    /**
     * addFee and removeFee add doubles into these ints with compound assignment, which narrows
     * each result back to int.
     */
    int totalAmount = 0, feesAmount = 0, latefeeAmount = 0;
    TextView totalamount, feesamount, latefee, pay_now;
    private ArrayList<FeesStructure> feesStructureArrayList;
    String selectedFeesRandomNos[];
    /**
     * Set to true in onResume; the next button only submits while it is true.
     */
    Boolean status;
    ArrayList<FeesModel> feesModelArrayList;
    ImageView error_image;
    TextView error_message;
    /**
     * Filled by addFee, removeFee and onItemClicked with the amounts, then completed with the fee
     * details and ids just before the validation request.
     */
    JSONObject feesDeatils = new JSONObject();
    /**
     * Quoted, comma-terminated fee numbers; selecting A and then B gives "'A','B',", which is
     * passed to Database.getSelectedFees.
     */
    String selectedFessRandomNo = "";
    private ProgressDialog progressDialog;
    /**
     * Static and shared across instances: empty means list all pending fees, non-empty means list
     * only these ids.
     */
    private static ArrayList<CharSequence> feeIdList = new ArrayList<>();

    public FragmentPendingFee() {
    }

    /**
     * Clears any earlier id filter so the new screen lists all pending fees.
     */
    public static Fragment newInstance(Context context) {
        fragmentPendingFee = new FragmentPendingFee();
        mcontext = context;
        feeIdList.clear();
        stopSyncSerrvice();
        return fragmentPendingFee;
    }

    public static Fragment newInstance(Context context, ArrayList<CharSequence> feeIdList1) {
        fragmentPendingFee = new FragmentPendingFee();
        mcontext = context;
        feeIdList.clear();
        // Clearing happens on the old list before the field is repointed, so the caller's list
        // becomes the filter itself.
        feeIdList=feeIdList1;
        stopSyncSerrvice();
        return fragmentPendingFee;
    }

    /**
     * Points the static references at this attached instance and its activity, so callbacks use
     * the live screen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentPendingFee = this;
        mcontext = context;
    }

    @Override
    public void onDetach() {
        // Dismisses a visible progress dialog before the activity goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A validation answer that arrives after the screen is gone still shows its toast.
        if (mcontext == getActivity()) {
            mcontext = Edusense.getInstance();
        }
        // Clears the static instance only if it is still this one, so an instance registered later
        // by newInstance or onAttach is kept.
        if (fragmentPendingFee == this) {
            fragmentPendingFee = null;
        }
        super.onDetach();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fee_pending, container, false);
        initView();
        // Anonymous users get the no-data layout, and no fee data is loaded for them.
        if (Edusense.defaultUser.equals("Anonymous")) {
            main_layout.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);

        } else {
            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            // The recycler must have its layout manager before initData attaches the adapter.
            initRecycler();
            initData();
        }
        return view;
    }


    private void initData() {
        if (feeIdList.size()==0){
            initAllPendingFeesData();
        }else {
            initAllSelectedPendingFeesData();
        }
    }
    /**
     * Loads only category groups restricted to feeIdList through an SQL IN list; unlike the
     * all-fees path, no uncategorized bucket is added.
     */
    private void initAllSelectedPendingFeesData() {
        ArrayList<CharSequence> feesNotInDatabase = Database.getFeesIdNotInMyDatabase(feeIdList, Edusense.childData.getId());

        int size = feesNotInDatabase.size();
        feesStructureArrayList = new ArrayList<>();
        String sqlList = ParentNoteDetails.toSqlInList(feeIdList);
        feesStructureArrayList.addAll(Database.getPendingFeeStructureGroup(Edusense.childData.getId(),"Pending",sqlList));
        if (feesStructureArrayList.size() > 0) {
            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            adapter = new PaymentCatagoryStructureAdapter(feesStructureArrayList, mcontext, this, "PENDING",this);
            recyclerPending.setAdapter(adapter);
            // Shows the current field totals, which are zero on a fresh instance until the adapter
            // reports selections.
            feesamount.setText(String.valueOf(feesAmount));
            latefee.setText(String.valueOf(latefeeAmount));
            totalamount.setText(String.valueOf(totalAmount));
        } else {
            main_layout.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);
            error_message.setText(getResources().getString(R.string.no_fee_assign) + "\n"+getResources().getString(R.string.contact_school_admin));
            error_image.setImageResource(R.drawable.fees_notactivatd);
        }

    }

    /**
     * Binds the views and wires the next button, which validates the selection with the server.
     */
    private void initView() {
        main_layout = view.findViewById(R.id.main_layout);
        lyt_no_data = view.findViewById(R.id.lyt_no_data);
        recyclerPending = view.findViewById(R.id.recyclerPending);
        feesamount = view.findViewById(R.id.feesamount);
        latefee = view.findViewById(R.id.latefee);
        totalamount = view.findViewById(R.id.totalamount);
        next = view.findViewById(R.id.next);
        error_image = view.findViewById(R.id.error_image);
        error_message = view.findViewById(R.id.error_message);
        next.setEnabled(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero total means nothing is selected, or every selection was removed again.
                if (totalAmount <= 0) {
                    Toast.makeText(mcontext,"Select atleast one fee to pay",Toast.LENGTH_LONG).show();

                } else {
                    if (status) {
                        // Disabled so repeated taps cannot send duplicate requests; both callbacks
                        // enable it again.
                        next.setEnabled(false);
                        try {
                            // If any put fails, the error is only printed and the request is still
                            // sent with whatever the JSON holds.
                            feesDeatils.put("FeesDetails", Database.getSelectedFees(selectedFessRandomNo));
                            feesDeatils.put("stUserId", Edusense.childData.getId());
                            feesDeatils.put("batchId", Edusense.childData.getBatchId());
                            feesDeatils.put("schoolId", Edusense.childData.getSchoolId());
                            feesDeatils.put("pUserId", Database.getPref().getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                          progressDialog = new ProgressDialog(mcontext);
                          progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                          progressDialog.setCanceledOnTouchOutside(false);
                          progressDialog.show();
                        new Enum(Enum.Request.POST);
                        // Posts the payload to "validateOnlineFees". The reply leads to one of
                        // three outcomes: a toast saying the service is off, a local insert of fee
                        // rows, or the move to the terms screen.
                        CommonFunc.getServerDataHighrePriorityRequest("validateOnlineFees", feesDeatils.toString(), new AsyncTaskListener<String>() {
                            @Override
                            public void onTaskComplete(String result) {

                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                next.setEnabled(true);
                                try {
                                    JSONObject responceJobj = new JSONObject(result);

                                    // onlinePayment set to "false" stops the flow with the
                                    // not-activated toast.
                                    if (responceJobj.getJSONObject("data").getString("onlinePayment").equals("false")){
                                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string.payment_service_not_activated), Toast.LENGTH_LONG).show();
                                    }else {
                                        // A non-empty feeData array means the server returned fee
                                        // rows; they are stored locally and the user stays on this
                                        // screen.
                                        if (responceJobj.getJSONObject("data").getJSONArray("feeData")
                                                .length() > 0) {
                                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.sync_data), Toast.LENGTH_LONG).show();
                                            Database.FeesInsert(responceJobj.getJSONObject("data").getJSONArray("feeData"));
                                        } else {
                                            processFees(result);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mcontext, mcontext.getResources().getString(R.string.payment_service_not_activated), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onTaskFailed(Exception paramException) {
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                next.setEnabled(true);
                                Toast.makeText(mcontext,mcontext.getResources().getString(R.string.payment_service_not_activated),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerPending.setHasFixedSize(true);
        recyclerPending.setLayoutManager(linearLayoutManager);
        recyclerPending.setHorizontalScrollBarEnabled(true);
        recyclerPending.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Pending fees without a category are wrapped in one FeesStructure with empty id and name,
     * placed before the grouped categories.
     */
    public void initAllPendingFeesData() {
        feesStructureArrayList = new ArrayList<>();
        feesModelArrayList = new ArrayList<>();
        feesModelArrayList = Database.getPendingFeeStructureWithoutCatagory(Edusense.childData.getId(), "Pending");

        if (feesModelArrayList.size() > 0) {
            FeesStructure feesStructure = new FeesStructure();
            feesStructure.setFeesModelArrayList(feesModelArrayList);
            feesStructure.setId("");
            feesStructure.setName("");
            feesStructureArrayList.add(feesStructure);
        }
        feesStructureArrayList.addAll(Database.getPendingFeeStructureGroup(Edusense.childData.getId(), "Pending"));

        // The list is shown when either source produced fees; otherwise the "no fee assigned"
        // message and image are shown.
        if (feesStructureArrayList.size() > 0 || feesModelArrayList.size() > 0) {
            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);
            adapter = new PaymentCatagoryStructureAdapter(feesStructureArrayList, mcontext, this, "PENDING",this);
            recyclerPending.setAdapter(adapter);
            feesamount.setText(String.valueOf(feesAmount));
            latefee.setText(String.valueOf(latefeeAmount));
            totalamount.setText(String.valueOf(totalAmount));
        } else {
            main_layout.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);
            error_message.setText(getResources().getString(R.string.no_fee_assign) + "\n"+getResources().getString(R.string.contact_school_admin));
            error_image.setImageResource(R.drawable.fees_notactivatd);
        }

    }

    private void createFeesDeatils() {

    }

    /**
     * Ignores position and resets every amount and the JSON totals to zero; selectedFessRandomNo
     * is left as it is.
     */
    @Override
    public void onItemClicked(int position) {
        try {

            totalAmount = 0;
            feesAmount = 0;
            latefeeAmount = 0;
            totalAmount = feesAmount + latefeeAmount;
            feesamount.setText(String.valueOf(feesAmount));
            latefee.setText(String.valueOf(latefeeAmount));
            totalamount.setText(String.valueOf(totalAmount));
            feesDeatils.put("feeAmount", "" + feesAmount);
            feesDeatils.put("lateFeeAmount", "" + latefeeAmount);
            feesDeatils.put("totalFeesAmount", "" + totalAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        status = true;
    }

    /**
     * Appends the fee number and adds its amounts; with an empty selection, feeAmount 500 and
     * lateFee 50 give fees 500, late fee 50 and total 550.
     */
    @Override
    public void addFee(String randomNO, double feeAmount, double lateFee) {
        try {
            selectedFessRandomNo += "'" + randomNO + "',";
            this.feesAmount += feeAmount;
            this.latefeeAmount += lateFee;
            totalAmount = this.feesAmount + this.latefeeAmount;
            feesamount.setText(String.valueOf(this.feesAmount));
            latefee.setText(String.valueOf(this.latefeeAmount));
            totalamount.setText(String.valueOf(totalAmount));
            feesDeatils.put("feeAmount", "" + this.feesAmount);
            feesDeatils.put("lateFeeAmount", "" + this.latefeeAmount);
            feesDeatils.put("totalFeesAmount", "" + totalAmount);
            // Both branches enable next; the button's own handler rejects a zero total.
            if (totalAmount > 0) {
                next.setEnabled(true);
            } else {
                next.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeFee(String randomNO, double feeAmount, double lateFee) {
        try {
            // String.replace drops every occurrence of the quoted number, then the amounts are
            // subtracted; removing the 500/50 fee above brings all three totals back to 0.
            selectedFessRandomNo = selectedFessRandomNo.replace("'" + randomNO + "',", "");
            this.feesAmount -= feeAmount;
            this.latefeeAmount -= lateFee;
            totalAmount = this.feesAmount + this.latefeeAmount;
            feesamount.setText(String.valueOf(this.feesAmount));
            latefee.setText(String.valueOf(this.latefeeAmount));
            totalamount.setText(String.valueOf(totalAmount));
            feesDeatils.put("feeAmount", "" + this.feesAmount);
            feesDeatils.put("lateFeeAmount", "" + this.latefeeAmount);
            feesDeatils.put("totalFeesAmount", "" + totalAmount);
            if (totalAmount > 0) {
                next.setEnabled(true);
            } else {
                next.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the totals, the request JSON and the raw server reply to the terms screen;
     * FLAG_ACTIVITY_NO_HISTORY keeps that screen out of the back stack.
     */
    private void processFees(String result) {
        try {
            Intent intent = new Intent(mcontext, TermsAndCondition.class);
            intent.putExtra("feesAmount", feesAmount);
            intent.putExtra("latefeeAmount", latefeeAmount);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("feesDetails",feesDeatils.toString());
            intent.putExtra("result", result);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relaxes StrictMode for the calling thread, then runs StopSyncAsync on the shared thread
     * pool; a rejected execution is only printed.
     */
    private static void stopSyncSerrvice() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StopSyncAsync atc = new StopSyncAsync();
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                atc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (RejectedExecutionException exx) {
                exx.printStackTrace();
            }
        } else {
            atc.execute(new String[0]);
        }
    }


    /**
     * Calls DynamoDB.cancel off the main thread and has no result to return.
     */
    public static class StopSyncAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            DynamoDB.cancel();
            return null;
        }


    }
}
