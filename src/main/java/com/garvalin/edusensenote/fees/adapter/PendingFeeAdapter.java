/*
 * Shows a list of fee items as rows with a name, a due date, an amount and a pay checkbox, and
 * keeps each item's payable flag in step with that checkbox. When the user taps a checkbox, the
 * onClick handler flips the flag on the shared list and reports the fee's random number, its
 * amount and, if the fee is overdue, its late fee to a FeesCheckBoxClickListner through addFee or
 * removeFee. toggleSelection flips the flag from outside and redraws the row. The adapter keeps
 * the caller's list object rather than a copy, so getSelectedAmount, getLateFeeAmount and
 * getFeesDetails read the same flags the rows show. In "NOTIFICATION" mode the checkbox is hidden.
 */
package com.garvalin.edusensenote.fees.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingFeeAdapter extends RecyclerView.Adapter<PendingFeeAdapter.FeesViewHolder>
{
    /**
     * feesDetails is rebuilt on every getFeesDetails call, and fees is a scratch object that is
     * replaced after each entry is added.
     */
    JSONArray feesDetails = new JSONArray();
    JSONObject fees = new JSONObject();
    private Context mcontext;
    private ArrayList<FeesModel> original_items;
    private ClickListener clickListener;
    private Set<Integer> checkCheckboxSet = new HashSet<>();
    FeesCheckBoxClickListner listner;
    private String type;
    /**
     * Holds the object that the last getFeesDetails call built and returned.
     */
    JSONObject studentDetails ;


    public PendingFeeAdapter(ArrayList<FeesModel> list_fees,
                             Context mcontext,
                             ClickListener clickListener,
                             FeesCheckBoxClickListner listner,
                             String type) {
        this.original_items = list_fees;
        this.mcontext = mcontext;
        this.clickListener = clickListener;
        this.listner = listner;
        this.type = type;
        checkCheckboxSet.clear();
    }

    @Override
    public FeesViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.row_fees_pending, parent, false);
        return new FeesViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(FeesViewHolder holder, int position) {
        try {
            // Visibility is set on every bind and before any step that can throw, so the checkbox
            // mode is applied even when a later step fails.
            if (type.equals("NOTIFICATION")) {
                holder.chck_pay.setVisibility(View.GONE);
            } else {
                holder.chck_pay.setVisibility(View.VISIBLE);
            }
            FeesModel feesData = original_items.get(position);

            // Falls back to the category when the name is null or, once trimmed, equals
            // Constant.FEE_NAME_NOT_FOUND.
            if (feesData.getFeeName() != null && !Constant.FEE_NAME_NOT_FOUND.equals(feesData.getFeeName().trim())) {
                holder.text_fee_name.setText(feesData.getFeeName());
            }
            else
            {
                holder.text_fee_name.setText(feesData.getFeeCategory());
            }
            Date date = new Date(feesData.getDueDate());
            String day = DateFormater.getDD(date);
            DateFormater.getDayOfMonthSuffix(day);
            DateFormater.getMM(date);
            DateFormater.getYYYY(date);
            // Locale.ENGLISH keeps the month abbreviation in English whatever the device locale
            // is, giving text such as "05 Mar, 2024".
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);

            holder.due_date_or_latefee.setText(dateFormat.format(date));

            // The due date is always drawn in the fixed highlight color, whatever state the fee is
            // in.
            holder.due_date_or_latefee.setTextColor(Color.parseColor("#ec1c24"));


            // The late fee is appended only for overdue items whose late-fee string is not exactly
            // "0". For example, an amount of "1500" with a late fee of "100" shows "1500 + 100" in
            // the highlight color.
            if(feesData.isOverDue() && !feesData.getLateFees().equalsIgnoreCase("0"))
            {
                holder.amount.setText( feesData.getFeeAmount() + " + " +
                        feesData.getLateFees());
                holder.text_fee_name.setTextColor(Color.parseColor("#ec1c24"));
                holder.amount.setTextColor(Color.parseColor("#ec1c24"));
            }
            else
            {
                // The colors captured in the holder are restored here because a recycled holder
                // may still carry the highlight color from an earlier overdue row.
                holder.amount.setText( String.valueOf(feesData.getFeeAmount()) );
                holder.text_fee_name.setTextColor(holder.defaultNameColor);
                holder.amount.setTextColor(holder.defaultAmountColor);
            }
            // The checkbox is set from the model flag so that a recycled row does not keep the
            // check state of the item it showed before.
            holder.chck_pay.setChecked(feesData.isPayable());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }


    class FeesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text_fee_name;
        TextView amount;
        TextView due_date_or_latefee;
        CheckBox chck_pay;
        ClickListener clickListener;
        int defaultNameColor;
        int defaultAmountColor;

        FeesViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            chck_pay = itemView.findViewById(R.id.chck_pay);
            text_fee_name = itemView.findViewById(R.id.text_fee_name);
            amount = itemView.findViewById(R.id.amount);
            due_date_or_latefee = itemView.findViewById(R.id.due_date_or_latefee);
            // The default colors are read from the freshly inflated layout, before any bind has
            // recolored it, so that they can be restored later.
            defaultNameColor = text_fee_name.getCurrentTextColor();
            defaultAmountColor = amount.getCurrentTextColor();
            this.clickListener = clickListener;
            chck_pay.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // When onClick runs, the checkbox already shows its new state, so isChecked gives the
            // user's choice. The late fee is parsed only for overdue items and is 0 otherwise. For
            // example, "1500" with an overdue "100" reports (1500.0, 100.0), keyed by getRandomno
            // rather than getFeeId.
            if (chck_pay.isChecked()) {
                original_items.get(getAdapterPosition()).setPayable(true);
                double lateFeeAmount = 0;

                if(original_items.get(getAdapterPosition()).isOverDue())
                {
                    lateFeeAmount = Double.parseDouble(original_items.get(getAdapterPosition()).
                            getLateFees());
                }

                listner.addFee(original_items.get(getAdapterPosition()).getRandomno(),
                        Double.parseDouble(original_items.get(getAdapterPosition()).
                        getFeeAmount()),
                        lateFeeAmount);

            } else {
                // Unchecking reports the same three values to removeFee, so the listener can undo
                // exactly what addFee added.
                original_items.get(getAdapterPosition()).setPayable(false);
                double lateFeeAmount = 0;

                if(original_items.get(getAdapterPosition()).isOverDue())
                {
                    lateFeeAmount = Double.parseDouble(original_items.get(getAdapterPosition()).
                            getLateFees());

                }

                listner.removeFee(original_items.get(getAdapterPosition()).getRandomno(),
                        Double.parseDouble(original_items.get(getAdapterPosition()).
                        getFeeAmount()),
                        lateFeeAmount
                        );

            }
        }
    }

    /**
     * Flips the flag, and notifyItemChanged rebinds the row so the checkbox follows the flag. The
     * listener is not called, so any total kept by the listener is not updated from here.
     */
    public void toggleSelection(int pos) {
        FeesModel feesModel = original_items.get(pos);
        if (feesModel.isPayable()) {
            feesModel.setPayable(false);
        } else {
            feesModel.setPayable(true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Adds up the amounts of payable items as integers, so "1500" and "300" give 1800. A
     * non-integer string such as "1500.50" throws NumberFormatException to the caller.
     */
    public int getSelectedAmount()
    {
        int totalAmount = 0;

        for (int i=0;i<original_items.size();i++)
        {
            if(original_items.get(i).isPayable())
            {
                totalAmount = totalAmount + Integer.parseInt(original_items.get(i).getFeeAmount());
            }
        }

        return  totalAmount;
    }

    /**
     * The student ids come from the first item, so an empty list throws IndexOutOfBoundsException,
     * which the catch for JSONException does not stop. The result then gets a "FeesDetails" array
     * with one entry per payable item.
     */
    public JSONObject getFeesDetails() throws JSONException {
        feesDetails= new JSONArray();

        studentDetails = new JSONObject();
        try {
            studentDetails.put("stUserId",original_items.get(0).getStUserId());
            studentDetails.put("batchId",original_items.get(0).getBatchId());
            studentDetails.put("schoolId",original_items.get(0).getSchoolId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i=0;i<original_items.size();i++)
        {
            if(original_items.get(i).isPayable())
            {
                try {
                    fees.put("feeId",original_items.get(i).getFeeId());
                    fees.put("feeAmount",original_items.get(i).getFeeAmount());
                    fees.put("feeCategory",original_items.get(i).getFeeCategory());
                    feesDetails.put(fees);
                    // JSONArray.put keeps a reference to the object, so a new object is needed
                    // here. Reusing the old one would make every entry the same object.
                    fees = new JSONObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        studentDetails.put("FeesDetails",feesDetails);
        return  studentDetails;
    }

    /**
     * Counts only items that are both payable and overdue, parsed as integers. For example, late
     * fees of "100" and "50" give 150.
     */
    public int getLateFeeAmount()
    {
        int totalAmount = 0;

        for (int i=0;i<original_items.size();i++)
        {
            if(original_items.get(i).isPayable() && original_items.get(i).isOverDue() )
            {
                totalAmount = totalAmount + Integer.parseInt(original_items.get(i).getLateFees());
            }
        }

        return  totalAmount;
    }

    public interface FeesCheckBoxClickListner {
        void addFee(String feeId,double feeAmount,double lateFeeAmount);

        void removeFee(String feeId,double feeAmount,double lateFeeAmount);

    }
}
