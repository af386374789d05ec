/*
 * Supplies the rows of a Spinner from a list of strings, inflating the given layout for each row
 * and writing the string into its textViewClass TextView. The drop-down rows and the closed
 * spinner view both go through getCustomView. The drop-down rows are shown, while the closed view
 * is inflated hidden.
 */
package com.garvalin.edusensenote.report.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.calendar.adapter.CalendarSpinnerAdapter;

import java.util.ArrayList;

public class ClassSpinnerAdapter extends ArrayAdapter<String> {

    private static final String TAG = CalendarSpinnerAdapter.class.getSimpleName();
    /**
     * Shared by all instances and overwritten on every row bind, so it holds the string of
     * whichever row was rendered last.
     */
    public static String batch_name;
    private int resource;
    private Context ctx;
    private ArrayList<String> objects;

    public ClassSpinnerAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        ctx = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(ctx).inflate(resource, parent, false);
        view.setVisibility(View.VISIBLE);
        return getCustomView(position, view);
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position, View convertView,
                        @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(ctx).inflate(resource, parent, false);
        view.setVisibility(View.GONE);
        return getCustomView(position, view);
    }

    @SuppressLint("SetTextI18n")
    private View getCustomView(int position, View convertView) {

        TextView textView = (TextView) convertView.findViewById(R.id.textViewClass);
        batch_name = objects.get(position);
        textView.setText(batch_name);
        return convertView;
    }
}
