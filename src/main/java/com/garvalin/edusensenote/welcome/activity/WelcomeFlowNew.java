/*
 * Shows the signed-in user's welcome card from the synced dataset: name and mobile number, plus
 * the address only when one is stored. If Edusense.defaultUser is "DeletedUser", the welcome text,
 * title and continue card are swapped for the deleted-student message. The proceed button hands
 * the stored UserPref to DefaultViews.showLang to continue with language selection.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.welcome.fragments.WelcomeFragment;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class WelcomeFlowNew extends SuperActivity {
    AppCompatActivity act;
    CardView cardContinueButton;
    LinearLayout llWelcomeTextLayout, llDeletedTextLayout;
    public static String TAG = WelcomeFragment.class.getSimpleName();

    UserPref userPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomescreen);
        act = this;


        Dataset dataset = DatasetUser.getDataset();
        RobotoTextView name = findViewById(R.id.student_name);
        RobotoTextView mobile = findViewById(R.id.mobile);
        RobotoTextView address = findViewById(R.id.address);
        RobotoTextView tvWelcome = findViewById(R.id.tv_welcome);
        ImageView address_icon = findViewById(R.id.address_icon);

        llWelcomeTextLayout = (LinearLayout) findViewById(R.id.ll_welcome_text);
        llDeletedTextLayout = (LinearLayout) findViewById(R.id.ll_deleted_student_text);
        cardContinueButton = (CardView) findViewById(R.id.card_continue_button);

        name.setText(dataset.get("fullName"));
        mobile.setText(dataset.get("mobileNo"));

        // The dataset stores a missing address as the text "null", so both "null" and empty hide
        // the address and its icon.
        if(!dataset.get("address").equals("null") && !dataset.get("address").equals("")) {
            address.setText(dataset.get("address"));
        }else{      //Hide address views while no address available
            address.setVisibility(View.GONE);
            address_icon.setVisibility(View.GONE);
        }

        if(Edusense.defaultUser.equals("DeletedUser")){
            llWelcomeTextLayout.setVisibility(View.GONE);
            llDeletedTextLayout.setVisibility(View.VISIBLE);
            cardContinueButton.setVisibility(View.GONE);
            tvWelcome.setVisibility(View.GONE);
        }

        findViewById(R.id.help).setOnClickListener(new ButtonClick());
        findViewById(R.id.proceed).setOnClickListener(new ButtonClick());

        // If loading fails, userPref stays null and proceed passes null to showLang.
        try {
            userPref = Database.getPref();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    //Save new language to shared preferences
    public void saveLocale(String lang) {
        // Writes under key "Language" in the private "CommonPrefs" file; apply saves in the
        // background without blocking.
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        editor.apply();
    }

    //Back Key Event
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Button Event Listener
     */
    private class ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.proceed:
                    DefaultViews.showLang(act, userPref);
                    break;

            }
        }
    }
}
