/*
 * Shows attendance statistics for the current student or employee. onCreateView inflates the
 * layout, initView stores the widgets in static fields, and createData posts a statisticsReport
 * request through CommonFunc.getServerData with this fragment as the listener. The response
 * arrives in onTaskComplete, which parses the day counts, computes present and absent percentages,
 * copies them into static fields and calls the static initData to render them. onTaskFailed only
 * hides the loader and shows a toast. Because the fields are static, the latest response is
 * rendered into the most recently created view.
 */
package com.garvalin.edusensenote.profile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.loader.CircleProgressBar;

@SuppressLint("StaticFieldLeak")
public class StatsFragment extends Fragment implements AsyncTaskListener {
    private static final String ARG_PARAM = "param";
    static String mParam;
    static Context context;
    static View view;
    static LinearLayout lyt_stats, lyt_not_found;
    /**
     * Set only by newInstance, so it refers to the last fragment built that way, not to one
     * re-created by the framework.
     */
    static StatsFragment statsFragment;
    static TextView present_percent, performance, tvWorkingDays, no_of_days_present, tvMarkedDays;
    static CircleProgressBar progressBar;
    static ProgressBar circular_prg_task;
    /**
     * Static copies of the latest parsed counts, read by initData. They persist across fragment
     * instances, so markedDays keeps its previous value when a response omits that key.
     */
    static int totalDays = 0;
    static int presentDays = 0;
    static int absentDays = 0;
    static int presentPerCent = 0, absentPerCent = 0, markedDays = 0, workingDays = 0;
    /**
     * Per-response working values filled in onTaskComplete before being copied into the static
     * fields above.
     */
    int absent = 0, present = 0, total = 0, workingdays = 0, pPerCent = 0, aPerCent = 0;

    public StatsFragment() {

    }

