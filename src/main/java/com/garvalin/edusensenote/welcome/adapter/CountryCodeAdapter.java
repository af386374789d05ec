/*
 * Shows a searchable list of countries in a RecyclerView and hands the chosen country back to the
 * activity that opened the picker. The constructor's list is kept as the full source to search,
 * while a second reference holds whatever the last filter produced; binding, item count and tap
 * positions all read that filtered list. Typing goes through getFilter(), whose ItemFilter builds
 * a list of matches in performFiltering and swaps it in through publishResults. Tapping a row's
 * inner layout ends the host activity with the country's code and name as its result.
 */
package com.garvalin.edusensenote.welcome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.welcome.activity.VerifyNumber;
import com.garvalin.edusensenote.welcome.model.Country;

import java.util.ArrayList;
import java.util.List;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> implements Filterable {

    /**
     * Both lists start as the same object; filtering replaces only filtered_items, so
     * original_items stays the full set that every query searches.
     */
    private List<Country> original_items;
    private List<Country> filtered_items;
    private ClickListener clickListener;
    private Context context;

    private ItemFilter mFilter = new ItemFilter();

    public CountryCodeAdapter(Context context,ClickListener clickListener,List<Country> coutrycodeArrayList,
            Activity activity) {
        this.context = context;
        this.act = activity;
        this.original_items = coutrycodeArrayList;
        this.filtered_items = coutrycodeArrayList;
        this.clickListener = clickListener;
    }

    /**
     * Every row gets the one ClickListener passed to the constructor.
     */
    @Override
    public CountryCodeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_countrycode, parent, false);


        return new ViewHolder(v,clickListener);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
         Country country = filtered_items.get(position);
        holder.countryName.setText(country.getCountryname());
        // Wraps the dialling code, so a code of 91 shows as (+91).
        holder.countryCode.setText("(+"+country.getCountrycode()+")");
        holder.countryIso.setText(country.getIso());

        // This listener on the inner layout returns the selection: it sets result code 15 on the
        // host activity with the country code and name as extras and then finishes it, so the
        // caller must check for code 15 to read them.
        holder.country_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent verifyintent = new Intent(context, VerifyNumber.class);
                verifyintent.putExtra("countrycode",country.getCountrycode());
                verifyintent.putExtra("countryname",country.getCountryname());
                act.setResult(15,verifyintent);
                act.finish();
                // Runs after finish() so these animations replace the default closing transition.
                act.overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);

            }
        });

    }

    Activity act;
    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RobotoTextView countryName;
        RobotoTextView countryCode;
        RobotoTextView countryIso;
        LinearLayout country_lyt;
        private ClickListener listener;
        public ViewHolder(View itemLayoutView,ClickListener listener) {
            super(itemLayoutView);
            countryName =  itemLayoutView.findViewById(R.id.countryName);
            countryCode = itemLayoutView.findViewById(R.id.countryCode);
            countryIso = itemLayoutView.findViewById(R.id.countryIso);
            country_lyt = (LinearLayout) itemLayoutView.findViewById(R.id.countrycode_lyt);
            this.listener = listener;
            itemLayoutView.setOnClickListener(this);

        }

        /**
         * Fires when the row view itself is tapped; with a null listener the tap is ignored,
         * otherwise the position refers to the row in the currently shown filtered list.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClicked(getPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counting the filtered list means that after a search the RecyclerView shows only the
        // matches.
        return filtered_items.size();
    }


    @Override
    public Filter getFilter() {
        // mFilter is created along with the adapter, so this normally returns the same filter each
        // time; the null check only rebuilds it if the field was cleared.
        if(mFilter==null)
            mFilter = new ItemFilter() ;
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty query restores the full original list instead of scanning it.
            if (filterString == null || filterString.length() == 0) {
                results.values = original_items;
                results.count = original_items.size();
            } else {
                ArrayList<Country> nUserList = new ArrayList<Country>();

                for (Country p : original_items) {
                    // This is a case-insensitive prefix match on the name, ISO code or dialling
                    // code. A query of "9" keeps a country whose code is 91 even when its name
                    // starts with another letter, and "ind" keeps a name that begins with India.
                    if (p.getCountryname().toUpperCase().startsWith(constraint.toString().toUpperCase()) || p.getIso().toUpperCase().startsWith(constraint.toString().toUpperCase()) || p.getCountrycode().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        nUserList.add(p);
                    }
                }
                results.values = nUserList;
                results.count = nUserList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // NOTE: this function is *always* called from the UI thread.
            filtered_items = (ArrayList<Country>) results.values;
            // Changing the list reference does not redraw anything by itself; this call makes the
            // RecyclerView rebind every row from filtered_items.
            notifyDataSetChanged();

        }

    }
}
