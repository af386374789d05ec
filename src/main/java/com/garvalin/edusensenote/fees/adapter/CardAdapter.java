/*
 * Binds a list of saved cards into rows of row_save_card and shows each card number masked.
 * onCreateViewHolder inflates the row, ViewHolder finds the acc_no text view, and onBindViewHolder
 * writes into it the text built by convertCardNumber.
 */
package com.garvalin.edusensenote.fees.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.fees.model.Cards;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
    Context context;
    List<Cards> list;

    public CardAdapter(List<Cards> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_save_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.cardnumber.setText(convertCardNumber(list.get(position).getCard_number()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces characters 4 to 11 with 'X' and splits the first 16 characters into four groups of
     * four, so "1234567812345678" becomes "1234 XXXX XXXX 5678". A null number, or one shorter
     * than 16 characters, throws inside the try, and null is returned. Characters past the
     * sixteenth are dropped.
     */
    String convertCardNumber(String cardnum)  {
        String str_space = null;
        try {
            char[] chars = cardnum.toCharArray();
            for(int i=4;i<12;i++)
            {
                chars[i] = 'X';
            }
            String charr = String.valueOf(chars);
            str_space = charr.substring(0,4)+" "+charr.substring(4,8)+" "+charr.substring(8,12)+" "+charr.substring(12,16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str_space;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView cardnumber;

        public ViewHolder(View itemView) {
            super(itemView);
            cardnumber = itemView.findViewById(R.id.acc_no);
        }
    }
}
