/*
 * Shows an error screen whose try again button opens a non-cancelable spinner dialog when the
 * network is available and dismisses it 4 seconds later; when offline, it shows a snackbar
 * instead. onCreate also schedules one dismissal 4 seconds after creation. userData performs each
 * dismissal.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.utils.Tools;

public class ErrorActivity extends SuperActivity {

    static String TAG = ErrorActivity.class.getSimpleName();
    private ProgressDialog progressBar;
    LinearLayout main_lyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opps_layout);

        main_lyt = findViewById(R.id.main_layout);

        Button btn_tryagain = findViewById(R.id.btn_tryagain);
        btn_tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tools.isNetworkAvailable chooses between the retry dialog and the offline
                // message; the dialog is kept in the field so userData can reach it.
                if (Tools.isNetworkAvailable(v.getContext())) {
                    progressBar = new ProgressDialog(v.getContext());
                    progressBar.setCancelable(false);
                    progressBar.setMessage("Trying to reconnect");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            userData();
                        }
                    }, 4000);
                } else {
                    // The offline message is passed with the main layout as the anchor view.
                    Constant.showSnackBar(main_lyt, "Internet");
                }
            }
        });

        Handler handler = new Handler();
        // Scheduled once from onCreate. Each tap of try again while online also schedules its
        // own dismissal 4 s after the dialog is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                userData();
            }
        }, 4000);
    }

    private void userData() {

        // The null check covers the onCreate timer firing before any tap has created a dialog;
        // only the dialog currently held in the field is dismissed.
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }
}
