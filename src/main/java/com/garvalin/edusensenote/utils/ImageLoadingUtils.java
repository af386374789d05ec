package com.garvalin.edusensenote.utils;

import android.content.Context;

/**
 * Image loading helper of a screen; holds the context the screen gives it.
 */
public class ImageLoadingUtils {

    private Context context;

    public ImageLoadingUtils(Context context) {
        this.context = context;
    }
}
