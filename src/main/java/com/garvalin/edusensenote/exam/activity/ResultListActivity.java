/*
 * Shows a student's term result reports and opens each one as a file, downloading it from S3 first
 * when there is no usable local copy. For an anonymous user, onCreate shows only a placeholder
 * layout. For other users it loads the Term-I and Term-II result rows for the current child, binds
 * the two term rows and fetches the recorded S3 download transfers. A tap on a term row checks the
 * result against the child. beginDownload then either opens the file saved under the result's key
 * or starts a transfer, and that transfer's DownloadListener opens the file once it completes. The
 * observers list is shared by needsDownload, beginDownload and onDestroy, so initS3 must fill it
 * before any tap.
 */
package com.garvalin.edusensenote.exam.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.exam.model.ResultModel;
import com.garvalin.edusensenote.home.activity.MyFilesActivity;
import com.garvalin.edusensenote.report.activity.ReportActivity;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.MainFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ResultListActivity extends SuperActivity {
    private static String TAG = ReportActivity.class.getSimpleName();

    /**
     * Each row's click handler passes its matching ResultModel to checkResultAndDownload.
     */
    LinearLayout term1, term2;
    Toolbar toolbar;
    ActionBar actionBar;
    LinearLayout main_layout;
    Context context;
    boolean status;

    /**
     * Holds the recorded download transfers plus every download started here; needsDownload
     * searches it by file path and onDestroy strips its listeners.
     */
    private List<TransferObserver> observers;
    ResultModel term1ResultModel, term2ResultModel;
    TransferUtility transferUtility;
    /**
     * Created in initView and shown while a download runs; DownloadListener opens the finished
     * file only if the dialog is still showing.
     */
    private ProgressDialog progressDialog;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        // An anonymous user gets only the placeholder and toolbar, so the term views, dialog, S3
        // utility and observers stay null; the null checks in onDestroy cover this.
        if (Edusense.defaultUser.equals("Anonymous")){
            setContentView(R.layout.anonymous_layout);
            initToolbar();
        }else {
            setContentView(R.layout.report_list_activity);
            initToolbar();
            // Order matters: initView creates the term views and the dialog that initListener and
            // beginDownload use, and initS3 fills observers before any tap can reach
            // needsDownload.
            initData();
            initView();
            initListener();
            initS3();
        }


    }

    private void initData() {
        transferUtility = CognitoClient.getTransferUtility(ResultListActivity.this);
        // Both models stay null for a user with no child (a teacher); checkResultAndDownload treats
        // null as "not issued".
        if (Edusense.childData != null) {
            term1ResultModel = Database.getTermResult(Edusense.childData.getId(),"Term-I");
            term2ResultModel = Database.getTermResult(Edusense.childData.getId(),"Term-II");
        }
    }

    private void initView() {
        try {



        term1 = (LinearLayout) findViewById(R.id.term1);
        term2 = (LinearLayout) findViewById(R.id.term2);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);

        // Students see both terms and employees see only Term-I; any other user type keeps the
        // layout's own visibility.
        switch (Edusense.defaultUser){
            case "Student":
                term2.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.VISIBLE);
                break;
            case "Employee":
                term2.setVisibility(View.GONE);
                main_layout.setVisibility(View.VISIBLE);
                break;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.downloading));
        // Touching outside dismisses the dialog but does not cancel the transfer, so a download
        // that later completes shows only a toast and does not open the file.
        progressDialog.setCanceledOnTouchOutside(true);

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.report));
    }

    private void initListener() {
        term1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkResultAndDownload(term1ResultModel);
            }
        });
        term2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkResultAndDownload(term2ResultModel);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is consumed by returning true; only Up finishes the activity, with a slide
        // animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        status = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, not just on first creation.
        SyncService.startService(Edusense.getInstance());
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops transfers that outlive the activity from calling back into
        // it, and dismissing a showing dialog avoids a leaked window.
        if (observers != null) {
            for (TransferObserver observer : observers) {
                observer.cleanTransferListener();
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void checkResultAndDownload(ResultModel model) {
        // A result counts as issued only when it exists, has a student id, and that id equals the
        // current child's id; every other case shows the same toast. A model is non-null only if
        // childData was non-null in initData.
        if (model != null) {
            if (model.getStUserId() != null) {
                if (model.getStUserId().equals(Edusense.childData.getId())) {
                    // The result's stored file name serves both as the S3 key and as the local
                    // file name.
                    beginDownload(model.getFileF().getsName());
                } else {
                    Toast.makeText(this, "Result not issued", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "Result not issued", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Result not issued", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The local copy is found by S3 key alone. A file already saved under that key is opened
     * directly, and no new download is made, unless its latest transfer did not complete.
     */
    private void beginDownload(String key) {
        // Example: key report1.pdf maps to <external storage>/EdusenseNote/Received/report1.pdf.
        String path = Environment.getExternalStorageDirectory()
                + File.separator + "EdusenseNote" + File.separator + "Received";

        // This field points at the most recently started download; each DownloadListener keeps
        // the file it was created for.
        file = new File(path, key);

        if (needsDownload(file)) {


            // Initiate the download

                TransferObserver observer = transferUtility.download(
                        "eduschool",
                        key,
                        file
                );
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                Intent notificationIntent = new Intent(this, MyFilesActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Adding the TransferListener
                observers.add(observer);
                // DownloadListener captures the current file field when it is constructed, so it
                // opens this download's file even if a later tap reassigns file.
                observer.setTransferListener(new DownloadListener());
                progressDialog.show();

        } else {
            try {
                // Opening a local copy that needs no download; any failure is only logged.
                MainFileUtils.openFile(Edusense.getInstance(), file, "file");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    private boolean needsDownload(File target) {
        // Keeps the last observer in the list whose path matches, so a later transfer for the same
        // file wins over earlier ones.
        TransferObserver last = null;
        for (TransferObserver observer : observers) {
            if (target.getAbsolutePath().equals(observer.getAbsoluteFilePath())) {
                last = observer;
            }
        }
        // With no transfer, or a completed one, a download is needed only when the file is
        // missing; for example, a completed transfer whose file was deleted returns true.
        if (last == null || TransferState.COMPLETED.equals(last.getState())) {
            return !target.exists();
        }
        // Any other state means the last transfer did not finish. One that is still waiting,
        // running or paused is cancelled first, then a fresh download is requested.
        if (!TransferState.FAILED.equals(last.getState()) && !TransferState.CANCELED.equals(last.getState())) {
            transferUtility.cancel(last.getId());
        }
        return true;
    }

    private void initS3() {
        transferUtility = CognitoClient.getTransferUtility(this);

        // Loads every download transfer TransferUtility has recorded, including ones from earlier
        // sessions, so needsDownload can see unfinished ones.
        observers = transferUtility.getTransfersWithType(TransferType.DOWNLOAD);

        for (TransferObserver observer: observers) {

            HashMap<String, Object> map = new HashMap<String, Object>();
            if (!TransferState.COMPLETED.equals(observer.getState())
                    && !TransferState.FAILED.equals(observer.getState())
                    && !TransferState.CANCELED.equals(observer.getState())) {
            }
        }
    }

    private class DownloadListener implements TransferListener {
        /**
         * Copied from the outer file field at construction, so each listener keeps the file of its
         * own download.
         */
        private final File target = file;

        @Override
        public void onError(int id, Exception e) {
            // An error only closes the dialog and logs the exception; no toast is shown.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            e.printStackTrace();

        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            // States are compared by name. On COMPLETED the file opens only while the dialog is
            // still showing, but the toast shows either way.
            if (newState.toString().equals("COMPLETED")) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                    try {
                        MainFileUtils.openFile(Edusense.getInstance(), target, "file");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();

            } else if (newState.toString().equals("FAILED")) {
                // FAILED shows a toast and closes the dialog; other states, such as CANCELED from
                // needsDownload, are ignored.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();

                }
            }

        }
    }

}
