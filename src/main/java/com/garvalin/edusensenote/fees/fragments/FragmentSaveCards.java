/*
 * Shows the saved-cards layout for a payable amount. newInstance places the amount in the
 * arguments bundle, and onCreate copies it into a static field, so the most recently created
 * instance decides the value for all instances.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvalin.edusensenote.R;

public class FragmentSaveCards extends Fragment {

    private static final String TAG = FragmentSaveCards.class.getSimpleName();
    static final String ARG_PARAM = "amount";
    static Context mcontext;
    /**
     * Static, so one value is shared by all instances, and it keeps its old value when arguments
     * are absent.
     */
    static String payableamount;
    View view;

    static FragmentSaveCards fragmentSaveCards;

    public FragmentSaveCards() {
    }

    public static Fragment newInstance(Context context, String payableamount) {
        fragmentSaveCards = new FragmentSaveCards();
        mcontext = context;
        // Supply payableamount input as an argument.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, payableamount);
        fragmentSaveCards.setArguments(args);
        return fragmentSaveCards;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.save_cards_fragment, container, false);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created with the bare constructor has no arguments, so payableamount keeps
        // whatever value it held before.
        if (getArguments() != null) {
            payableamount = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
