/*
 * Builds the welcome screen that greets the user and then moves them on to the home screen.
 * onCreateView fills the greeting, phone and address fields from the app-wide Edusense state and
 * the saved preferences, and wires both buttons to one click handler. Pressing proceed opens a
 * list of languages in a dialog. Picking any entry dismisses the dialog and calls call(), which
 * stores true through SettingsPreference.setHelp and replaces the current activity with
 * HomeActivity. call() depends on the static activity field set in onCreateView, so the view must
 * be created first.
 */
package com.garvalin.edusensenote.welcome.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.preference.SettingsPreference;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class WelcomeFragment extends Fragment {
    public static String TAG = WelcomeFragment.class.getSimpleName();
    public static Context mContext;
    View mView;
    RobotoTextView name;
    RobotoTextView mobile;
    RobotoTextView address;
    Button proceed,help;
    public static WelcomeFragment welcomeFragment = null;
    /**
     * Static so that the static call() can reach the host; it holds the activity from the most
     * recent onCreateView.
     */
    static Activity activity;
    AlertDialog alert;
    /**
     * Stores the given context in the static mContext and keeps the new fragment in the static
     * welcomeFragment, so each call overwrites both.
     */
    public static Fragment newInstance(Context context) {
        mContext = context;
        welcomeFragment = new WelcomeFragment();
        return welcomeFragment;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         mView = inflater.inflate(R.layout.welcomescreen, container, false);
        activity = getActivity();
        help = mView.findViewById(R.id.help);
        proceed = mView.findViewById(R.id.proceed);
        name = mView.findViewById(R.id.student_name);
        mobile = mView.findViewById(R.id.mobile);
        address = mView.findViewById(R.id.address);
        help.setOnClickListener(new ButtonClick());
        proceed.setOnClickListener(new ButtonClick());

        // The greeting source depends on the user-type string: "Student" reads Edusense.childData,
        // "Employee" reads Edusense.profileM, and any other value shows a generic greeting. Every
        // branch shows the same saved phone number and a fixed address.
        switch (Edusense.defaultUser){
            case "Student":
                name.setText("Hi "+ Edusense.childData.getFullName()+",");
                mobile.setText(SettingsPreference.getPhoneNo(getActivity().getApplicationContext()));
                address.setText("Guwahati");
                break;

            case "Employee":

                name.setText("Hi "+ Edusense.profileM.getFullName()+",");
                mobile.setText(SettingsPreference.getPhoneNo(getActivity().getApplicationContext()));
                address.setText("Guwahati");
                break;
             default:
                 name.setText(" Anonymous User");
                 mobile.setText(SettingsPreference.getPhoneNo(getActivity().getApplicationContext()));
                 address.setText("Guwahati");
                 break;
        }



        return mView;
    }

    private class ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the proceed id has a case, so a tap on help, which shares this handler, does
            // nothing here.
            switch (v.getId()) {

                case R.id.proceed:
                    // Ask for a language, then go to the home page

                    showdialog();


                    break;
            }
        }
    }
    private void showdialog() {
        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.language_select_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Select Language");
        alertDialogBuilder.setView(promptView);



        // The language names come from this array resource, and the list positions index straight
        // into it.
        final String[] items = Edusense.getInstance().getResources().getStringArray(R.array.language
        );
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);



        ListViewCompat language_list = promptView.findViewById(R.id.listItem);
        language_list.setAdapter(arrayAdapter);
        language_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The chosen language is only logged; call() runs the same way whichever entry was
                // tapped.
                Log.e(TAG,items[i]);
                alert.dismiss();

                call();

            }
        });

        // alert is assigned here, before show(), so it is already set by the time the list's click
        // handler dismisses it.
        alert = alertDialogBuilder.create();
        alert.show();
    }

    private static void call() {

        SettingsPreference.setHelp(activity.getApplicationContext(),true);
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        // Finishing removes the welcome activity, so Back from the home screen does not return
        // here.
        activity.finish();

    }
}
