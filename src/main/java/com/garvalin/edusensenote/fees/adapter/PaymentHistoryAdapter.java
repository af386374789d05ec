/*
 * Lists fee entries as row_fees_history rows with a name, an amount and a formatted date; type
 * decides which fields, colour and date are used. "HISTORY" shows the transaction id, the total
 * amount, the payment date and an arrow. "REPORT" keeps the fee category and amount, with the
 * payment date in light blue. "FEESTRUCTURE" shows the due date. Row taps pass the adapter
 * position to the ClickListener, and getTotalPayment sums the fee amounts.
 */
package com.garvalin.edusensenote.fees.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.HistoryViewHolder> {
    /**
     * This field is shared across binds. For a type matching none of the three cases, the switch
     * leaves it at the previous bind's value, or null before any bind.
     */
    Date date;
    private Context mcontext;
    private ArrayList<FeesModel> original_items;
    private ClickListener clickListener;
    private String type;

    public PaymentHistoryAdapter(ArrayList<FeesModel> original_items, Context mcontext, ClickListener clickListener, String type) {
        this.original_items = original_items;
        this.mcontext = mcontext;
        this.clickListener = clickListener;
        this.type = type;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.row_fees_history, parent, false);
        return new HistoryViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        FeesModel model = original_items.get(position);
        // Category and fee amount are written first as defaults; the HISTORY case overwrites both.
        holder.text_fee_name.setText(model.getFeeCategory());
        holder.amount.setText(String.valueOf(model.getFeeAmount()));

        switch (type) {
            case "HISTORY":
                holder.img_arrow.setVisibility(View.VISIBLE);
                holder.text_fee_name.setText(model.getTransactionId());
                holder.amount.setText(String.valueOf(model.getTotalAmount()));
                holder.text_fee_name.setTextColor(ContextCompat.getColor(mcontext, R.color.colorTextPrimary));
                date = new Date(model.getPayedDate());
                break;
            case "REPORT":
                holder.img_arrow.setVisibility(View.GONE);
                holder.text_fee_name.setTextColor(ContextCompat.getColor(mcontext, R.color.colorLightBlue));
                date = new Date(model.getPayedDate());
                break;
            case "FEESTRUCTURE":
                holder.img_arrow.setVisibility(View.GONE);
                holder.text_fee_name.setTextColor(ContextCompat.getColor(mcontext, R.color.colorTextPrimary));
                date = new Date(model.getDueDate());
                break;
        }

        String dd = DateFormater.getDD(date);
        String daysuffix = DateFormater.getDayOfMonthSuffix(dd);
        String mm = DateFormater.getMM(date);
        String yyy = DateFormater.getYYYY(date);
        // Locale.ENGLISH keeps month abbreviations in English whatever the device language. The
        // pattern gives a two-digit day, a short month, a comma and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        holder.due_date_or_latefee.setText(sdf.format(date));
    }

    /**
     * Parses each fee amount as an int and adds it up, so "500" and "250" give 750. A null or
     * non-numeric amount throws NumberFormatException out of the method, and a sum above
     * Integer.MAX_VALUE wraps around.
     */
    public int getTotalPayment() {
        int amount = 0;
        for (int i = 0; i < original_items.size(); i++) {
            amount += Integer.parseInt(original_items.get(i).getFeeAmount());
        }
        return amount;
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text_fee_name;
        TextView amount;
        ImageView img_arrow;
        TextView due_date_or_latefee;
        CheckBox chck_pay;
        ClickListener clickListener;

        HistoryViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            chck_pay = itemView.findViewById(R.id.chck_pay);
            text_fee_name = itemView.findViewById(R.id.text_fee_name);
            amount = itemView.findViewById(R.id.amount);
            due_date_or_latefee = itemView.findViewById(R.id.due_date_or_latefee);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout is
            // updating. It is passed to the listener unchecked.
            int position = getAdapterPosition();
            if (clickListener != null) {
                clickListener.onItemClicked(position);
            }
        }
    }

}
