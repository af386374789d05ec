/*
 * Shows one note's comment thread and sends replies as typed text, a press-and-hold voice clip, a
 * clip recorded in a dialog, or an image, video or file attachment. onCreate binds the XmppConnect
 * service, wires views and listeners, then loads the thread from Database and marks its unseen
 * comments as seen; onResume repeats that load. Every reply ends in createData, which appends a
 * ChatModel to the shown list, posts JSON to the server, stores it locally and, once stored,
 * relays it over XMPP; non-text replies start an S3 upload first. Recording state lives in shared
 * fields, so each start must be paired with a stop or cancel.
 */
package com.garvalin.edusensenote.notes.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.Upload;
import com.garvalin.edusensenote.interfacePref.UploadListener;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.notes.adapter.ChatAdapter;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.RevealAdapter;
import com.garvalin.edusensenote.widgets.frame.ViewProxy;
import com.garvalin.edusensenote.xmpp.LocalBinder;
import com.garvalin.edusensenote.xmpp.XmppConnect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.reveal.RevealFrameLayout;

public class ReplyActivity extends SuperActivity implements AsyncTaskListener,Upload{

    private static final String TAG = ReplyActivity.class.getSimpleName();
    Toolbar toolbar;
    ActionBar actionBar;
    Context context;
    /**
     * mRevealView is the attachment grid panel inside reveal_frame; DefaultViews.revealCall opens
     * or closes it, and its return value is stored in hidden.
     */
    LinearLayout message_card,mRevealView;
    /**
     * Kept so the hold-to-record drag can change message_card's margins and reapply them; the cast
     * in initView requires message_card's parent to be a LinearLayout.
     */
    LinearLayout.LayoutParams message_cardParams;

