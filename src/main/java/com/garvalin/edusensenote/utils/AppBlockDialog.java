/*
 * Shows a dialog with no title that cannot be cancelled, displaying a message in its error_message
 * text view over a transparent window background. The constructor must call setAttributes before
 * findViewById, because the view exists only once the content layout is set. Pressing back
 * dismisses the dialog and finishes the host, so the context passed in must be an Activity.
 */
package com.garvalin.edusensenote.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvalin.edusensenote.R;

public class AppBlockDialog extends Dialog {

    private String msg;
    private Context context;

    public AppBlockDialog(@NonNull Context context, String msg) {
        super(context);

        this.context = context;
        this.msg = msg;
        // requestWindowFeature has to run before setContentView, and both must run before the
        // findViewById below, or the lookup returns null.
        setAttributes();
        TextView errorMessage = (TextView) findViewById(R.id.error_message);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        try {
            errorMessage.setText(msg);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (Exception e) {

        }


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        getWindow().setAttributes(lp);

    }

    private void setAttributes() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_app_block_dialog);
    }

    /**
     * Updates the stored text and the visible text view together, so getMsg always matches what
     * the dialog shows.
     */
    public void setMsg(String msg) {
        this.msg = msg;
        ((TextView) findViewById(R.id.error_message)).setText(msg);
    }

    public String getMsg() {
        return msg;
    }

    /**
     * super.onBackPressed cancels only when the dialog is cancelable, which the constructor turned
     * off, so dismiss is called explicitly. The cast to Activity then throws ClassCastException if
     * the context is not an Activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        ((Activity) context).finish();
    }
}
