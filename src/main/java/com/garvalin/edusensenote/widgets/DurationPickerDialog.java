/*
 * Builds its content in code each time the dialog is created: an hour picker (0 to 23, starting at
 * 1) and a minute picker (0 to 59, starting at 0), each followed by a label, inside an AlertDialog
 * with OK and Cancel. Only OK reports a value, and only when a listener is set; Cancel just
 * dismisses. The pickers are kept as fields so that the OK handler reads their values at the
 * moment of the tap.
 */
package com.garvalin.edusensenote.widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garvalin.edusensenote.R;

/**
 * Dialog to pick a duration in hours and minutes. The choice is reported through a
 * DatePickerDialog.OnDateSetListener: year 0, the hours as the month argument and the minutes as
 * the day argument.
 */
public class DurationPickerDialog extends DialogFragment {

    /**
     * Not saved with the fragment state, so a dialog that the system recreates has no listener
     * until setListener is called again.
     */
    private DatePickerDialog.OnDateSetListener listener;
    private NumberPicker hourPicker, minutePicker;

    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public DurationPickerDialog() {
    }

    /**
     * May be called after show(), since the listener is read only when OK is pressed.
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels; density 2.0 gives 32, and the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        hourPicker = new NumberPicker(getActivity());
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // The default selection is one hour and zero minutes.
        hourPicker.setValue(1);
        layout.addView(hourPicker);
        layout.addView(label("Hr"));

        minutePicker = new NumberPicker(getActivity());
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(0);
        layout.addView(minutePicker);
        layout.addView(label("Mins"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Duration");
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    // The view argument is null, so the listener must not use it; 2 h 30 min
                    // arrives as onDateSet(null, 0, 2, 30).
                    listener.onDateSet(null, 0, hourPicker.getValue(), minutePicker.getValue());
                }
            }
        });
        // A null listener still lets the button dismiss the dialog, without reporting anything.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        return builder.create();
    }

    private TextView label(String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        // 8 dp of side padding keeps each label apart from the pickers next to it.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }
}
