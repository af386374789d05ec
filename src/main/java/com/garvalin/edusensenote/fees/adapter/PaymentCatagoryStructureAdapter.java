/*
 * Renders fee categories, and each row holds its own nested RecyclerView listing that category's
 * fees. The type string picks both the row layout and the inner adapter. "FEESTRUCTURE" uses
 * PaymentSubCatagoryStructureAdapter and shows a serial number. "TRANSACTION_DETAILS" uses
 * TransactionAdapter and shows a category total. Any other type uses PendingFeeAdapter, which also
 * receives the checkbox listener. Categories named Constant.FEE_NAME_NOT_FOUND have their heading
 * hidden.
 */
package com.garvalin.edusensenote.fees.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.interfacePref.ClickListener;

import java.util.ArrayList;
import java.util.Date;

public class PaymentCatagoryStructureAdapter extends RecyclerView.Adapter<PaymentCatagoryStructureAdapter.PaymentCatagoryViewHolder> {
    public ArrayList<FeesStructure> original_items;
    /**
     * Holds the PendingFeeAdapter created by the most recent default-type bind. Each such bind
     * replaces it, so it refers only to the last bound row's inner list. It stays null for the
     * other two types.
     */
    public PendingFeeAdapter adapter;
    Date date;
    /**
     * Set only by the five-argument constructor. With the four-argument one it stays null and is
     * passed to PendingFeeAdapter as null.
     */
    PendingFeeAdapter.FeesCheckBoxClickListner listener;
    private Context mcontext;
    private ClickListener clickListener;
    /**
     * Compared with equals in both onCreateViewHolder and onBindViewHolder, so it must not be
     * null.
     */
    private String type;

    public PaymentCatagoryStructureAdapter(ArrayList<FeesStructure> original_items, Context mcontext, ClickListener clickListener, String type) {
        this.original_items = original_items;
        this.mcontext = mcontext;
        this.clickListener = clickListener;
        this.type = type;
    }

    public PaymentCatagoryStructureAdapter(ArrayList<FeesStructure> original_items, Context mcontext, ClickListener clickListener, String type, PendingFeeAdapter.FeesCheckBoxClickListner listener) {
        this.original_items = original_items;
        this.mcontext = mcontext;
        this.clickListener = clickListener;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public PaymentCatagoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout depends on type, not viewType, so every row of one adapter uses the same
        // layout.
        if (type.equals("FEESTRUCTURE")) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.row_fees_catagory_for_structure, parent, false);
        } else {
            view = LayoutInflater.from(mcontext).inflate(R.layout.row_fees_catagory, parent, false);
        }

        return new PaymentCatagoryViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(PaymentCatagoryViewHolder holder, int position) {

        FeesStructure model = original_items.get(position);
        holder.tvCatagoryTital.setText(model.getName());
        // Visibility is set in both branches because a recycled holder may still carry the hidden
        // state of an earlier category.
        if (model.getName().equals(Constant.FEE_NAME_NOT_FOUND)){
            holder.tvCatagoryTital.setVisibility(View.GONE);
            holder.lineBelowCatagory.setVisibility(View.GONE);

        }else {
            holder.tvCatagoryTital.setVisibility(View.VISIBLE);
            holder.lineBelowCatagory.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so the inner list gets a fresh vertical LinearLayoutManager before
        // its new adapter is set.
        initRecycler(holder);
        if (type.equals("FEESTRUCTURE")) {
           if (model.getName().equals(Constant.FEE_NAME_NOT_FOUND)){
                holder.llCatagory.setVisibility(View.GONE);
            }else {
                holder.llCatagory.setVisibility(View.VISIBLE);
           }
            // The serial number is 1-based: position 0 shows "1".
            holder.tvSrNo.setText(""+(position+1));
            PaymentSubCatagoryStructureAdapter adapter = new PaymentSubCatagoryStructureAdapter(model.getFeesModelArrayList(), mcontext, clickListener, type);
            holder.recyclerView.setAdapter(adapter);
        } else if (type.equals("TRANSACTION_DETAILS")) {
            TransactionAdapter adapter = new TransactionAdapter(model.getFeesModelArrayList(), mcontext);
            // Only this branch makes the total visible and fills it with the category's total
            // amount.
            holder.tvCatagoryTotal.setVisibility(View.VISIBLE);
            holder.recyclerView.setAdapter(adapter);
            holder.tvCatagoryTotal.setText(model.getTotalAmount());

        } else {
            // A new inner adapter is created per bind and also stored in the public field for
            // outside access.
            adapter = new PendingFeeAdapter(model.getFeesModelArrayList(), mcontext, clickListener,listener,type);
            holder.recyclerView.setAdapter(adapter);
        }

    }

    private void initRecycler(PaymentCatagoryViewHolder holder) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setHorizontalScrollBarEnabled(true);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    static class PaymentCatagoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvCatagoryTital;
        public RecyclerView recyclerView;
        public View lineBelowCatagory;
        public TextView tvCatagoryTotal;
        public TextView tvSrNo;
        public LinearLayout llCatagory;



        PaymentCatagoryViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);

            tvCatagoryTital = itemView.findViewById(R.id.tv_catagory_tital);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            lineBelowCatagory = itemView.findViewById(R.id.line_below_catagory);
            tvCatagoryTotal = itemView.findViewById(R.id.tv_catagory_total);
            // tvSrNo and llCatagory are read only in the FEESTRUCTURE branch of onBindViewHolder.
            try {
                tvSrNo = itemView.findViewById(R.id.tv_sr_no);
                llCatagory = itemView.findViewById(R.id.ll_catagory);
            }catch (Exception e){

            }

        }

        @Override
        public void onClick(View view) {
            getAdapterPosition();
        }
    }

}
