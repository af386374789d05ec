/*
 * Contract for an adapter supplying CardView pages by position, plus their base elevation and
 * count.
 */
package com.garvalin.edusensenote.interfacePref;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;
    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
