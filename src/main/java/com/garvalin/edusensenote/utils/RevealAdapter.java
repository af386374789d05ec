/*
 * Builds each grid cell in code, with no layout file. getView either reuses a recycled
 * LinearLayout and finds its icon and label by child index, or builds a new cell, then fills it
 * from the item at that position. getCount treats a null list as empty, but getItem and getView
 * index the list directly, so the position asked for must exist. Sizes are given in dp and turned
 * into pixels by dp() through the context's display metrics.
 */
package com.garvalin.edusensenote.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.mumbaimodel.Reveal;

import java.util.ArrayList;

/**
 * Grid adapter of the reveal menus (attachment types, note subjects): each cell is the choice's
 * icon above its label. The screens read the chosen Reveal from their own list by position.
 */
public class RevealAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Reveal> items;

    public RevealAdapter(Context context, ArrayList<Reveal> items) {
        this.context = context;
        // The list is kept by reference, so changes made to it by the caller show after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        ImageView icon;
        TextView name;
        // A recycled cell was built by the else branch, so its children sit in the order added
        // there: icon at index 0, label at 1. Changing that order means changing both branches.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
            icon = (ImageView) cell.getChildAt(0);
            name = (TextView) cell.getChildAt(1);
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = dp(8);
            cell.setPadding(pad, pad, pad, pad);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The icon is fixed at 48 by 48 dp; at density 2.0 that is 96 by 96 pixels.
            cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Reveal reveal = items.get(position);
        // An icon id of zero or less means no icon; the image is cleared so that a recycled cell
        // does not keep the previous item's picture.
        if (reveal.getIcon() > 0) {
            icon.setImageResource(reveal.getIcon());
        } else {
            icon.setImageDrawable(null);
        }
        name.setText(reveal.getName());
        return cell;
    }

    private int dp(int value) {
        // The cast truncates, so 8 dp at density 1.5 gives 12 px, and a result of 12.75 would also
        // become 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