    public static StatsFragment newInstance(String param) {
        statsFragment = new StatsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        statsFragment.setArguments(args);
        return statsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stats, container, false);
        context = getActivity();
        initView();
        createData();
        return view;
    }

    private void createData() {
        // Without a connection only a toast is shown and no request is sent, so the loader stays
        // hidden and the statistics keep their inflated or previous values.
        if (Tools.isNetworkAvailable(getContext())) {

            try {

                progressBar.setVisibility(View.VISIBLE);
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                // The body always carries Config.CURRENT_DATE_TIMESTAMP as date. Students add
                // school, batch and user ids from childData; employees send an empty batchId, type
                // employee and ids from profileM. Any other defaultUser sends only the date.
                JSONObject obj = new JSONObject();
                obj.put("date", Config.CURRENT_DATE_TIMESTAMP);
                switch (Edusense.defaultUser) {
                    case "Student": {
                        obj.put("schoolId", Edusense.childData.getSchoolId());
                        obj.put("batchId", Edusense.childData.getBatchId());
                        obj.put("userId", Edusense.childData.getId());
                    }
                    break;
                    case "Employee": {

                        obj.put("schoolId", Edusense.profileM.getSchoolId());
                        obj.put("batchId", "");
                        obj.put("type", "employee");
                        obj.put("userId", Edusense.profileM.getUserId());
                    }
                    break;

                }

                // The call returns before the response arrives; onTaskComplete or onTaskFailed is
                // invoked later on this listener. If building the JSON throws, the exception is
                // only logged and the loader shown above stays visible.
                CommonFunc.getServerData("statisticsReport", obj.toString(), this);
            } catch (Exception exParm) {
                exParm.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Internet", Toast.LENGTH_LONG).show();

        }
    }

    private void initView() {
        circular_prg_task = (ProgressBar) view.findViewById(R.id.circular_prg_task);
        present_percent = (TextView) view.findViewById(R.id.present_percent);
        performance = (TextView) view.findViewById(R.id.performance);
        tvWorkingDays = (TextView) view.findViewById(R.id.tv_working_days);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        lyt_stats = (LinearLayout) view.findViewById(R.id.lyt_stats);
        no_of_days_present = (TextView) view.findViewById(R.id.no_of_days_present);
        tvMarkedDays = (TextView) view.findViewById(R.id.tv_marked_days);
        progressBar = view.findViewById(R.id.loadingpanel);

    }

    /**
     * Both branches render the same fields. A presentPerCent of 70 or more is rated good and
     * anything lower is rated bad.
     */
    public static void initData() {
        try {
            // Rendering is the same whichever branch runs. presentPerCent also drives the circular
            // progress, whose default ProgressBar range is 0 to 100.
            if (Edusense.childData != null) {
                lyt_stats.setVisibility(View.VISIBLE);
                lyt_not_found.setVisibility(View.GONE);

                if (presentPerCent >= 70) {
                    performance.setText(context.getResources().getString(R.string.good));
                } else if (presentPerCent < 70) {
                    performance.setText(context.getResources().getString(R.string.bad));
                }

                no_of_days_present.setText(String.valueOf(presentDays));
                tvMarkedDays.setText(String.valueOf(markedDays));
                circular_prg_task.setProgress(presentPerCent);
                String present = String.valueOf(presentPerCent) + context.getResources().getString(R.string.percentage_symbol);
                String absent = String.valueOf(absentPerCent) + context.getResources().getString(R.string.percentage_symbol);
                present_percent.setText("(" + present + ")");

                tvMarkedDays.setText("" + markedDays);
                tvWorkingDays.setText("" + workingDays);
            } else {
                lyt_stats.setVisibility(View.VISIBLE);
                lyt_not_found.setVisibility(View.GONE);
                if (presentPerCent >= 70) {
                    performance.setText(context.getResources().getString(R.string.good));
                } else if (presentPerCent < 70) {
                    performance.setText(context.getResources().getString(R.string.bad));
                }

                no_of_days_present.setText(String.valueOf(presentDays));
                tvMarkedDays.setText(String.valueOf(markedDays));
                circular_prg_task.setProgress(presentPerCent);
                String present = String.valueOf(presentPerCent) + context.getResources().getString(R.string.percentage_symbol);
                String absent = String.valueOf(absentPerCent) + context.getResources().getString(R.string.percentage_symbol);
                present_percent.setText("(" + present + ")");
                tvMarkedDays.setText("" + markedDays);
                tvWorkingDays.setText("" + workingDays);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskComplete(String result) {
        try {
            // Callbacks can arrive after the fragment is detached. isAdded skips the work then,
            // because getResources throws IllegalStateException on a detached fragment.
            if (isAdded()) {
                progressBar.setVisibility(View.GONE);


                try {

                    JSONObject mJsonObjectResult = new JSONObject(result);
                    JSONObject mJsonObjectData = mJsonObjectResult
                            .getJSONObject("data");
                    // Counts are read with getString and then parsed, so both bare and quoted
                    // numbers in the JSON are accepted. A non-numeric value throws
                    // NumberFormatException, which bypasses the JSONException handler; the outer
                    // catch logs it and the display is not updated.
                    absent = Integer.parseInt(mJsonObjectData.getString("absent"));
                    present = Integer.parseInt(mJsonObjectData.getString("present"));
                    workingdays = Integer.parseInt(mJsonObjectData.getString("workingDay"));
                    if (mJsonObjectData.has("markedDays")) {
                        markedDays = Integer.parseInt(mJsonObjectData.getString("markedDays"));
                    }

                    // Percentages use markedDays, not working days, as the base and truncate
                    // toward zero: 18 present of 20 marked gives 90 and 10, and 2 of 3 gives 66
                    // and 34. If either count is zero, present, absent and both percentages become
                    // 0, which avoids division by zero, while the working-day count is still
                    // shown.
                    if (workingdays > 0 && markedDays > 0) {
                        pPerCent = (present * 100) / markedDays;
                        aPerCent = 100 - pPerCent;
                    } else {
                        present = absent = 0;
                        pPerCent = aPerCent = 0;
                    }


                    totalDays = workingdays;
                    presentDays = present;
                    workingDays = workingdays;
                    absentDays = absent;
                    presentPerCent = pPerCent;
                    absentPerCent = aPerCent;
                    // initData must run after the static copies are set, because it reads only
                    // those static fields.
                    initData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onTaskFailed(Exception e) {
        try {
            if (isAdded()) {
                // Only the loader is hidden; any statistics already on screen are left as they
                // were.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
