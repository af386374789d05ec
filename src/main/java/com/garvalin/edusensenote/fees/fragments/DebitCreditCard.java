/*
 * A card-entry form with name, number, expiry and CVV fields and a save-card checkbox. The host
 * reads the form through DebitCardData, which returns the values as a five-element array, or shows
 * a toast and returns null when any field is empty. The fields are bound in onViewCreated, so
 * DebitCardData can only run after the view exists.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.garvalin.edusensenote.R;

public class DebitCreditCard extends Fragment {

    /**
     * Holds the instance most recently made by newInstance.
     */
    static DebitCreditCard debitCreditCard;
    Context context;
    EditText cardName, cardNumber, cardExpiry, cardCVV;
    CheckBox cardSaveCheckbox;
    Boolean is_checked = false;

    /**
     * The Bundle is set but left empty, which makes getArguments non-null in onCreate.
     */
    public static DebitCreditCard newInstance() {
        Bundle args = new Bundle();
        debitCreditCard = new DebitCreditCard();
        debitCreditCard.setArguments(args);
        return debitCreditCard;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads "edttext" and throws the value away. The call needs arguments to be set, which
        // newInstance guarantees.
        getArguments().getString("edttext");
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.debit_credit_card_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardSaveCheckbox = view.findViewById(R.id.cardSaveCheckbox);
        cardName = view.findViewById(R.id.cardName);
        cardNumber = view.findViewById(R.id.cardNumber);
        cardExpiry = view.findViewById(R.id.cardExpiry);
        cardCVV = view.findViewById(R.id.cardCVV);

        // This captures only the checkbox's initial state from the layout. DebitCardData reads the
        // state again when it is called.
        if (cardSaveCheckbox.isChecked()) {
            is_checked = true;
        }
    }

    /**
     * The array order is name, number, expiry, CVV, and then "true" or "false" for saving the
     * card. Re-reading the checkbox here makes toggles after view creation count.
     */
    public String[] DebitCardData() {
        String[] debitCard = new String[5];
        if (cardName.getText().length() != 0 && cardNumber.getText().length() != 0 && cardExpiry.getText().length() != 0 && cardCVV.getText().length() != 0) {
            if (cardName.getText().length() != 0 && cardNumber.getText().length() != 0 && cardExpiry.getText().length() != 0 && cardCVV.getText().length() != 0) {
                // Reflect the current state of the save-card checkbox
                is_checked = cardSaveCheckbox.isChecked();

                debitCard[0] = String.valueOf(cardName.getText().toString());
                debitCard[1] = String.valueOf(cardNumber.getText().toString());
                debitCard[2] = String.valueOf(cardExpiry.getText()).toString();
                debitCard[3] = String.valueOf(cardCVV.getText().toString());
                debitCard[4] = String.valueOf(is_checked.toString());


                return debitCard;
            }
        } else {
            Toast.makeText(context, "Please Fill All Information", Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
