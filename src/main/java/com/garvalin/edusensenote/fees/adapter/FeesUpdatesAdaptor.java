/*
 * Shows fee update rows with a title, a relative time and an amount, and opens a detail screen
 * when a row is tapped. A tap does three things in order: it marks the update seen through
 * Database, reports it through sendUpdateSeenToServer, and then starts FeeUpdateDetails with the
 * fee id and the same relative-time text. Both binding and clicking read items from the shared
 * list by position.
 */
package com.garvalin.edusensenote.fees.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.FeeUpdateDetails;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeesUpdatesAdaptor extends RecyclerView.Adapter<FeesUpdatesAdaptor.Holder> {
    private Context context;
    private ArrayList<UserUpdates> list;

    public FeesUpdatesAdaptor(Context context, ArrayList<UserUpdates> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_fees_updates, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Time and amount share one try, so a bad date also leaves the amount blank for this bind.
        holder.tvTital.setText(list.get(position).getTitle());
        // The amount is cleared before the try, so a recycled row does not keep the previous
        // item's amount when parsing fails.
        holder.tvAmount.setText("");
        try {
            // The last-written date is turned into a string, parsed as a long and divided by 1000
            // before it goes to getTimeAgo, so 1500000 becomes 1500.
            holder.tvTime.setText(DateFormater.getTimeAgo(Long.parseLong("" + list.get(position).getLastWrittenDate()) / 1000));
            JSONObject jsonObject = new JSONObject(list.get(position).getDescription());
            holder.tvAmount.setText(jsonObject.getString("amount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.layoutMain.setTag(position + "");
        // The handler keeps this bind's position and looks up the item only when tapped. The list
        // must therefore still match the bound rows at click time.
        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local seen flag is set before the server call and before the detail screen
                // opens. This holds even if the request below fails.
                Database.updateUserUpdateSeen(list.get(position));
                sendUpdateSeenToServer(list.get(position));
                // The intent is built with the application instance from Edusense but started from
                // the adapter's own context.
                Intent intent=new Intent(Edusense.getInstance(), FeeUpdateDetails.class);
                intent.putExtra("feeId",list.get(position).getId());
                // This repeats the formula used for tvTime so the detail screen gets the same
                // text. Here it is not inside a try, so an unparsable date throws from onClick.
                intent.putExtra("updateDate",DateFormater.getTimeAgo(Long.parseLong("" + list.get(position).getLastWrittenDate()) / 1000));
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Posts the update's userId and randomno as JSON to the "updateFeesSeenStatus" request through
     * CommonFunc.getServerData. The result and any failure are only logged. Exceptions while
     * building the request are caught and logged, so the tap still goes on to open the details.
     */
    private void sendUpdateSeenToServer(UserUpdates model){
        try {
            new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("userId", model.getUserId());
            jsonObject.put("randomno", model.getRandomno());
            CommonFunc.getServerData("updateFeesSeenStatus", jsonObject.toString(), new AsyncTaskListener<String>() {
                @Override
                public void onTaskComplete(String result) {
                    Log.d("ssss", "onTaskComplete: "+result);
                }

                @Override
                public void onTaskFailed(Exception paramException) {
                    Log.d("ssss", "onTaskComplete: PAreExe");
                }
            });
        } catch (Exception e) {
            Log.d("TAG", "run: "+e.getMessage());
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView tvTital;
        private TextView tvTime;
        private TextView tvAmount;
        private MaterialRippleLayout layoutMain;

        public Holder(View itemView) {
            super(itemView);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            tvTital = (TextView) itemView.findViewById(R.id.tv_tital);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            layoutMain = (MaterialRippleLayout) itemView.findViewById(R.id.layout_main);
        }
    }
}
