/*
 * Hosts the selection UI rather than implementing it. onCreate inflates the layout through data
 * binding, sets up the toolbar, and reads the fee id list from the intent. On first creation only,
 * it places a FragmentPendingFee built with that list into the container, and the fragment does
 * the rest.
 */
package com.garvalin.edusensenote.fees.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.databinding.ActivitySelectFeesActivityBinding;
import com.garvalin.edusensenote.fees.fragments.FragmentPendingFee;

import java.util.ArrayList;

/**
 * Pay now on a fees note: the pending fees page limited to the fees of the note (extra
 * "feeIdList", the fee ids), from which the fees to pay are selected.
 */
public class SelectFeesActivity extends SuperActivity {

    /**
     * Generated binding for the layout; the toolbar and the fragment container are both reached
     * through it.
     */
    ActivitySelectFeesActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_fees_activity);

        setSupportActionBar((Toolbar) binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.fees));
        }

        ArrayList<CharSequence> feeIdList = getIntent().getCharSequenceArrayListExtra("feeIdList");
        // A missing extra becomes an empty list, so the fragment never receives null.
        if (feeIdList == null) {
            feeIdList = new ArrayList<>();
        }
        // After recreation the fragment manager restores the fragment by itself, so replacing it
        // again would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.container.getId(), FragmentPendingFee.newInstance(this, feeIdList))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with the slide-back animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
