/*
 * Presents a bottom-sheet list of banks for net banking and reports the user's pick to the
 * net-banking screen. setupDialog inflates the bank layout and hooks a callback that dismisses the
 * fragment when the sheet is dragged fully hidden. It then looks up the views before attaching
 * listeners, an order the listeners depend on. Each bank tap records a fixed number from 1 to 11
 * in pos, copies the bank's label into the static bankName and into the static
 * FragmentNetBanking.nametxt text view, and closes the sheet. getPosition() exposes that number,
 * and transactionDetails() passes it to TransactionDetails as bank_id.
 */
package com.garvalin.edusensenote.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.fees.activity.TransactionDetails;
import com.garvalin.edusensenote.fees.fragments.FragmentNetBanking;

public class BottomSheet extends BottomSheetDialogFragment {


    Context context;
    RecyclerView recyclerView;
    /**
     * Holds the number of the bank last tapped in this instance; it stays 0 until a bank is
     * chosen.
     */
    int pos;
    /**
     * Static, so the last chosen label outlives this sheet and is shared by every instance; it
     * starts empty.
     */
    public static String bankName="";
    View contentView;
    LinearLayout axis,baroda,canara,citi,dena,hdfc,icici,kotak,pnb,sbi,union;
    TextView tx_axis,tx_baroda,tx_canara,tx_citi,tx_dena,tx_hdfc,tx_icici,tx_kotak,tx_punjab,tx_sbi,tx_union;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BottomSheet(){

    }
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        context = getActivity();
        contentView = View.inflate(getContext(), R.layout.sheet_banklist,null);
        dialog.setContentView(contentView);
        // The content view only has a parent after setContentView. That parent is the sheet
        // container, and its layout params carry the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // instanceof also rejects null, so the callback is attached only when the container really
        // uses a bottom-sheet behaviour.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        initView();
        initListener();
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Dragging the sheet fully hidden ends the dialog fragment as well.
            if(newState ==  BottomSheetBehavior.STATE_HIDDEN){
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };



    /**
     * Returns 0 if called before any bank was tapped.
     */
    public int getPosition()
    {
        return pos;
    }

    /**
     * Must run before initListener(), which sets listeners on the fields filled here; if the order
     * were reversed those fields would still be null.
     */
    private void initView()
    {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        axis = contentView.findViewById(R.id.axis);
        baroda = contentView.findViewById(R.id.baroda);
        canara = contentView.findViewById(R.id.canara);
        citi = contentView.findViewById(R.id.citi);
        dena = contentView.findViewById(R.id.dena);
        hdfc = contentView.findViewById(R.id.hdfc);
        icici = contentView.findViewById(R.id.icici);
        kotak = contentView.findViewById(R.id.kotak);
        pnb = contentView.findViewById(R.id.pnb);
        sbi = contentView.findViewById(R.id.sbi);
        union = contentView.findViewById(R.id.union);
        tx_axis = contentView.findViewById(R.id.tx_axis);
        tx_baroda = contentView.findViewById(R.id.tx_baroda);
        tx_canara = contentView.findViewById(R.id.tx_canara);
        tx_citi = contentView.findViewById(R.id.tx_citi);
        tx_dena = contentView.findViewById(R.id.tx_dena);
        tx_hdfc = contentView.findViewById(R.id.tx_hdfc);
        tx_icici = contentView.findViewById(R.id.tx_icici);
        tx_kotak = contentView.findViewById(R.id.tx_kotak);
        tx_punjab = contentView.findViewById(R.id.tx_punjab);
        tx_sbi = contentView.findViewById(R.id.tx_sbi);
        tx_union = contentView.findViewById(R.id.tx_union);
    }

    private void transactionDetails()
    {
        // Sends the current pos as bank_id, so the receiving screen gets 0 if no bank has been
        // picked yet.
        Intent intent = new Intent( context, TransactionDetails.class);
        intent.putExtra("bank_id",pos);
        intent.putExtra("mode","Net Banking");
        startActivity(intent);
    }

    private void initListener()
    {
        // Every listener follows one pattern: set pos, copy the row's label to bankName, show it
        // in FragmentNetBanking.nametxt, then dismiss. The numbers follow the order the banks are
        // declared, from axis at 1 to union at 11; changing one changes the bank_id that
        // transactionDetails() sends.
        axis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 1;
              bankName =  tx_axis.getText().toString();
              // nametxt is a static field on FragmentNetBanking and must already point at a live
              // view when a bank is tapped.
              FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        baroda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 2;
                bankName =  tx_baroda.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        canara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 3;
                bankName =  tx_canara.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        citi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos =4;
                bankName =  tx_citi.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        dena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 5;
                bankName =  tx_dena.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        hdfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 6;
                bankName =  tx_hdfc.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        icici.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 7;
                bankName =  tx_icici.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        kotak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 8;
                bankName =  tx_kotak.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        pnb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 9;
                // This row reads its label from tx_punjab, the text view paired with the pnb
                // layout.
                bankName =  tx_punjab.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        sbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 10;
                bankName =  tx_sbi.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

        union.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = 11;
                bankName =  tx_union.getText().toString();
                FragmentNetBanking.nametxt.setText(bankName);
                dismiss();
            }
        });

    }
}
