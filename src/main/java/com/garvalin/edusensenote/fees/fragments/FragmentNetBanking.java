/*
 * A net-banking screen. Tapping the bank-list area opens a BottomSheet dialog. The bank-name label
 * and the bank-list layout are stored in public static fields that point at the view created most
 * recently. The payable amount from the arguments is kept in a static field.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.widgets.BottomSheet;

public class FragmentNetBanking extends Fragment implements View.OnClickListener {

    private static final String TAG = FragmentNetBanking.class.getSimpleName();
    static FragmentNetBanking fragmentNetBanking;
    static final String ARG_PARAM = "amount";
    View view;
    static String payableamount;
    public static TextView nametxt;
    public static LinearLayout ly_bank_list;
    static Context mcontext;

    /**
     * This sets the static context and the amount argument, so it must be used instead of the
     * constructor.
     */
    public static Fragment newInstance(Context context, String payableAmount) {
        fragmentNetBanking = new FragmentNetBanking();
        mcontext = context;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, payableAmount);
        fragmentNetBanking.setArguments(args);
        return fragmentNetBanking;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.netbanking_fragment, container, false);
         return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payableamount = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nametxt = view.findViewById(R.id.txt_bank_name);
        ly_bank_list = view.findViewById(R.id.ly_bank_list);

        // Only the bank-list layout is wired to this listener, so every onClick comes from it.
        ly_bank_list.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new BottomSheet();
        // The dialog uses this fragment's FragmentManager, and its tag is taken from the new,
        // unshown dialog.
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
}