    View slideText;
    /**
     * Upload observers: initS3 and initReveal load the uploads TransferUtility already tracks, and
     * beginUpload appends each new one.
     */
    private List<TransferObserver> observers;
    TransferUtility transferUtility;
    AlertDialog dialog;
    Uri uri=null;
    LinearLayout message_panel,recordPanel;
    ChatAdapter chatAdapter;
    Edusense global;
    /**
     * Static, so it is shared by every instance; userPreference refreshes it on each touch of the
     * voice button, and ARABIC selects the mirrored drag handling.
     */
    static String languageType;
    static final String ARABIC = "ar";
    /**
     * voiceFile is the absolute path of the latest recording, replaced by startRecord on every
     * start; the dialog buttons and addVoiceData read it.
     */
    String studentId,voiceFile,notificationId,action_type,fileTypeTosend="";
    EditText et_message;
    ArrayList<ChatModel> chatArrayList;
    ImageButton btn_send_txt,btn_send_voice,btn_send_hold;
    Activity activity;
    RecyclerView recycler_chat;
    LayoutInflater inflater;
    LinearLayoutManager linearLayoutManager;
    RevealFrameLayout reveal_frame;
    private File cameraImageFile;
    /**
     * True while the attachment panel is closed; every open or close stores revealCall's result
     * here, so the toolbar, back and send handlers know whether they must close it.
     */
    boolean hidden=true;
    GridView gridView=null;
    TextView voice_title,recordTimeText,startTimeText;
    JSONArray arr;
    float startedDraggingX = -1.0F;
    /**
     * Timer ticks compute updatedTime as timeSwapBuff plus the uptime elapsed since startTime;
     * with timeSwapBuff at its initial 0, a start at uptime 10,000 ms and a tick at 13,000 ms give
     * 3,000 ms, which DateFormater turns into the shown duration.
     */
    long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    Timer timer;
    /**
     * Hold-recording state: 1 from touch-down while the take is live, 2 once a slide cancels it.
     * Moves and the final lift act only while it is 1, so a cancelled take is never sent.
     */
    private int cancelled = 0;
    /**
     * Counts dialog timer ticks, one per second; with the bar maximum of 100 set in
     * audioRecordDialog, the bar fills after 100 seconds.
     */
    private int progressCount = 0;
    ProgressBar record_progress;
    MediaRecorder recorder=null;
    /**
     * Index into both output_formats and file_ext, which must stay aligned: 0 records MPEG_4 into
     * a ".mp4" file, and 1 would give THREE_GPP with ".3gp".
     */
    int currentFormat = 0;
    /**
     * Width of message_card, captured by a layout listener after touch-down; the drag code derives
     * the record panel's width from it.
     */
    int recordPanelWidth=0;
    int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4,
            MediaRecorder.OutputFormat.THREE_GPP };
    String file_ext[] = { ".mp4", ".3gp" };
    MediaPlayer mediaPlayer =null;
    String toUserName;
    XmppConnect mService;
    private boolean mBounded;
    /**
     * File Uri of the next non-text reply. It must be set before createData runs, because
     * createData reads its name and size and uploads it.
     */
    Uri selectedUri=null;
    /**
     * True while the dialog recorder runs, so save and the dialog's cancel listener stop it only
     * when needed.
     */
    boolean isRecorderRunning = false;
    /**
     * toJid is the XMPP address that createData relays to; randomNo is stored in each new
     * ChatModel.
     */
    String  randomNo, toJid;
    /**
     * Read from the intent with a default of true; false blocks typing, voice recording and
     * attaching, each with a toast.
     */
    boolean isReplayStatus=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Binding starts first because the service connects asynchronously and
        // createData needs it. initView must run before initReveal, initListener and initData
        // touch the views. initToolbar comes after initData so that toUserName is set for the
        // title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_chatting);
        context=getApplicationContext();
        activity=ReplyActivity.this;
        global = Edusense.getInstance();
        transferUtility = CognitoClient.getTransferUtility(this);
        doBindService();
        initS3();
        initPermission();
        initView();
        initReveal();
        initListener();
        initData();
        initToolbar();
    }

    private void initS3(){
        // Fills observers with the upload transfers TransferUtility already tracks, before any new
        // upload is added.
        observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
        for (TransferObserver observer : observers) {
            new HashMap<String, Object>();
            if (!TransferState.COMPLETED.equals(observer.getState())
                    && !TransferState.FAILED.equals(observer.getState())
                    && !TransferState.CANCELED.equals(observer.getState())) {
            }
        }
    }

    /**
     * Reads the thread's keys from the intent extras and does nothing when there are none; any
     * exception is printed and swallowed.
     */
    private void initData() {
        try {
            if (getIntent().getExtras() != null) {
                studentId = getIntent().getStringExtra("studentId");
                toUserName= getIntent().getStringExtra("toUserName");
                notificationId = getIntent().getStringExtra("noteId");
                randomNo = getIntent().getStringExtra("randomNo");
                toJid = getIntent().getStringExtra("p_jid");
                isReplayStatus = getIntent().getBooleanExtra("isReplayStatus",true);

                // Comments are selected by note id, the batchId extra, the student id and the
                // current user role.
                chatArrayList = Database.getComments(notificationId,getIntent().getStringExtra("batchId"),studentId,Edusense.defaultUser);
                // Runs on each load, so returning to the screen also marks comments that arrived
                // in the meantime.
                sendSeenChatStatustoServer();
                bindChatData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh adapter over chatArrayList on every load. stackFromEnd keeps the newest
     * comments at the bottom, and the scroll targets the last item: position 4 for five comments,
     * or 0 for an empty list.
     */
    private void bindChatData(){
        linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_chat.setLayoutManager(linearLayoutManager);
        recycler_chat.setHasFixedSize(false);
        chatAdapter=new ChatAdapter(chatArrayList,context,0);
        recycler_chat.setAdapter(chatAdapter);
        recycler_chat.smoothScrollToPosition(chatAdapter.getItemCount()!=0?chatAdapter.getItemCount()-1:0);
    }

    /**
     * Looks up every view that later handlers rely on. reveal_frame starts invisible, matching
     * hidden = true, and the grid uses three columns for the three attachment entries that
     * initReveal builds.
     */
    private void initView() {
        try{
            inflater=LayoutInflater.from(this);
            recycler_chat=findViewById(R.id.recycler_chat);
            et_message=findViewById(R.id.et_message);
            btn_send_txt=findViewById(R.id.btn_send_txt);
            btn_send_voice=findViewById(R.id.btn_send_voice);
            btn_send_hold=findViewById(R.id.btn_send_hold);
            message_panel=findViewById(R.id.message_panel);
            recordPanel=findViewById(R.id.record_panel);
            recordTimeText=findViewById(R.id.recording_time_text);
            slideText = findViewById(R.id.slideText);
            reveal_frame =findViewById(R.id.reveal_frame);
            mRevealView =findViewById(R.id.reveal_items);
            reveal_frame.setVisibility(View.INVISIBLE);
            gridView=(GridView)findViewById(R.id.gridView);
            message_card = (LinearLayout) findViewById(R.id.message_card);
            gridView.setNumColumns(3);
            message_cardParams=(LinearLayout.LayoutParams) message_card.getLayoutParams();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses toUserName from initData as the title and shows the up arrow, which
     * onOptionsItemSelected handles as android.R.id.home.
     */
    private void initToolbar(){
        try {
            toolbar=(Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar= getSupportActionBar();
            assert actionBar != null;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(toUserName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the language code into languageType; on failure the previous value stays.
     */
    private void userPreference(){
        try{
            languageType= Database.getPref().getLanguageCode();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initListener(){
        //send txt msg
        et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b && !isReplayStatus) {
                    Toast.makeText(context,context.getResources().getString(R.string.teacher_replay_status_block_message),Toast.LENGTH_SHORT).show();
                    et_message.setText("");
                    et_message.clearFocus();
                }
            }
        });

        // Both callbacks apply one rule: empty text shows the voice button and any text shows the
        // send button, so exactly one of the two is visible.
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String objMsg = charSequence.toString();
                if (objMsg.length() == 0) {
                    btn_send_voice.setVisibility(View.VISIBLE);
                    btn_send_txt.setVisibility(View.GONE);
                } else {
                    btn_send_voice.setVisibility(View.GONE);
                    btn_send_txt.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
                String objMsg = s.toString();
                if (objMsg.length() == 0) {
                    btn_send_voice.setVisibility(View.VISIBLE);
                    btn_send_txt.setVisibility(View.GONE);
                } else {
                    btn_send_voice.setVisibility(View.GONE);
                    btn_send_txt.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_send_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked replies get a role-specific toast: the "Employee" role sees the teacher
                // message and any other role sees the parent message.
                if(!isReplayStatus) {
                    if(Edusense.defaultUser.equals("Employee")) {
                        Toast.makeText(context,context.getResources().getString(R.string.teacher_replay_status_block_message),Toast.LENGTH_SHORT).show();
                    }else{ Toast.makeText(context,context.getResources().getString(R.string.parent_replay_status_block_message),Toast.LENGTH_SHORT).show();}
                    et_message.setText("");
                }else {
                    // Closes an open attachment panel before sending.
                    if (!hidden) {
                        hidden = DefaultViews.revealCall(mRevealView,reveal_frame,false);
                    }
                    // Whitespace-only text is not sent, because the length is checked after trim.
                    // createData clears the field, and focus is requested again from a runnable
                    // posted to the field.
                    if (et_message.getText().toString().trim().length() > 0) {
                        createData("text");
                        et_message.post(new Runnable() {
                            @Override
                            public void run() {
                                et_message.requestFocus();
                            }
                        });
                    }
                }
            }
        });

        //send voice msg
        btn_send_voice.setOnTouchListener(new View.OnTouchListener() {
            // Always returns true so this button keeps the whole gesture. While replies are
            // blocked, lifting the finger only shows a toast and nothing is recorded.
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(!isReplayStatus) {
                        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP){
                            Toast.makeText(context,context.getResources().getString(R.string.teacher_replay_status_block_message),Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        userPreference();
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN: {
                                // Touch-down marks the take as live, places the slide hint 30 px
                                // in at full opacity, and starts recording with its timer and a
                                // vibration.
                                cancelled = 1;
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                                params.leftMargin = pixelTodp(30);
                                slideText.setLayoutParams(params);
                                ViewProxy.setAlpha(slideText, 1);
                                startedDraggingX = -1;
                                startRecording("floating");
                                // Stops parent views from intercepting, so a horizontal drag keeps
                                // reaching this listener instead of being taken as a scroll.
                                btn_send_voice.getParent().requestDisallowInterceptTouchEvent(true);
                                recordPanel.setVisibility(View.VISIBLE);
                                // The listener records message_card's width after each layout
                                // pass; the record panel's width during the drag is derived from
                                // it.
                                ViewTreeObserver vto = recordPanel.getViewTreeObserver();
                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    // Wait until layout to get width of message_card
                                    public void onGlobalLayout() {
                                        recordPanelWidth = (message_card.getMeasuredWidth());
                                    }
                                });

                                // Swaps the text row for the record panel and shows "00:00" until
                                // the first timer tick.
                                btn_send_hold.setVisibility(View.VISIBLE);
                                recordTimeText.setText("00:00");
                                message_panel.setVisibility(View.GONE);
                                btn_send_voice.setVisibility(View.GONE);
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                // A take already cancelled by sliding ignores the rest of the drag.
                                if (cancelled != 1) {
                                    break;
                                }
                                // finalX is relative to the touched button, so it turns negative
                                // when the finger moves to the left of it.
                                float finalX = motionEvent.getX();
                                switch (languageType) {
                                    // Mirrored layout: below 200 the panel returns to full width,
                                    // above 350 the take is cancelled, and in between the panel
                                    // shrinks by twice the offset. With recordPanelWidth 600 and
                                    // finalX 250.7, the cast happens first, giving 600 − 250 × 2 =
                                    // 100.
                                    case ARABIC:
                                        if (finalX < 200) {
                                            btn_send_hold.setTranslationX(0);
                                            recordPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        } else if (finalX > 350) {
                                            cancelled = 2;
                                            startedDraggingX = -1;
                                            cancelRecording("floating");
                                            btn_send_hold.setTranslationX(0);
                                            message_cardParams.leftMargin = 8;
                                            message_card.setLayoutParams(message_cardParams);
                                        } else {
                                            btn_send_hold.setTranslationX(finalX);
                                            recordPanel.setLayoutParams(new LinearLayout.LayoutParams(recordPanelWidth - (int) finalX * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        }
                                        break;

                                    default:
                                        // Left-to-right: the panel widens by finalX and the right
                                        // margin grows by the same amount. With recordPanelWidth
                                        // 600 and finalX −50, the panel is 550 wide and the margin
                                        // is 58. A positive finalX restores full width and margin
                                        // 8.
                                        btn_send_hold.setTranslationX(finalX);
                                        recordPanel.setLayoutParams(new LinearLayout.LayoutParams(recordPanelWidth + (int) finalX, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        message_cardParams.rightMargin = 8 - (int) finalX;
                                        message_card.setLayoutParams(message_cardParams);

                                        if (finalX > 0) {
                                            btn_send_hold.setTranslationX(0);
                                            recordPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                            message_cardParams.rightMargin = 8;
                                            message_card.setLayoutParams(message_cardParams);

                                        }
                                        // Past 200 px to the left the take is cancelled and
                                        // cancelled becomes 2, so later moves and the lift are
                                        // ignored.
                                        if (finalX < -200) {
                                            btn_send_hold.setTranslationX(0);
                                            cancelled = 2;
                                            startedDraggingX = -1;
                                            cancelRecording("floating");
                                        }
                                        break;
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // On lift, only a live take is stopped and sent; stopRecording
                                // still drops it if no timer tick has happened.
                                if (cancelled == 1) {
                                    startedDraggingX = -1;
                                    stopRecording("floating");
                                }
                                break;
                            }
                            // A gesture cancelled by the system discards the take without sending
                            // it.
                            case MotionEvent.ACTION_CANCEL: {
                                startedDraggingX = -1;
                                cancelRecording("floating");
                                break;
                            }
                        }
                    }
                return true;
            }
        });
    }

    /**
     * Refreshes transferUtility and observers, then builds the attachment grid from the first
     * three entries of attachment_name and attachment_icon; each icon is a resource id, or -1
     * where the typed array has none.
     */
    private void initReveal(){
        // upload initializze
        transferUtility = CognitoClient.getTransferUtility(this);
        observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);

        TypedArray imgs = getResources().obtainTypedArray(R.array.attachment_icon);
        final String[] type = getResources().getStringArray(R.array.attachment_name);
        final ArrayList<Reveal> attach=new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Reveal att = new Reveal(type[i], imgs.getResourceId(i, -1));
            attach.add(att);
        }
        imgs.recycle();
        gridView.setAdapter(new RevealAdapter(ReplyActivity.this,attach));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Items are matched by display name against string resources. Anything that is not
                // audio, image or video opens the file picker, and every branch toggles the panel
                // first.
                if(attach.get(position).getName().equals(getResources().getString(R.string.audio))){
                    hidden= DefaultViews.revealCall(mRevealView,reveal_frame,hidden);
                    // The record permission's answer is handled in onRequestPermissionsResult,
                    // where a grant only shows a toast. The user picks audio again to open the
                    // dialog.
                    if (ContextCompat.checkSelfPermission(ReplyActivity.this, Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(ReplyActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                                Config.REQUEST_RECORD_PERMISSION);
                    }else{
                        audioRecordDialog();
                    }
                }else if(attach.get(position).getName().equals(getResources().getString(R.string.image))){
                    // action_type must be set before showContextMenu, because onCreateContextMenu
                    // and onContextItemSelected read it.
                    action_type="Image";
                    hidden= DefaultViews.revealCall(mRevealView,reveal_frame,hidden);
                    showContextMenu(v);
                }
                else if(attach.get(position).getName().equals(getResources().getString(R.string.video))){
                    action_type="Video";
                    hidden= DefaultViews.revealCall(mRevealView,reveal_frame,hidden);
                    showContextMenu(v);
                }
                else{
                    hidden= DefaultViews.revealCall(mRevealView,reveal_frame,hidden);
                    DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_FILE,activity,"File","open");
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if(action_type.equals("Image")) {
            menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.choose_from_gallery));
            menu.add(Menu.NONE, 2, Menu.FIRST, getResources().getString(R.string.take_picture));
        }else{
            menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.choose_from_gallery));
            menu.add(Menu.NONE, 2, Menu.FIRST, getResources().getString(R.string.record_video));
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // Item 1 opens the gallery after the storage permission check. Otherwise, a photo
            // first gets a new target file, kept in cameraImageFile because onActivityResult reads
            // it after the camera returns.
            if (item.getItemId() == 1) {
                DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_GALLERY,activity,"Gallery","open");
            } else {
                if(action_type.equals("Image")){
                    cameraImageFile = DefaultViews.createNewCameraImageFile();
                    DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_PHOTO,activity,"Image",cameraImageFile);
                }else{
                    DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_VIDEO,activity,"Video");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registering, opening and unregistering in one step shows the menu for this tap only, so the
     * grid cell gains no lasting long-press menu.
     */
    private void showContextMenu(View view){
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * The dialog starts with only the record and close controls. Record starts a take, pause stops
     * it and shows its length, save sends the latest take, and cancel deletes it. The progress bar
     * runs from 0 to 100, one step per second.
     */
    private void audioRecordDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_audio_dailog, null);
        builder.setView(view);
        final LinearLayout lyt_close=(LinearLayout)view.findViewById(R.id.lyt_close);
        final LinearLayout layout_record=(LinearLayout)view.findViewById(R.id.layout_record);
        voice_title=(TextView)view.findViewById(R.id.voice_title);
        startTimeText=(TextView) view.findViewById(R.id.startTime);
        record_progress=(ProgressBar) view.findViewById(R.id.record_progress);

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
                // Each press starts a new take with a new file name, so a take recorded before an
                // earlier pause stays on disk but is no longer the one saved. The title is set
                // only if the file already holds data.
                record_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                lyt_close.setVisibility(View.GONE);
                layout_record.setVisibility(View.VISIBLE);
                startRecording("dialog");
                isRecorderRunning=true;
                if(voiceFile!=null){
                    File file = new File(voiceFile);
                    if(file.exists() && file.length()!=0) {
                        String titleText = "Record " + MainFileUtils.getFileNameWithoutExt(context, Uri.fromFile(file));
                        voice_title.setText(titleText);
                    }
                }
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only dismisses the dialog; it is visible only before recording starts, so
                // no recorder is running at that point.
                dialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops the recorder and deletes the take if it holds any data; nothing is
                // sent.
                dialog.dismiss();
                cancelRecording("dialog");
                isRecorderRunning=false;
                if(voiceFile!=null){
                    File file = new File(voiceFile);
                    if(file.exists() && file.length()!=0) {
                        MainFileUtils.deleteFile(Uri.fromFile(file));
                    }
                }
            }
        });

        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause finalizes the file rather than pausing it. A throwaway MediaPlayer then
                // prepares the file only to read its duration for startTimeText, and is released.
                stopRecording("dialog");
                isRecorderRunning=false;
                pause_btn.setVisibility(View.GONE);
                record_btn.setVisibility(View.VISIBLE);

                if(voiceFile!=null){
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
                dialog.dismiss();
                // A recording still in progress is stopped first; then the latest recording is
                // sent, also when pause has already stopped it.
                if(isRecorderRunning) {
                    stopRecording("dialog");
                    isRecorderRunning=false;
                }
                // The latest take is sent only when its file exists and is non-empty.
                if (voiceFile != null) {
                    File file = new File(voiceFile);
                    if (file.exists() && file.length()!=0) {
                        addVoiceData();
                    }
                }
            }
        });

        // A back press or outside tap stops the recorder and timer but keeps the file and sends
        // nothing.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if(isRecorderRunning) {
                    if(timer!=null) {timer.cancel();}
                    stopRecord();
                    isRecorderRunning=false;
                }
            }
        });
        // dialog is assigned before show, so the button handlers that dismiss it find it set.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * A 50 ms buzz marks the start and end of a hold recording; failures such as a missing
     * vibrator service are printed and ignored.
     */
    private void initVibrate(){
        try{
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(50);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onStateChanged(int id, TransferState newState) {
        if(newState.toString().equals("COMPLETED")){
        }
        else if(newState.toString().equals("FAILED")){
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.faild_to_sent),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTaskComplete(String result) {

    }

    @Override
    public void onTaskFailed(Exception ex) {

    }

    /**
     * Multiplies by 1 and rounds up, so the value stays in pixels: 30 gives 30 and 30.2 gives 31.
     */
    private static int pixelTodp( float pixels) {
        return (int) Math.ceil(1 * pixels);
    }

    private void startRecording(String type)
    {
        // A new Timer is created for each take; ticks start one second after the start and repeat
        // every second. The dialog variant resets progressCount, the hold variant vibrates, and
        // then the recorder starts.
        startTime = SystemClock.uptimeMillis();
        timer = new Timer();
        if(type.equals("dialog")) {
            progressCount = 0;
            VoiceTimerTaskDialog voiceTimerTask = new VoiceTimerTaskDialog();
            timer.schedule(voiceTimerTask,1000, 1000);
        }else{
            initVibrate();VoiceTimerTask voiceTimerTask = new VoiceTimerTask();
            timer.schedule(voiceTimerTask,1000, 1000);
        }
        startRecord();
    }

    private void startRecord(){
        // When checkDirectory("Audio") returns false, nothing is recorded and voiceFile keeps its
        // previous path. Source, format, encoder and output file are set in the order
        // MediaRecorder requires before prepare. Failures in prepare or start are printed, and the
        // recorder is left for stopRecord to release.
        if (global.checkDirectory("Audio")) {
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(output_formats[currentFormat]);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                voiceFile=null;
                voiceFile=getFilename();
                recorder.setOutputFile(voiceFile);
                recorder.setOnErrorListener(errorListener);
                recorder.setOnInfoListener(infoListener);
                try {
                    recorder.prepare();
                    recorder.start();
                }catch (IllegalStateException | IOException e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The timer is cancelled first, so no tick rewrites the time after the UI is reset. The hold
     * variant restores the text row and margin 8, stops the recorder, and sends only if a tick has
     * replaced the "00:00" set on touch-down. A take released before the first one-second tick
     * stays on disk unsent.
     */
    private void stopRecording(String type){
        if(timer!=null) {timer.cancel();}
        if(type.equals("dialog")) {
            stopRecord();
        }else{
            recordPanel.setVisibility(View.GONE);
            btn_send_hold.setVisibility(View.GONE);
            message_panel.setVisibility(View.VISIBLE);
            btn_send_voice.setVisibility(View.VISIBLE);
            message_cardParams.rightMargin = 8;
            message_card.setLayoutParams(message_cardParams);
            initVibrate();
            stopRecord();
            if(!recordTimeText.getText().toString().equals("00:00")){
                addVoiceData();
            }
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no data was captured; the catch absorbs it
     * and releases the recorder.
     */
    private void stopRecord(){
        try {
            // Both paths set recorder to null, so the next startRecord builds a fresh instance and
            // a repeated stop does nothing.
            if (null != recorder) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            if (null != recorder) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * The check is on the path string, not the file size. selectedUri is set from the path before
     * createData reads it; a null voiceFile throws, the exception is caught, and nothing is sent.
     */
    private void addVoiceData() {
        try {
            fileTypeTosend="voice";
            if (voiceFile.length() != 0) {
                File file = new File(voiceFile);
                selectedUri = Uri.fromFile(file);
                createData("voice");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    //create json object
    private void createData(String type){
        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
        // Builds one reply. For non-text types, arr gets a single file entry and the upload
        // starts. The ChatModel is then shown at once and the JSON goes to the server; the XMPP
        // relay follows only if the local insert succeeds.
        JSONObject json=new JSONObject();
        try {
            arr=new JSONArray();
            // A non-text file entry repeats the file name as sName and name, and adds the size and
            // a path built from that name; the upload starts before the server post.
            if(!type.equals("text")){
                try{
                    JSONObject fileObject=new JSONObject();
                    fileObject.put("type", type);
                    fileObject.put("sName", MainFileUtils.getFileName(getApplicationContext(),selectedUri));
                    fileObject.put("name", MainFileUtils.getFileName(getApplicationContext(),selectedUri));
                    fileObject.put("size", MainFileUtils.getIntSize(getApplicationContext(),selectedUri));
                    fileObject.put("path", "http://cdn.example/"+MainFileUtils.getFileName(getApplicationContext(),selectedUri));
                    arr.put(fileObject);
                    beginUpload(selectedUri.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            long timestamp= System.currentTimeMillis();
            String userName = "";
            // The sender name is the employee's full name, or the profile name when that is empty;
            // the same rule fills fromUserName below.
            if(Edusense.schoolData.getEmployeeInfo().getFullName().equals("")){
                userName = Edusense.profileM.getFullName();
            }else { userName = Edusense.schoolData.getEmployeeInfo().getFullName();}
            // The new ChatModel is appended and scrolled to before the server answers, with the
            // field's current text as its description.
            ChatModel chatModel=new ChatModel(notificationId,randomNo,true,userName, et_message.getText().toString(),String.valueOf(timestamp),type, Edusense.defaultUser,arr.toString(),null,"0","send","true");
            chatArrayList.add(chatModel);
            chatAdapter.notifyItemInserted(chatAdapter.getItemCount() - 1);
            recycler_chat.getLayoutManager().scrollToPosition(chatAdapter.getItemCount() - 1);
            recycler_chat.smoothScrollToPosition(chatAdapter.getItemCount() - 1);


            // commentId comes from a second clock read combined with the user id, and randomno
            // joins the user id, note id and commentId with underscores.
            String commentId = System.currentTimeMillis()+Edusense.profileM.getUserId();
            json.put("commentId",commentId);
            json.put("xmppSubject", "comment");
            json.put("fromUserId", Edusense.profileM.getUserId());
            json.put("toUserId", studentId);
            json.put("type", Edusense.defaultUser);
            json.put("batchId", Edusense.batchData.getId());
            json.put("description", et_message.getText().toString());
            json.put("notificationId", notificationId);
            json.put("msgType",type);
            json.put("randomno",Edusense.profileM.getUserId()+"_"+notificationId+"_"+commentId);
            json.put("files", arr);

            if(Edusense.schoolData.getEmployeeInfo().getFullName().equals("")){
                json.put("fromUserName", Edusense.profileM.getFullName());
            }else { json.put("fromUserName", Edusense.schoolData.getEmployeeInfo().getFullName());}
            json.put("toUserName", toUserName);
            json.put("receiver", "Student");
            json.put("seen","true");
            // Posts under "replyComment" with this activity as listener; its onTaskComplete and
            // onTaskFailed receive the outcome and ignore it.
            CommonFunc.getServerData("replyComment",json.toString(),this);
            if(Database.insertCommentSelf(json)){
                // The relay needs the service connection: mService is null until
                // onServiceConnected runs, and any exception here is printed like the others.
                getmService().xmpp.sendMessage(toJid,json.toString(),"comment",notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing runs for every type, even after an exception, and makes the TextWatcher show
        // the voice button again. Any typed text has already gone out as the description of a file
        // reply.
        et_message.setText("");

    }

    /**
     * Resolves the Uri to a filesystem path through MainFileUtils.getPath; without a path it shows
     * a toast and uploads nothing. The upload key is the file's name, and the new observer joins
     * observers with an UploadListener built for this activity.
     */
    private void beginUpload(String filePath) {
        if (filePath == null) {
            Toast.makeText(this, getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
            return;
        }

        File file = null;
        String abc= MainFileUtils.getPath(context,Uri.parse(filePath));
        if(abc!=null){
            file = new File(abc);
            TransferObserver observer = transferUtility.upload("eduschool",file.getName(),file);
            observers.add(observer);
            observer.setTransferListener(new UploadListener(context,this));
        }else{
            Toast.makeText(this, getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the UI the same way stopRecording does but never sends, and the recorded file is not
     * deleted here; only the dialog's cancel button deletes it.
     */
    private void cancelRecording(String type) {
        Log.e(TAG, "cancelRecording");
        if(timer!=null) {timer.cancel();}

        if(type.equals("dialog")) {
            stopRecord();
        }else{
            recordPanel.setVisibility(View.GONE);
            btn_send_hold.setVisibility(View.GONE);
            message_panel.setVisibility(View.VISIBLE);
            btn_send_voice.setVisibility(View.VISIBLE);
            message_cardParams.rightMargin = 8;
            message_card.setLayoutParams(message_cardParams);
            initVibrate();
            stopRecord();
        }
    }


    /**
     * Files go in a "Sent" folder, created on demand, and are named V plus the user id, an
     * underscore, the current millis and the format extension.
     */
    private String getFilename() {
        // For example, user id 42, clock 1700000000000 and format 0 give
        // ".../Sent/V42_1700000000000.mp4".
        File file = new File(MainFileUtils.getDirectoryPath(), "Sent" );
        if(!file.exists()) {
            file.mkdirs();
        }
        return (file.getAbsolutePath() + "/V" + Edusense.profileM.getUserId() + "_" + System.currentTimeMillis() + file_ext[currentFormat]);
    }


    /**
     * Recorder errors and info events are only logged; the recording state does not change.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Error: " + what + ", " + extra);
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Warning: " + what + ", " + extra);
        }
    };

    public class VoiceTimerTaskDialog extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread, so the elapsed time is computed here and the views are
            // updated through runOnUiThread.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTime);
            final long secs = (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // progressCount increases by one per tick on the UI thread. The null
                        // checks cover dialog views that have not been built yet, and any
                        // exception in the update is swallowed.
                        progressCount++;
                        if(startTimeText!=null) {
                            startTimeText.setText(hms);
                        }
                        if(record_progress!=null) {
                            record_progress.setProgress(progressCount);
                        }
                    }catch (Exception e){}
                }
            });
        }
    }

    /**
     * Same timing for the hold panel. Its text is what stopRecording compares with "00:00".
     */
    public class VoiceTimerTask extends TimerTask {

        @Override
        public void run() {
            // Elapsed time uses startTime from startRecording as in the dialog task, but no
            // progress count is kept; only recordTimeText changes.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTime);
            final long secs = (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(recordTimeText!=null) {
                            recordTimeText.setText(hms);
                        }
                    }catch (Exception e){}
                }
            });
        }
    }

    //basic option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_attach supplies the action_attach item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_attach, menu);
        return true;
    }
    //basic option Menu Item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes an open attachment panel and stops playback before finishing with the slide
        // animation. Attach is blocked with a role-specific toast, or else toggles the panel.
        // Every item, known or not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                if(!hidden) {
                    hidden=DefaultViews.revealCall(mRevealView,reveal_frame,false);
                }
                if(chatAdapter!=null) {
                    chatAdapter.stopPlayer();
                }
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            case R.id.action_attach:
                if(!isReplayStatus) {
                    if(Edusense.defaultUser.equals("Employee")) {
                        Toast.makeText(context,context.getResources().getString(R.string.teacher_replay_status_block_message),Toast.LENGTH_SHORT).show();
                    }else{ Toast.makeText(context,context.getResources().getString(R.string.parent_replay_status_block_message),Toast.LENGTH_SHORT).show();}
                    et_message.setText("");
                }else {
                    hidden = DefaultViews.revealCall(mRevealView,reveal_frame,hidden);
                }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
       // Back also stops all adapter media, not just the player, before finishing with the slide
       // animation.
       if(!hidden) {
           hidden=DefaultViews.revealCall(mRevealView,reveal_frame,false);
       }
       if(chatAdapter!=null) {
           chatAdapter.stopPlayer();
           chatAdapter.stopAllMedia();
       }
       finish();
       overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each permission answer resumes the action that asked for it: file and gallery open
        // pickers, photo creates a new camera file and starts the camera, and video starts
        // capture. Record only confirms with a toast, and unknown codes go to super.
        switch (requestCode) {
            case Config.ACTIVITY_SELECT_FILE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,getResources().getString(R.string.storage_accpt),Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("file",activity);
                }else {
                    Toast.makeText(this,getResources().getString(R.string.storage_denied),Toast.LENGTH_SHORT).show();
                }
                break;

            case Config.ACTIVITY_SELECT_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.storage_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("gallery",activity);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;

            case Config.ACTIVITY_SELECT_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,getResources().getString(R.string.camera_accpt),Toast.LENGTH_SHORT).show();
                    cameraImageFile = DefaultViews.createNewCameraImageFile();
                    DefaultViews.callCameraIntent("photo",activity,cameraImageFile);
                } else {
                    Toast.makeText(this,getResources().getString(R.string.camera_denide),Toast.LENGTH_SHORT).show();
                }
                break;
            case Config.ACTIVITY_SELECT_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,getResources().getString(R.string.video_accpt),Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("video",activity);
                } else {
                    Toast.makeText(this,getResources().getString(R.string.video_denied),Toast.LENGTH_SHORT).show();
                }
                break;
            case Config.REQUEST_RECORD_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,getResources().getString(R.string.record_accpt),Toast.LENGTH_SHORT).show();

                }
                else{
                    // shouldShowRequestPermissionRationale is false after a "don't ask again"
                    // denial, so in that case no toast appears.
                    if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[0])) {
                        Toast.makeText(this,getResources().getString(R.string.record_denied), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Results other than RESULT_OK are ignored. A camera capture with a full-size output
        // returns no data, so the image is read from cameraImageFile, compressed by MainFileUtils
        // and sent as an image.
        if (data == null && requestCode==Config.ACTIVITY_SELECT_PHOTO && resultCode==Activity.RESULT_OK) {
            try {
                uri=Uri.fromFile(cameraImageFile);
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if(cameraImageFile!=null){
                    selectedUri = Uri.fromFile(cameraImageFile);
                    MainFileUtils.compressImage(selectedUri.getPath(), getApplicationContext());
                    createData("image");
                }else{Toast.makeText(getApplicationContext(),getResources().getString(R.string.file_not_supported),Toast.LENGTH_SHORT).show();}

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (data != null && resultCode==Activity.RESULT_OK) {
            // A result with extras but no Uri is turned into an image Uri by
            // MainFileUtils.createNewImageFile; its MIME type must be known, or the file is
            // rejected.
            if (data.getExtras() != null && data.getData() == null) {
                try {
                    uri=MainFileUtils.createNewImageFile(data,"image",cameraImageFile);
                    String mimeType = getContentResolver().getType(uri);
                    if (mimeType == null) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.file_not_supported),Toast.LENGTH_SHORT).show();
                    } else {
                        String abc= MainFileUtils.getPath(getApplicationContext(),uri);
                        File file=null;
                        if(abc!=null){
                            file = new File(abc);
                        }
                        // Both branches copy the source into "Sent" under a unique name and send
                        // the copy; a null copy is rejected with a toast.
                        String fileName=MainFileUtils.getFileName(getApplicationContext(),uri);
                        String newfileName=MainFileUtils.getuniquefile(fileName);
                        File newFile=MainFileUtils.createNewFile(file,newfileName,"Sent");
                        if(newFile!=null){
                            selectedUri = Uri.fromFile(newFile);
                            // The MIME type picks the reply type by substring: "image/jpeg" is
                            // compressed and sent as image, "video/mp4" goes as video, and
                            // anything else, such as "application/pdf", goes as file.
                            if (mimeType.contains("image")) {
                                MainFileUtils.compressImage(selectedUri.getPath(), getApplicationContext());
                                createData("image");
                            } else if (mimeType.contains("video")) {
                                createData("video");
                            } else {
                               createData("file");
                            }
                        }else {Toast.makeText(getApplicationContext(),getResources().getString(R.string.file_not_supported),Toast.LENGTH_SHORT).show();}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // For a picked Uri, the resolver's MIME type is tried first and then the
                    // extension, so a path ending in ".mp4" maps to "video/mp4"; if both fail, the
                    // file is rejected.
                    uri=data.getData();
                    String mimeType = getContentResolver().getType(uri);
                    if (mimeType == null){
                        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);}
                    if (mimeType == null) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.file_not_supported),Toast.LENGTH_SHORT).show();
                    } else {
                        String abc= MainFileUtils.getPath(getApplicationContext(),uri);
                        File file=null;
                        if(abc!=null){
                            file = new File(abc);
                        }
                        String fileName=MainFileUtils.getFileName(getApplicationContext(),uri);
                        String newfileName=MainFileUtils.getuniquefile(fileName);
                        File newFile=MainFileUtils.createNewFile(file,newfileName,"Sent");
                        if(newFile!=null){
                            selectedUri = Uri.fromFile(newFile);
                            if (mimeType.contains("image")) {
                                MainFileUtils.compressImage(selectedUri.getPath(), getApplicationContext());
                                createData("image");
                            } else if (mimeType.contains("video")) {
                                createData("video");
                            } else {
                                createData("file");
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.file_not_supported),Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for the microphone up front; the answer arrives in onRequestPermissionsResult under
     * REQUEST_RECORD_PERMISSION.
     */
    private void initPermission(){
        //For Mic

        // don't have permission so prompt the user.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    Config.REQUEST_RECORD_PERMISSION);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads the thread on every resume, including right after onCreate, so comments that
        // arrived in the meantime are shown and marked as seen.
        initData();
    }

    /**
     * Set asynchronously after doBindService; createData reaches the service through getmService,
     * which returns null until onServiceConnected runs.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            mService = (XmppConnect) ((LocalBinder) service).getService();
            mBounded = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            mService = null;
            mBounded = false;
        }
    };

    private void doUnbindService() {
        // Detach our existing connection.
        unbindService(mConnection);
    }


    /**
     * BIND_AUTO_CREATE starts the service if it is not running; the unbind in onDestroy pairs with
     * this bind.
     */
    private void doBindService() {
        // Establish a connection with the service.  We use an explicit
        // class name because we want a specific service implementation that
        // we know will be running in our own process (and thus won't be
        // supporting component replacement by other applications).

        bindService(new Intent(this, XmppConnect.class),
                mConnection, Context.BIND_AUTO_CREATE);
    }


    public XmppConnect getmService() {
        return mService;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
    }

    /**
     * Marks every unseen comment of this thread as seen. Each randomNo is updated locally first,
     * then all of them are posted in one "commentSeen" request under userInfo, which is sent even
     * when the list is empty. The server's answer is ignored, so a failed post leaves the local
     * rows marked seen, and exceptions are dropped silently.
     */
    public void sendSeenChatStatustoServer() {
        try {
            ArrayList<String> rndNoList = Database.getUnseenCommentRandomNo(notificationId, getIntent().getStringExtra("batchId"), studentId, Edusense.defaultUser);
            JSONArray jsonArray = new JSONArray();
            for (String rndNo : rndNoList) {
                Database.updateCommentSeenStatus(rndNo);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("notificationId", notificationId);
                jsonObject.put("randomNo", rndNo);
                jsonObject.put("userId", Edusense.profileM.getUserId());
                // Both userId and id carry the current user's id.
                jsonObject.put("id", Edusense.profileM.getUserId());
                jsonArray.put(jsonObject);
            }
            JSONObject json = new JSONObject();
            json.put("userInfo", jsonArray);
            new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
            Log.e("1111111111111",json.toString());
            Log.e("1111111111111",json.toString());
            Log.e("1111111111111",json.toString());
            Log.e("1111111111111",json.toString());
            CommonFunc.getServerData("commentSeen", json.toString(), new AsyncTaskListener<String>() {
                @Override
                public void onTaskComplete(String result) {

                }

                @Override
                public void onTaskFailed(Exception ex) {

                }
            });
        } catch (Exception e1) {


        }
    }

}
