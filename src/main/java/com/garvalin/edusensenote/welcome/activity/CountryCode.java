/*
 * Builds the picker once in onCreate: a toolbar with an up arrow, the country list read from
 * assets, a RecyclerView showing it through CountryCodeAdapter, and a search field that passes
 * each edit to the adapter's filter. The activity is handed to the adapter three times along with
 * the full list. Returning the pick is left to the adapter, so onItemClicked does nothing. Leaving
 * through the up arrow finishes with a slide animation and sets no result, so the caller gets
 * RESULT_CANCELED.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.welcome.adapter.CountryCodeAdapter;
import com.garvalin.edusensenote.welcome.model.Country;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Country picker started by VerifyNumber for result (request 15): lists the countries of
 * assets/countryList.json, filtered by the search field. Picking a row (CountryCodeAdapter)
 * returns extras "countrycode" and "countryname" with result code 15 and closes the screen.
 */
public class CountryCode extends SuperActivity implements ClickListener {

    /**
     * The search field drives filtering only through this adapter.
     */
    CountryCodeAdapter adapter;
    /**
     * The full, unfiltered list in file order, loaded once per activity.
     */
    ArrayList<Country> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Select country");
        }

        // Loaded before the adapter is made, so the adapter starts with every country; a failed
        // read gives an empty list instead of a crash.
        countries = loadCountries();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.country_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CountryCodeAdapter(this, this, countries, this);
        recyclerView.setAdapter(adapter);

        EditText search = (EditText) findViewById(R.id.search_country);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change sends the whole current text to the filter, not just the
                // changed characters.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Entries of countryList.json: {"name", "iso2", "code"}.
     */
    private ArrayList<Country> loadCountries() {
        ArrayList<Country> list = new ArrayList<>();
        try {
            // A null array skips the loop entirely and leaves the list empty.
            JSONArray array = Constant.loadAssetsJson("countryList.json");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // The arguments go in the order name, dial code, iso. getString throws if a key is
                // missing, which stops the loop at that entry; the countries already added are
                // kept and returned.
                list.add(new Country(object.getString("name"), object.getString("code"), object.getString("iso2")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The adapter itself returns the picked country; nothing more to do on a row tap.
     */
    @Override
    public void onItemClicked(int position) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called after finish() so that the closing uses these slide animations instead of the
            // default ones.
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
