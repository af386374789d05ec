package com.garvalin.edusensenote.widgets.frame;

import android.view.View;

/**
 * Static setters for view properties, used by the voice-recording slide hint of the notes screens.
 */
public class ViewProxy {

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
