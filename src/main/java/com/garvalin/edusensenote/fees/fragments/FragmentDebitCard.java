/*
 * A card-number entry screen that inserts a dash after each group of four characters as the user
 * types. newInstance stores the context and the payable amount. onCreate copies that amount into a
 * static field, and onCreateView binds the field and attaches the watcher. The EditText and the
 * context are static, so they are shared by all instances and point at the most recent one.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvalin.edusensenote.R;

public class FragmentDebitCard extends Fragment {

    private static final String TAG = FragmentDebitCard.class.getSimpleName();
    static FragmentDebitCard fragmentDebitCard;
    static final String ARG_PARAM = "amount";
    String tempString;
    char[] stringArray;
    View view;
    static String payableamount;

    static Context mcontext;
    static EditText editText;

    /**
     * This sets the static context, so it must be used instead of the constructor.
     */
    public static Fragment newInstance(Context context, String payableAmount) {
        fragmentDebitCard = new FragmentDebitCard();
        mcontext = context;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, payableAmount);
        fragmentDebitCard.setArguments(args);
        return fragmentDebitCard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_debitcard, container, false);

        // The static field must be set before eventLisner runs, because eventLisner reads it.
        editText = (EditText) view.findViewById(R.id.card_number);
        eventLisner();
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

    }

    private void eventLisner() {
        // The static field is copied into a final local so the anonymous watcher can capture it.
        final EditText editText = FragmentDebitCard.editText;
        // add TextChangedListener into EditText
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // showImage is an empty hook that is called with the current text on every change.
                showImage(editText.getText().toString());

                // Insert a dash before the character typed at each group boundary
                if (editText.getText().length() == 5 || editText.getText().length() == 10 || editText.getText().length() == 15 || editText.getText().length() == 20) {
                    tempString = editText.getText().toString() + "-";
                    char temp = tempString.charAt(tempString.length() - 2);
                    if (temp != '-') {
                        stringArray = tempString.toCharArray();
                        stringArray[tempString.length() - 2] = stringArray[tempString.length() - 1];
                        stringArray[tempString.length() - 1] = temp;
                        tempString = new String(stringArray);
                        editText.setText(tempString);
                        // Moves the cursor to the end, because setText would otherwise reset it.
                        editText.setSelection(tempString.length());
                        tempString = null;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void showImage(String editTextString) {
    }

}
