/*
 * Offers a bank choice for net banking through a spinner that opens from a text label. Tapping the
 * label attaches the adapter over spinnerArray and opens the dropdown. A pick is written to both
 * the static bankName and the label. NetbankingData hands the pick back to callers. spinnerArray
 * starts empty, and the adapter shows whatever that list holds when the spinner opens.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.edusensenote.R;

import java.util.ArrayList;
import java.util.List;

public class NetBanking extends Fragment {

    /**
     * Static, so the last chosen bank is kept across instances; it stays null until a bank is
     * picked.
     */
    public static String bankName = null;
    Spinner spinner_select_bank;
    Context context;
    List<String> spinnerArray = new ArrayList<>();
    TextView spinner_tv;
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved in onCreate because the adapter and the toast both need a context.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.net_banking_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter reads spinnerArray directly, so the list's contents when the spinner opens
        // decide the choices.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_tv, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_select_bank = view.findViewById(R.id.spinner_select_bank);
        spinner_tv = view.findViewById(R.id.spinner_tv);
        spinner_select_bank.setPrompt("Select Bank");

        // The adapter is attached only on a label tap, and performClick then opens the spinner's
        // dropdown at once.
        spinner_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_select_bank.setAdapter(adapter);
                spinner_select_bank.performClick();
            }
        });

        spinner_select_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen item is stored for NetbankingData and also echoed into the label.
                bankName = adapter.getItem(position);
                spinner_tv.setText(adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(context, "Nothing Selected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the stored bank, or null when nothing has been picked.
     */
    public String NetbankingData() {
        return bankName != null ? bankName : null;
    }
}
