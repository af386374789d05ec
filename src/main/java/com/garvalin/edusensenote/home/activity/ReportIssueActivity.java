/*
 * Lets a user choose a request category, type a description, attach images, videos, files or a
 * voice recording, and send it all to the server as a "reportIssue" request. Each attachment is a
 * child row of compose_layout whose tag holds its Uri. On send, rows with local Uris are uploaded
 * through the S3 transfer utility, and each upload reports back through onStateChanged; when the
 * completed count reaches the child count, createData posts the JSON body. With no rows,
 * createData runs at once. The reply arrives in onTaskComplete or onTaskFailed, which close the
 * progress dialog opened on send.
 */
package com.garvalin.edusensenote.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.interfacePref.Upload;
import com.garvalin.edusensenote.interfacePref.UploadListener;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.RevealAdapter;
import com.garvalin.edusensenote.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.reveal.RevealFrameLayout;

/**
 * Implements AsyncTaskListener to receive the server reply in onTaskComplete and onTaskFailed, and
 * Upload to receive upload state changes in onStateChanged.
 */
public class ReportIssueActivity extends SuperActivity implements AsyncTaskListener, Upload {

    /**
     * Holds the application context set in onCreate, used for path lookups, MediaPlayer creation
     * and upload listeners.
     */
    Context context;
    Activity activity;
    // Views
    Toolbar toolbar;
    ActionBar actionBar;
    Button send_btn;
    AppCompatSpinner request_spinner;
    EditText request_edit;
    LinearLayout compose_layout,main_layout;
    private static final String TAG = ReportIssueActivity.class.getSimpleName();
    // Attach FIle
    LinearLayout mRevealView;
    RevealFrameLayout reveal_frame;
    // Boolean Check
    boolean hidden = true;
    GridView gridView = null;
    String action_type;
    Edusense global;
    Uri uri=null;
    /**
     * Entries of the form {fileName, size}, sent as the "files" field; the send button replaces it
     * with an empty array before each attempt.
     */
    JSONArray attachFile=new JSONArray();
    LayoutInflater inflater;
    /**
     * Number of uploads that reached COMPLETED in the current send; reset to 0 on each send click
     * and compared with the compose_layout child count.
     */
    int count=0;
    // Upload Files
    TransferUtility transferUtility;
    /**
     * Upload transfers known to the transfer utility; beginUpload appends each new observer here.
     */
    List<TransferObserver> observers;
    ProgressDialog progressDialog;
    /*Audio Recorder*/
    long startTimer = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTimer = 0L;
    MediaRecorder recorder = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Index into both output_formats and file_ext, so the two arrays must stay in the same order:
     * 0 gives MPEG_4 with ".mp4", 1 gives THREE_GPP with ".3gp".
     */
    int currentFormat = 0;
    /**
     * Timer ticks since the last record press; each tick adds 1, and the bar's max is 100.
     */
    int progressCount = 0;
    TextView startTimeText, voice_title;
    int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    ProgressBar record_progress;
    String[] file_ext = {".mp4", ".3gp"};
    Timer timer;
    /**
     * True from a record press until pause, save or cancel; the save and dialog-cancel handlers
     * use it to decide whether the recorder still needs stopping.
     */
    boolean isRecorderRunning = false;
    /**
     * Path of the latest recording, set by startRecord through getFilename, so each record press
     * writes a new file.
     */
    String voiceFile;
    /**
     * The audio dialog, stored as a field so the button listeners built before it exists can
     * dismiss it; assigned near the end of audioRecordDialog.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be looked up before initToolbar, initReveal and initListener run, because
        // those methods attach listeners and adapters to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        context=getApplicationContext();
        activity=this;
        global=Edusense.getInstance();
        inflater=LayoutInflater.from(this);
        reveal_frame=(RevealFrameLayout)findViewById(R.id.reveal_frame);
        mRevealView=(LinearLayout)findViewById(R.id.reveal_items);
        compose_layout=(LinearLayout)findViewById(R.id.compose_file_layout);
        main_layout=(LinearLayout)findViewById(R.id.main_layout);
        // The panel starts invisible to match hidden being true; revealCall relies on the two
        // agreeing.
        reveal_frame.setVisibility(View.INVISIBLE);
        gridView=(GridView)findViewById(R.id.gridView);
        gridView.setNumColumns(3);
        send_btn=(Button)findViewById(R.id.send);
        request_spinner=(AppCompatSpinner)findViewById(R.id.request_spinner);
        request_edit=(EditText) findViewById(R.id.title_compose);
        // The transfer utility is fetched here and again in initReveal; uploads started later
        // register through it.
        transferUtility= CognitoClient.getTransferUtility(this);
        observers=transferUtility.getTransfersWithType(TransferType.UPLOAD);
        initToolbar();
        initReveal();
        initListener();
    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.reports_issue));

    }

    private void initListener() {

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting count and attachFile keeps a second send from counting completions or
                // file entries left over from an earlier attempt.
                count=0;
                attachFile=new JSONArray();
                // Closes the attachment panel if it is open before validating input.
                if(!hidden) hidden= DefaultViews.revealCall(mRevealView, reveal_frame,false);
                // An empty description shows a toast and nothing is sent.
                if(request_edit.getText().toString().length()<=0){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.type_report_msg),Toast.LENGTH_SHORT).show();
                }
                else if(request_edit.getText().toString().length()<=0){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.type_report_msg),Toast.LENGTH_SHORT).show();
                }
                else{
                    // The dialog cannot be cancelled by the user; it is dismissed by createData's
                    // offline branch, beginUpload's catch block, onTaskComplete, onTaskFailed, or
                    // a FAILED transfer.
                    progressDialog=new ProgressDialog(ReportIssueActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getResources().getString(R.string.sending_suggestion));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    // With at least one attachment row, the upload runs first and onStateChanged
                    // calls createData once every transfer completes; otherwise the request is
                    // posted directly.
                    if (compose_layout.getChildCount() > 0)  uploadFile();
                    else createData();
                }
            }
        });
        request_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                if(!hidden) hidden= DefaultViews.revealCall(mRevealView, reveal_frame,false);
                // The selected label is first mapped to an index, then the index picks the hint.
                // The match is exact and case-sensitive, so "Question" gives 1 and the
                // type_quesition hint, while any other label falls to -1 and the type_other hint.
                String text=request_spinner.getItemAtPosition(position).toString();
                int i=0;
                switch (text){
                    case "Suggestion": i=0;
                        break;
                    case "Question": i=1;
                        break;
                    case "Complaint": i=2;
                        break;
                    default: i=-1;
                        break;
                }
                switch (i){
                    case 0:
                        request_edit.setHint(getResources().getString(R.string.type_suggestion));
                        break;
                    case 1:
                        request_edit.setHint(getResources().getString(R.string.type_quesition));
                        break;
                    case 2:
                        request_edit.setHint(getResources().getString(R.string.type_complain));
                        break;
                    default:
                        request_edit.setHint(getResources().getString(R.string.type_other));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attach, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Closes the panel first so it is not left open during the exit transition, then
            // finishes with a slide animation.
            case android.R.id.home:
                if(!hidden) hidden= DefaultViews.revealCall(mRevealView, reveal_frame,false);
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            case R.id.action_attach:
               // Toggles the panel; revealCall receives the current state and returns the new one.
               hidden=DefaultViews.revealCall(mRevealView, reveal_frame,hidden);
                break;
        }
        // Returns true for every item, including ids that neither case handles.
        return true;
    }


    /**
     * Builds the request body with type, description, userId and files, then sends it through
     * CommonFunc.getServerData with this activity as listener, so the reply comes back through
     * onTaskComplete or onTaskFailed.
     */
    private void createData(){

        if(Tools.isNetworkAvailable(getApplicationContext())){
            try{
                JSONObject object=new JSONObject();
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                object.put("type",request_spinner.getSelectedItem());
                object.put("description",request_edit.getText().toString());
                object.put("userId",Edusense.profileM.getUserId());
                // attachFile already holds the entries that beginUpload recorded under each file's
                // new unique name.
                object.put("files",attachFile);
                CommonFunc.getServerData("reportIssue",object.toString(),this);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Offline: the progress dialog is closed and a snackbar is shown; nothing is sent.
            if (progressDialog != null) progressDialog.dismiss();
            Constant.showSnackBar(main_layout,"Internet");
        }

    }


    /**
     * Collects a {fileName, size} entry for each attachment row into attachFile, reading each
     * row's Uri back from the tag that fileView set.
     */
    private void manageFileData(){

        for (int i = 0; i < compose_layout.getChildCount(); i++) {
            // Only ViewGroup children count as attachment rows; any other child view is skipped.
            if(compose_layout.getChildAt(i) instanceof ViewGroup){
                View mChild = compose_layout.getChildAt(i);
                JSONObject obj=new JSONObject();
                try {
                    obj.put("fileName", MainFileUtils.getFileName(getApplicationContext(),Uri.parse(mChild.getTag().toString())));
                    obj.put("size",MainFileUtils.getIntSize(getApplicationContext(),Uri.parse(mChild.getTag().toString())));
                    attachFile.put(obj);
                }catch (Exception e){
                    e.printStackTrace();
                }
                
            }
        }

    }


    /**
     * Walks the attachment rows and starts an upload for each one whose tag is a local Uri.
     */
    private void uploadFile(){

        for (int i = 0; i < compose_layout.getChildCount(); i++) {
            if(compose_layout.getChildAt(i) instanceof ViewGroup){
                View mChild = compose_layout.getChildAt(i);
                JSONObject obj=new JSONObject();
                try {
                    obj.put("fileName", MainFileUtils.getFileName(getApplicationContext(),Uri.parse(mChild.getTag().toString())));
                    obj.put("size",MainFileUtils.getIntSize(getApplicationContext(),Uri.parse(mChild.getTag().toString())));
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(!mChild.getTag().toString().startsWith("http://")){
                    beginUpload(mChild.getTag().toString());
                }
            }
        }

    }

    /**
     * Resolves the Uri to a file path, gives the file a unique name through getuniquefile, records
     * {fileName, size} under that new name, and starts an upload keyed by the same name.
     */
    private void beginUpload(String filePath) {
        try {
            // A null path shows a toast and returns before anything is recorded or uploaded.
            if (filePath == null) {
                Toast.makeText(this,getResources().getString(R.string.couldnt_find_path), Toast.LENGTH_LONG).show();
                return;
            }

            final String path = MainFileUtils.getPath(context, Uri.parse(filePath));
            // If the Uri cannot be resolved to a path, this attachment is neither recorded nor
            // uploaded.
            if (path != null) {
                final File file = new File(path);
                String newfilename = MainFileUtils.getuniquefile(file.getName());
                JSONObject obj = new JSONObject();
                try {

                    obj.put("fileName",newfilename);
                    obj.put("size", MainFileUtils.getIntSize(getApplicationContext(), Uri.parse(filePath)));
                    attachFile.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The observer is kept in observers, and its listener is an UploadListener
                // wrapping this activity, so state changes reach onStateChanged.
                TransferObserver observer = transferUtility.upload("eduschool", newfilename, file);
                observers.add(observer);
                observer.setTransferListener(new UploadListener(context,this));
            }
        }catch (Exception e){
            // Any failure while starting the upload closes the progress dialog and shows a network
            // snackbar.
            if (progressDialog != null) {
                progressDialog.dismiss();
                Constant.showSnackBar(compose_layout,"Network");
            }
            e.printStackTrace();
        }

    }


    /**
     * Fills the attachment grid from two resource arrays read by the same index,
     * attachment_name[i] and attachment_icon[i]. The loop reads exactly the first three entries,
     * so both arrays need at least three.
     */
    private void initReveal() {
        transferUtility= CognitoClient.getTransferUtility(this);
        observers=transferUtility.getTransfersWithType(TransferType.UPLOAD);
        TypedArray imgs = getResources().obtainTypedArray(R.array.attachment_icon);
        String[] type=getResources().getStringArray(R.array.attachment_name);
        final ArrayList<Reveal> attach=new ArrayList<>();
        for(int i=0;i<3;i++){
            Reveal att=new Reveal(type[i], imgs.getResourceId(i, -1));
            attach.add(att);
        }
        // The TypedArray is recycled once the resource ids have been copied into the Reveal items.
        imgs.recycle();

        gridView.setAdapter(new RevealAdapter(this, attach));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Items are dispatched by comparing their label with string resources. Audio asks
                // for RECORD_AUDIO if it is denied and otherwise opens the recorder dialog. After
                // a grant, onRequestPermissionsResult only shows a toast, so the user taps audio
                // again to record.
                if(attach.get(position).getName().equals(getResources().getString(R.string.audio))){
                    hidden=DefaultViews.revealCall(mRevealView, reveal_frame,hidden);
                    if (ContextCompat.checkSelfPermission(ReportIssueActivity.this, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(ReportIssueActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},Config.REQUEST_RECORD_PERMISSION);
                    } else audioRecordDialog();
                } else if(attach.get(position).getName().equals(getResources().getString(R.string.image))){
                    // action_type tells onCreateContextMenu and onContextItemSelected which
                    // capture option to offer.
                    action_type="Image";
                    hidden=DefaultViews.revealCall(mRevealView, reveal_frame,hidden);
                    showContextMenu(v);
                } else if(attach.get(position).getName().equals(getResources().getString(R.string.video))) {
                    action_type="Video";
                    hidden=DefaultViews.revealCall(mRevealView, reveal_frame,hidden);
                    showContextMenu(v);
                } else {
                    hidden=DefaultViews.revealCall(mRevealView, reveal_frame,hidden);
                    // Any other item opens the generic file picker after the storage permission
                    // check.
                    DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_FILE, activity,"File","open");
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // action_type is set just before showContextMenu. Any value other than "Image" gets the
        // video options, and both menus share the ids FIRST for gallery and FIRST + 1 for capture.
        if(action_type.equals("Image")) {
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.choose_from_gallery));
            menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST, getResources().getString(R.string.take_picture));
        } else{
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.choose_from_gallery));
            menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST, getResources().getString(R.string.record_video));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try{
            // FIRST opens the gallery picker; any other id launches the camera for a photo or a
            // video, based on action_type.
            if(item.getItemId() == Menu.FIRST)  DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_GALLERY, activity,"Gallery","open");
            else{
                if(action_type.equals("Image")) DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_PHOTO, activity, "Image");
                else DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_VIDEO, activity,"Video");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    private void showContextMenu(View view){

        // Registering, opening and unregistering in one step makes the menu open on a tap and
        // keeps it from also opening on a later long press of the same view.
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }


    /**
     * Builds the voice recorder dialog. It starts with only the record button and close row
     * visible and the progress bar at 0 of 100. voice_title, startTimeText and record_progress are
     * reassigned on each call, so VoiceTimerTask updates the views of the dialog currently
     * showing.
     */
    private void audioRecordDialog(){
        final AlertDialog.Builder builder= new AlertDialog.Builder(this);
        View view=LayoutInflater.from(this).inflate(R.layout.layout_audio_dailog, null);
        builder.setView(view);
        final LinearLayout lyt_close=(LinearLayout) view.findViewById(R.id.lyt_close);
        final LinearLayout layout_record=(LinearLayout) view.findViewById(R.id.layout_record);
        voice_title = (TextView) view.findViewById(R.id.voice_title);
        startTimeText = (TextView) view.findViewById(R.id.startTime);
        record_progress = (ProgressBar) view.findViewById(R.id.record_progress);
        final Button record_btn=(Button)view.findViewById(R.id.record_btn);
        final Button pause_btn=(Button)view.findViewById(R.id.pause_btn);
        Button close_btn=(Button)view.findViewById(R.id.close_btn);
        Button cancel_btn=(Button)view.findViewById(R.id.cancel_btn);
        Button save_btn=(Button)view.findViewById(R.id.save_btn);
        lyt_close.setVisibility(View.VISIBLE);
        layout_record.setVisibility(View.GONE);
        pause_btn.setVisibility(View.GONE);
        record_progress.setProgress(0);
        record_progress.setMax(100);

        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A record press resets the tick count, swaps record for pause, shows the
                // recording row, and starts a new recording into a fresh file.
                progressCount=0;
                record_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                lyt_close.setVisibility(View.GONE);
                layout_record.setVisibility(View.VISIBLE);
                startRecording();
                isRecorderRunning = true;
                // The title is set only when the new file already exists and is non-empty.
                if(voiceFile!=null){
                    File file = new File(voiceFile);
                    if (file.exists()) {
                        if (file.length() != 0) {
                            String titleText="Record "+ MainFileUtils.getFileNameWithoutExt(context, Uri.fromFile(file));
                            voice_title.setText(titleText);
                        }
                    }
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only dismisses the dialog; it does not touch the recorder or the timer.
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops the recorder and timer, then deletes the recorded file if it is
                // non-empty, so nothing is attached.
                dialog.dismiss();
                cancelRecording();
                isRecorderRunning = false;
                if(voiceFile!=null) {
                    File file = new File(voiceFile);
                    if (file.exists()) {
                        if (file.length() != 0) {
                            MainFileUtils.deleteFile(Uri.fromFile(file));
                        }
                    }
                }
            }
        });
        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops the current file for good; a later record press starts a new file. A
                // temporary MediaPlayer opens the stopped file only to read its duration into
                // startTimeText, and is released right away.
                stopRecording();
                isRecorderRunning = false;
                pause_btn.setVisibility(View.GONE);
                record_btn.setVisibility(View.VISIBLE);
                if (voiceFile != null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(voiceFile);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startTimeText.setText(DateFormater.getTimeDuration(mediaPlayer.getDuration()));
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save stops a running recording, then attaches the file as a "voice" row only if
                // it exists and is non-empty.
                dialog.dismiss();
                if (isRecorderRunning) {
                    stopRecording();
                    isRecorderRunning = false;
                }
                if (!isRecorderRunning) {
                    if (voiceFile != null) {
                        File file = new File(voiceFile);
                        if (file.exists()) {
                            if (file.length() != 0) {

                                fileView(file, "voice");
                            }
                        }
                    }
                }
            }
        });
        // Back or an outside tap stops a running recording; the file is kept but not attached.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (isRecorderRunning) {
                    stopRecording();
                    isRecorderRunning = false;
                }
            }
        });
        dialog=builder.create();
        dialog.show();
    }

    /**
     * Schedules VoiceTimerTask to run after 1000 ms and then every 1000 ms on a new Timer, then
     * starts the recorder. stopRecording and cancelRecording cancel that timer.
     */
    private void startRecording() {
        Log.e(TAG, "startRecording");
        startTimer = SystemClock.uptimeMillis();
        timer = new Timer();
        VoiceTimerTask task = new VoiceTimerTask();
        timer.schedule(task, 1000, 1000);
        startRecord();
    }

    private void startRecord(){
        // The recorder is created only when global.checkDirectory("Audio") returns true.
        if(global.checkDirectory("Audio")){
            try {
                // MediaRecorder requires this order: source, output format, encoder, output file,
                // then prepare and start; setting the encoder before the format would throw.
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(output_formats[currentFormat]);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // voiceFile is replaced with a fresh random path before each recording.
                voiceFile = getFilename();
                recorder.setOutputFile(voiceFile);
                recorder.setOnErrorListener(errorListener);
                recorder.setOnInfoListener(infoListener);
                try {
                    recorder.prepare();
                    recorder.start();
                } catch (IllegalStateException | IOException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void stopRecording() {
        Log.e(TAG, "stopRecording");

        // Cancelling the timer first stops further ticks from changing startTimeText during the
        // check below.
        if (timer != null) {
            timer.cancel();
        }
        // When the label still reads "00:00", no tick has happened and the recorder is only
        // released, because MediaRecorder.stop() throws if it is called with no data recorded yet.
        // Otherwise stopRecord runs the full stop.
        if (!startTimeText.getText().toString().equals("00:00")) {
            stopRecord();
        } else if (recorder != null) {
            recorder.release();
            recorder = null;
        }

    }
    /**
     * Stops, resets and releases the recorder, then clears the field so later checks see it as
     * gone; exceptions are printed.
     */
    private void stopRecord(){
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void cancelRecording() {
        Log.e(TAG, "cancelRecording");

        if (timer != null) {
            timer.cancel();
        }

        if (!startTimeText.getText().toString().equals("00:00")) {

            stopRecord();
        } else if (recorder != null) {
            recorder.release();
            recorder = null;
        }

    }

    /**
     * Builds Config.SDCARD_PATH/Audio/V<random int><ext>, creating the directory if needed.
     * nextInt can be negative, so with -42 and format 0 the path ends in "Audio/V-42.mp4".
     */
    private String getFilename() {
        File file = new File(Config.SDCARD_PATH, "Audio"); // Audio directory
        Random r = new Random();
        int newInt = r.nextInt();
        if (!file.exists()) {
            file.mkdirs();
        }
        return (file.getAbsolutePath() + "/" + "V" + newInt + file_ext[currentFormat]);
    }


    /**
     * Recorder errors and info events are only logged.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(android.media.MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Error: " + what + ", " + extra);
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Warning: " + what + ", " + extra);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // These request codes come from Config and match the permission requests made through
        // DefaultViews. After a grant, callIntent opens the matching picker or camera through a
        // key string. grantResults is checked for length because it is empty when the request is
        // interrupted.
        switch (requestCode) {
            case Config.ACTIVITY_SELECT_FILE:{
               if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                   Toast.makeText(this,getResources().getString(R.string.storage_accpt),Toast.LENGTH_SHORT).show();
                   DefaultViews.callIntent("file",activity);
               }
                else{
                   Toast.makeText(this,getResources().getString(R.string.storage_denied),Toast.LENGTH_SHORT).show();
               }
                break;
            }
            case Config.ACTIVITY_SELECT_GALLERY:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,getResources().getString(R.string.storage_accpt),Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("gallery",activity);
                }
                else{
                    Toast.makeText(this,getResources().getString(R.string.storage_denied),Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case Config.ACTIVITY_SELECT_PHOTO:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,getResources().getString(R.string.camera_accpt),Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("photo",activity);
                }
                else{
                    Toast.makeText(this,getResources().getString(R.string.camera_denide),Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case Config.ACTIVITY_SELECT_VIDEO:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,getResources().getString(R.string.video_accpt),Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("video",activity);
                }
                else{
                    Toast.makeText(this,getResources().getString(R.string.video_denied),Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // A granted record permission only shows a toast. When it is denied, the toast appears
            // only if the system still wants a rationale shown, so nothing appears after "don't
            // ask again".
            case Config.REQUEST_RECORD_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.record_accpt),Toast.LENGTH_SHORT).show();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        Toast.makeText(this,getResources().getString(R.string.record_denied),Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            default: {
                // Codes not handled here go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Runs on the Timer's own thread. It computes the elapsed time there and posts the view
     * updates through runOnUiThread, because views may only be changed on the UI thread.
     */
    public class VoiceTimerTask extends TimerTask {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTimer;
            // With timeSwapBuff at 0, updatedTimer equals the time since startTimer.
            updatedTimer = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTimer);
            // Seconds within the current minute, used only for the log: 75,000 ms gives 75 − 60 =
            // 15.
            long lastsec = TimeUnit.MILLISECONDS.toSeconds(updatedTimer)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                    .toMinutes(updatedTimer));
            Log.e(TAG, "Running Second : " + lastsec + " hms " + hms);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One step per tick, so with max 100 the bar fills after about 100 seconds
                        // of recording.
                        progressCount = progressCount+1;
                        if(startTimeText!=null) startTimeText.setText(hms);
                        if(record_progress!=null) record_progress.setProgress(progressCount);
                    } catch (Exception e) {}
                }
            });
        }
    }


    /**
     * Adds an attachment row chosen by substring of type: "image", "video" or "voice", and
     * anything else gets the generic file row. A mime type such as "video/mp4" picks the video
     * row. In every row, the close icon removes the row and deletes the file at its Uri.
     */
    private void fileView(final File file, String type) {

        final Uri selectedUri = Uri.fromFile(file);
        // Every row gets a 20 px bottom margin to separate it from the next one.
        LinearLayout.LayoutParams file_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        file_params.setMargins(0, 0, 0, 20);
        final View file_view;

        if (type.contains("image")) {
            file_view = inflater.inflate(R.layout.compose_attach_imageview, null);
            ImageView file_img=(ImageView)file_view.findViewById(R.id.attach_img_file);
            file_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView close=(ImageView)file_view.findViewById(R.id.close);
            TextView file_name=(TextView)file_view.findViewById(R.id.attach_file_name);
            TextView  file_size=(TextView)file_view.findViewById(R.id.attach_file_size);
            CustomViews.loadPicaso(activity,file_img,selectedUri.toString());
            file_name.setText(file.getName());
            file_size.setText(MainFileUtils.getSize(file.length()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        compose_layout.removeView(file_view);
                        MainFileUtils.deleteFile(selectedUri);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            file_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        MainFileUtils.openFile(getApplicationContext(), file,type);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.contains("video")) {
            file_view = inflater.inflate(R.layout.compose_attach_videoview, null);
            ImageView close=(ImageView)file_view.findViewById(R.id.close);
            TextView file_name=(TextView)file_view.findViewById(R.id.attach_file_name);
            TextView file_size=(TextView)file_view.findViewById(R.id.attach_file_size);
            // MediaPlayer.create returns null when it cannot open the file; the duration is then
            // left out of the label.
            MediaPlayer media=MediaPlayer.create(context,selectedUri);
            String duration = media != null ? " ("+ DateFormater.getTimeDuration(media.getDuration())+")" : "";
            if (media != null) media.release();
            // Shows at most the first 6 characters of the name plus the duration, so "lecture.mp4"
            // becomes "lectur" followed by the duration in parentheses.
            file_name.setText(file.getName().substring(0, Math.min(6, file.getName().length()))+duration);
            file_size.setText(MainFileUtils.getSize(file.length()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        compose_layout.removeView(file_view);
                        MainFileUtils.deleteFile(selectedUri);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.contains("voice")) {

            file_view = inflater.inflate(R.layout.compose_attach_voiceview, null);
            ImageView close = (ImageView) file_view.findViewById(R.id.close_icon);
            TextView file_name = (TextView) file_view.findViewById(R.id.attach_file_name);
            TextView file_size = (TextView) file_view.findViewById(R.id.attach_file_size);
            MediaPlayer media=MediaPlayer.create(context,selectedUri);
            // The voice label takes the first 6 characters of the recorded name, so
            // "V123456789.mp4" shows as "V12345".
            file_name.setText(file.getName().substring(0,6)+" ("+ DateFormater.getTimeDuration(media.getDuration())+")");
            media.release();
            file_size.setText(MainFileUtils.getSize(file.length()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        compose_layout.removeView(file_view);
                        MainFileUtils.deleteFile(selectedUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            file_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainFileUtils.openFile(getApplicationContext(), file,type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            file_view = inflater.inflate(R.layout.compose_attach_fileview, null);
            ImageView file_icon=(ImageView)file_view.findViewById(R.id.img_fileType);
            TextView file_size=(TextView)file_view.findViewById(R.id.attach_file_size);
            TextView file_name=(TextView)file_view.findViewById(R.id.attach_file_name);
            ImageView close=(ImageView)file_view.findViewById(R.id.close_icon);
            LinearLayout fil_click=(LinearLayout)file_view.findViewById(R.id.fil_click);
            file_name.setText(file.getName());
            file_size.setText(MainFileUtils.getSize(file.length()));
            file_icon.setImageResource(MainFileUtils.getFileIcon(file.getName()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        compose_layout.removeView(file_view);
                        MainFileUtils.deleteFile(selectedUri);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            fil_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        MainFileUtils.openFile(getApplicationContext(), file,type);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            });
        }
        // The tag must stay the Uri: uploadFile and manageFileData read it back with toString and
        // Uri.parse.
        file_view.setTag(selectedUri);
        file_view.setLayoutParams(file_params);
        file_view.setTop(1);
        // Adding the row is what makes the next send take the upload path instead of posting
        // directly.
        compose_layout.addView(file_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Canceled results and results without an intent are ignored.
        if(data!=null && resultCode==Activity.RESULT_OK){
            // Results with extras but no data Uri, as a capture intent may return, are first
            // written to a file through createNewFile(data, "image"). Other results carry a Uri
            // whose mime type comes from the ContentResolver.
            if (data.getExtras() != null && data.getData() == null) {
                try{
                    uri = MainFileUtils.createNewFile(data,"image");
                    File selectedFile = new File(uri.getPath());
                    String mimeType = MainFileUtils.getMimeType(selectedFile);
                    // A file with no detectable mime type is rejected with a toast.
                    if (mimeType == null)  Toast.makeText(getApplicationContext(),getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    else{
                        // getMBSize returning true leads to the too-large toast, so a false result
                        // means the size is acceptable.
                        Boolean fileSize = MainFileUtils.getMBSize(getApplicationContext(),uri);
                        if (!fileSize) {
                            String path = MainFileUtils.getPath(getApplicationContext(), uri);
                            File file=null;
                            if(path!=null)  file=new File(path);
                            String fileName = MainFileUtils.getFileName(getApplicationContext(), uri);
                            // The picked file is copied under "Sent" and shown through fileView,
                            // with its mime type as the row type, so "image/jpeg" selects the
                            // image row.
                            File newFile=MainFileUtils.createNewFile(file,fileName, "Sent");
                            if(newFile!=null)fileView(newFile, mimeType);
                            else Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();

                        } else Toast.makeText(getApplicationContext(),getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {

                try {
                    // For picker results, the mime type comes from the ContentResolver for the
                    // returned Uri.
                    uri = data.getData();
                    String mimeType =getContentResolver().getType(uri);
                    if (mimeType == null)  Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    else {
                        Boolean fileSize = MainFileUtils.getMBSize(getApplicationContext(), uri);
                        if (!fileSize) {
                            String path = MainFileUtils.getPath(getApplicationContext(), uri);
                            File file=null;
                            if(path!=null)  file=new File(path);
                            String fileName = MainFileUtils.getFileName(getApplicationContext(), uri);
                            File newFile=MainFileUtils.createNewFile(file,fileName, "Sent");
                            if(newFile!=null)fileView(newFile, mimeType);
                            else Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();

                        } else Toast.makeText(getApplicationContext(), getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }



    @Override
    public void onTaskComplete(String result) {
        // The progress dialog closes before parsing, so a malformed reply still releases the
        // screen.
        if (progressDialog != null) progressDialog.dismiss();
        try{
            JSONObject object=new JSONObject(result);
            String msg=object.getString("msg");
            // "success" shows a toast and a dialog whose button finishes the activity. "fail"
            // shows a failure toast. Any other msg value shows nothing; the match ignores case.
            if(msg.equalsIgnoreCase("success")) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.sent_successfully),Toast.LENGTH_SHORT).show();

                final View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_report_success, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.back_to_home), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ReportIssueActivity.this.finish();
                    }
                });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            } else if (msg.equalsIgnoreCase("fail")) Toast.makeText(getApplicationContext(),getResources().getString(R.string.faild_to_sent),Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFailed(Exception exception) {
        // A failed request closes the dialog and shows the failure toast; the form stays filled so
        // the user can send again.
        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.faild_to_sent),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStateChanged(int id, TransferState newState) {
        // Compares state names as text. Each COMPLETED increments count; with two attachment rows,
        // the second completion makes count equal 2 and triggers createData.
        if(newState.toString().equals("COMPLETED")) {
            count++;
            if (count == compose_layout.getChildCount()) {
                createData();
            }
        }
        else if(newState.toString().equals("FAILED")){
            // A FAILED upload closes the dialog and shows the failure toast; states other than
            // COMPLETED and FAILED are ignored.
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.faild_to_sent),Toast.LENGTH_SHORT).show();
        }
    }
}
