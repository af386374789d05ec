/*
 * Spinner adapter over a string array whose closed selected view is inflated but hidden, so only
 * the dropdown rows show text. Both view methods inflate a fresh row from the given layout and
 * fill its spinnerTextView with the string at that position.
 */
package com.garvalin.edusensenote.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvalin.edusensenote.R;

public class CalendarSpinnerAdapter extends ArrayAdapter<String> {

    private static final String TAG = CalendarSpinnerAdapter.class.getSimpleName();
    private Context ctx;
    private String[] objects;
    private int resource;

    public CalendarSpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.ctx = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, @NonNull ViewGroup prnt) {
        // The recycled view is ignored, so a new row is inflated on every call.
        View view = LayoutInflater.from(ctx).inflate(resource, prnt, false);
        view.setVisibility(View.VISIBLE);
        return getCustomView(position, view);
    }

    @SuppressLint("ViewHolder")
    @Override
    public @NonNull
    View getView(int pos, View cnvtView, @NonNull ViewGroup prnt) {
        View view = LayoutInflater.from(ctx).inflate(resource, prnt, false);
        // GONE hides the selected item in the closed spinner, while the same layout stays visible
        // in the dropdown.
        view.setVisibility(View.GONE);
        return getCustomView(pos, view);
    }

    @SuppressLint("SetTextI18n")
    private View getCustomView(int pos, View view) {

        // The layout resource must contain a TextView with the id spinnerTextView.
        TextView tv = (TextView) view.findViewById(R.id.spinnerTextView);
        tv.setText(objects[pos]);

        return view;
    }
}
