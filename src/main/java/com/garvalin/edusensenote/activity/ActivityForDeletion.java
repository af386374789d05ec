/*
 * Shows the activity_for_deletion layout when created and has no other behaviour, state or
 * listeners of its own.
 */
package com.garvalin.edusensenote.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvalin.edusensenote.R;

public class ActivityForDeletion extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_deletion);

    }
}
