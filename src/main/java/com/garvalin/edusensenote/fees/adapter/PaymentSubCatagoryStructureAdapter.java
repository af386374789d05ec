/*
 * Lists the fees inside one fee-structure category, lettered a), b), c) and so on, each with its
 * amount. The category total is written only on the last row. PaymentCatagoryStructureAdapter
 * creates this adapter for its FEESTRUCTURE rows, and row taps pass the adapter position to the
 * ClickListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.interfacePref.ClickListener;

import java.util.ArrayList;

public class PaymentSubCatagoryStructureAdapter extends RecyclerView.Adapter<PaymentSubCatagoryStructureAdapter.HistoryViewHolder> {

    private Context mcontext;
    private ArrayList<FeesModel> original_items;
    private ClickListener clickListener;
    private String type;

    public PaymentSubCatagoryStructureAdapter(ArrayList<FeesModel> original_items, Context mcontext, ClickListener clickListener, String type) {
        this.original_items = original_items;
        this.mcontext = mcontext;
        this.clickListener = clickListener;
        this.type = type;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.row_old_fees_structure, parent, false);
        return new HistoryViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        FeesModel model = original_items.get(position);
        // The fee name is used unless it is null or, once trimmed, equals
        // Constant.FEE_NAME_NOT_FOUND; otherwise the category is shown. The letter is position +
        // 97 as a char, so 0 gives 'a' and 1 gives 'b'. From position 26 onward it runs past 'z'
        // ('{' at 26).
        if (model.getFeeName()!=null && !Constant.FEE_NAME_NOT_FOUND.equals(model.getFeeName().trim())){
            holder.text_fee_name.setText((char)(position + 97)+")"+model.getFeeName());
        }else {
            holder.text_fee_name.setText((char)(position + 97)+")"+model.getFeeCategory());
        }

        holder.amount.setText(String.valueOf(model.getFeeAmount()));
        holder.text_fee_name.setTextColor(ContextCompat.getColor(mcontext,R.color.colorTextPrimary));

        // Only the last row shows the total. Other rows are cleared so a recycled holder does not
        // keep it. For amounts "100", "200" and "x", the last row shows 300.
        if (position == original_items.size()-1) {
            holder.tvCatogoryTotal.setText(""+getTotaltimeforcatagory());
        }else {
            holder.tvCatogoryTotal.setText("");

        }
        // Maximum widths come from each parent's current width: a 1000 px parent gives the name
        // 100 and the amount 333. A parent not yet laid out has width 0, which gives a maximum of
        // 0. Each parent must be a LinearLayout or the cast throws.
        holder.text_fee_name.setMaxWidth(((LinearLayout) holder.text_fee_name.getParent()).getWidth()/10);
        holder.amount.setMaxWidth(((LinearLayout) holder.amount.getParent()).getWidth()/3);
        holder.tvCatogoryTotal.setMaxWidth(((LinearLayout) holder.tvCatogoryTotal.getParent()).getWidth()/3);
    }

    /**
     * Sums the amounts that parse as int and skips the rest. It runs once per bind of the last
     * row, and a sum above Integer.MAX_VALUE wraps around.
     */
    private int getTotaltimeforcatagory(){
        int total=0;
        for (FeesModel model:original_items) {
            try {
                total += Integer.parseInt(model.getFeeAmount());
            }catch (Exception e){

            }
        }
        return total;
    }
    @Override
    public int getItemCount() {
        return original_items.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text_fee_name;
        TextView amount;
        ImageView img_arrow;
        TextView tvCatogoryTotal;

        CheckBox chck_pay;
        ClickListener clickListener;

        HistoryViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            chck_pay = itemView.findViewById(R.id.chck_pay);
            text_fee_name = itemView.findViewById(R.id.text_fee_name);
            tvCatogoryTotal = itemView.findViewById(R.id.tv_catagory_total);
            amount = itemView.findViewById(R.id.amount);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) during layout changes. It is passed to the
            // listener as is.
            int position = getAdapterPosition();
            if (clickListener != null) {
                clickListener.onItemClicked(position);
            }
        }
    }

}
