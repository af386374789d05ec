/*
 * Shows one read-only row per transaction, with its fee name, amount, late fee and net total, and
 * handles no clicks. Overdue items show their late fee and add it into the net total. Other items
 * show "0" for the late fee, and their net total is the amount alone.
 */
package com.garvalin.edusensenote.fees.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.fees.model.FeesModel;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder>  {

    private ArrayList<FeesModel> original_items;

    private Context mcontext;

    public  TransactionAdapter(ArrayList<FeesModel> listOfSearchedData, Context mcontext) {
        this.original_items = listOfSearchedData;
        this.mcontext = mcontext;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.row_fees_transaction, parent, false);
        return new TransactionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeesModel feesData = original_items.get(position);


        try {
            // A null fee name throws here, and the catch then sets the name as it is.
            if (feesData.getFeeName().equals(Constant.FEE_NAME_NOT_FOUND)) {
                holder.text_fee_name.setText(feesData.getFeeCategory());
            }else {
                holder.text_fee_name.setText(feesData.getFeeName());
            }
        }
        catch (Exception e)
        {
            holder.text_fee_name.setText(feesData.getFeeName());
        }
        holder.amount.setText(feesData.getFeeAmount());
        // Only overdue items show their stored late fee. All other items show the literal "0".
        if(feesData.isOverDue())
        {
            holder.tvLateFee.setText(feesData.getLateFees());
        }
        else
        {
            holder.tvLateFee.setText("0");
        }

        // Net total is the sum of late fee and amount as integers, for example 100 + 1500 shows
        // "1600". If either value fails to parse, tvNetTotal is cleared.
        try
        {
            if(feesData.isOverDue())
            {
                holder.tvNetTotal.setText("" + (Integer.parseInt(feesData.getLateFees()) +  Integer.parseInt(feesData.getFeeAmount())));
            }
            else
            {
                holder.tvNetTotal.setText("" + Integer.parseInt(feesData.getFeeAmount()));
            }
        }
        catch (Exception e)
        {
            holder.tvNetTotal.setText("");
        }

        // Each of the four columns is capped at a quarter of the parent LinearLayout's width as
        // read at bind time. For example, a parent 1000 px wide gives each column at most 250 px.
        holder.text_fee_name.setMaxWidth(((LinearLayout)holder.text_fee_name.getParent()).getWidth()/4);
        holder.amount.setMaxWidth(((LinearLayout)holder.text_fee_name.getParent()).getWidth()/4);
        holder.tvLateFee.setMaxWidth(((LinearLayout)holder.text_fee_name.getParent()).getWidth()/4);
        holder.tvNetTotal.setMaxWidth(((LinearLayout)holder.text_fee_name.getParent()).getWidth()/4);
        }
    @Override
    public int getItemCount() {
        return original_items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_fee_name;
        TextView amount;
        TextView tvNetTotal;
        TextView tvLateFee;

        public ViewHolder(View itemView) {
            super(itemView);

            text_fee_name =itemView.findViewById(R.id.text_fee_name);
            amount =     itemView.findViewById(R.id.text_fee_amount);
            tvNetTotal =     itemView.findViewById(R.id.tv_net_total);
            tvLateFee =     itemView.findViewById(R.id.text_late_fee);
        }
    }
}
