/*
 * Binds a list of chat messages to RecyclerView rows in five layouts: voice, image, video, file
 * and text, chosen from each message's type string. For media rows it reads the first entry of the
 * message's JSON file list and looks for a local copy by file name. If there is one, the row shows
 * it; if not, the row offers a download that runs on a new thread through a TransferObserver,
 * whose listener moves the row between idle, spinner, percentage and done states. Each voice row
 * gets a MediaPlayer, kept in a binding with its holder and bind-time position, so a rebind can
 * release the old player and starting one player pauses the others. Every row then gets the shared
 * header: time, sender, side, colors and send status, with the sender hidden on consecutive
 * messages from the same name.
 */
package com.garvalin.edusensenote.notes.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.interfacePref.Download;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import garvalin.com.materialedusense.roboto.RobotoTextView;

/**
 * Holds the message list by reference. The item count can be capped through limitData, and voice
 * playback state lives in playerBindingList together with the static handler.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType and read by onCreateViewHolder and the
     * ChatViewHolder constructor. The three switches must agree, since a code with no case in
     * onCreateViewHolder leaves the view null.
     */
    private static final int VIEW_TYPE_VOICE = 0;
    private static final int VIEW_TYPE_MEDIA_IMAGE = 1;
    private static final int VIEW_TYPE_MEDIA_VIDEO = 2;
    private static final int VIEW_TYPE_MEDIA_FILE = 3;
    private static final int VIEW_TYPE_TEXT = 4;
    /**
     * Static, so it is shared by every adapter instance. Each voice bind replaces it with a new
     * Handler, and the seek-bar loops and stopPlayer all go through whichever Handler is current
     * when they run.
     */
    private static Handler handler;
    /**
     * The same list object the caller passed in, not a copy, so the caller's changes to it are
     * what the adapter reads; every position from RecyclerView indexes straight into it.
     */
    private ArrayList<ChatModel> chatList;
    private Context context;
    /**
     * Compared only with 2, in getItemCount; any other value shows the whole list.
     */
    private int limitData = 0;
    /**
     * Written by getItemViewType and again by onBindViewHolder; only the value computed inside
     * onBindViewHolder decides whether the sender name shows.
     */
    private boolean isChatContinue = false;
    /**
     * One entry per voice bind not yet replaced. Entries are removed only when the same holder is
     * bound again as a voice row, while stopPlayer, stopOtherMedia and stopAllMedia walk the whole
     * list.
     */
    private List<MediaPlayerBinding> playerBindingList = new ArrayList<>();

    /**
     * Maps the message's type string to one of the five codes, matching case exactly. Example:
     * "Image" or "image" gives VIEW_TYPE_MEDIA_IMAGE, "voice" gives VIEW_TYPE_VOICE, and "text",
     * "Video" or any unknown string falls to VIEW_TYPE_TEXT.
     */
    @Override
    public int getItemViewType(int position) {
        int view_type_chat;
        ChatModel message = chatList.get(position);
        ChatModel message_prev = chatList.get(position);
        if (position > 0)
            message_prev = chatList.get(position - 1);
        // isChatContinue is one field for the whole adapter, not one per row. It holds the answer
        // for whichever position was typed last, so onBindViewHolder works it out again for its
        // own position before it reads it. At position 0, message_prev is the message itself, so
        // the names always match; only the position > 0 term makes the first row start a new run.
        isChatContinue = message.getFromUserName().equals(message_prev.getFromUserName()) && position > 0;

        switch (message.getMsgType()) {
            case "voice":
                view_type_chat = VIEW_TYPE_VOICE;
                break;
            case "video":
                view_type_chat = VIEW_TYPE_MEDIA_VIDEO;
                break;
            // Both spellings map to the image layout, and onBindViewHolder lists both as well, so
            // a further spelling would need adding in both switches.
            case "Image":
                view_type_chat = VIEW_TYPE_MEDIA_IMAGE;
                break;
            case "image":
                view_type_chat = VIEW_TYPE_MEDIA_IMAGE;
                break;
            case "file":
                view_type_chat = VIEW_TYPE_MEDIA_FILE;
                break;
            // Any unmatched type gets the text layout. onBindViewHolder fills the message body
            // only for the exact value "text", so other unmatched types show just the shared
            // header.
            default:
                view_type_chat = VIEW_TYPE_TEXT;
        }
        return view_type_chat;
    }

    /**
     * Inflates the layout for the code chosen in getItemViewType, with attachToRoot false because
     * RecyclerView adds the row itself; parent only supplies layout params. The code is passed to
     * the holder so it looks up only the ids of that layout.
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_VOICE:
                view = LayoutInflater.from(context).inflate(R.layout.row_chat_audio, parent, false);
                break;
            case VIEW_TYPE_MEDIA_IMAGE:
                view = LayoutInflater.from(context).inflate(R.layout.row_chat_image, parent, false);
                break;
            case VIEW_TYPE_MEDIA_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.row_chat_video, parent, false);
                break;
            case VIEW_TYPE_MEDIA_FILE:
                view = LayoutInflater.from(context).inflate(R.layout.row_chat_file, parent, false);
                break;
            case VIEW_TYPE_TEXT:
                view = LayoutInflater.from(context).inflate(R.layout.row_chat_details, parent, false);
                break;
        }
        return new ChatViewHolder(view, viewType);
    }

    /**
     * limitData is kept as given, and getItemCount reacts only to the value 2. The context is used
     * to inflate rows, resolve colors and read video durations.
     */
    public ChatAdapter(ArrayList<ChatModel> chatList, Context context, final int limitData) {
        this.chatList = chatList;
        this.context = context;
        this.limitData = limitData;
    }

    /**
     * Fills a row in two stages: a per-type block that sets content and wires listeners, then a
     * shared block for time, sender, side and status. Each media block parses mMessages.getFiles()
     * as a JSON array and reads only index 0. Any exception there, such as bad JSON, an empty
     * array or a null path, is caught at the end of that block, and the shared stage still runs.
     */
    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        ChatModel mMessages = chatList.get(position);
        switch (mMessages.getMsgType()) {

            // Only the exact string "text" sets the message body.
            case "text":
                holder.message.setText(mMessages.getDescription());
                break;
            case "voice":
                try {
                    // One-element arrays let the anonymous listeners write the observer and the
                    // found file later, after this method has returned, since captured locals must
                    // be effectively final.
                    final TransferObserver[] observer = {null};
                    JSONArray jsonArray = new JSONArray(mMessages.getFiles());
                    // The Gson instance from Constant turns the first JSON object into a Files
                    // holding path, size and display name; later entries in the array are ignored.
                    final Files mFiles = Constant.getGson().fromJson(jsonArray.getJSONObject(0).toString(), Files.class);

                    // The local lookup uses only the part of the path after the last slash.
                    // Example: "notes/audio/a1.m4a" gives "a1.m4a"; a path with no slash gives
                    // lastIndexOf -1, so substring(0) keeps the whole path. A null result means no
                    // local copy.
                    final File[] mediaFile = {MainFileUtils.isFilePresent(mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1))};
                    // Download target: the sent folder for the user's own messages, otherwise the
                    // received folder, under the same trimmed name the lookup above uses.
                    final File fileDownload = new File(mMessages.getFromMe() ? MainFileUtils.getSentPath() : MainFileUtils.getReceivedPath(), mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1));

                    // Each voice bind first releases and removes the bindings made earlier for this
                    // holder, then creates a fresh MediaPlayer and appends a binding.
                    for (int i = playerBindingList.size() - 1; i >= 0; i--) {
                        if (playerBindingList.get(i).getHolder() == holder) {
                            playerBindingList.get(i).getMediaPlayer().release();
                            playerBindingList.get(i).setMediaPlayer(null);
                            playerBindingList.remove(i);
                        }
                    }
                    // The binding records the adapter position at bind time. stopOtherMedia
                    // compares that stored number, so after inserts or removals it can differ from
                    // where the row now sits.
                    final MediaPlayerBinding mediaPlayerBinding = new MediaPlayerBinding(position, new MediaPlayer(), holder);
                    playerBindingList.add(mediaPlayerBinding);
                    // Created on the thread that runs onBindViewHolder, which RecyclerView drives
                    // from the main thread, so the posted Runnables run there too.
                    handler = new Handler();
                    // Refreshes the seek bar and elapsed time every 100 ms while playing
                    final Runnable updateUi = new Runnable() {
                        @Override
                        public void run() {
                            // The loop reposts itself on every pass while the binding still holds
                            // a player, whether it is playing or paused. It ends only when a later
                            // bind of this holder sets the player to null, or when stopPlayer
                            // clears the handler's queue.
                            if (mediaPlayerBinding.getMediaPlayer() != null) {
                                handler.postDelayed(this, 100);

                                // The bar moves in milliseconds, matching the max set from
                                // getDuration, and the label shows the same elapsed position.
                                holder.seekBar.setProgress(mediaPlayerBinding.getMediaPlayer().getCurrentPosition());
                                holder.file_duration.setText(Tools.converMilisecToTimeFormatMMSS(mediaPlayerBinding.getMediaPlayer().getCurrentPosition()));

                                // Reaching the exact end pauses the player and rewinds only the
                                // bar; the player's own position is reset by the completion
                                // listener.
                                if (mediaPlayerBinding.getMediaPlayer().getDuration() == mediaPlayerBinding.getMediaPlayer().getCurrentPosition()) {
                                    mediaPlayerBinding.getMediaPlayer().pause();
                                    holder.seekBar.setProgress(0);
                                }

                            }

                        }
                    };
                    // No local copy: only the download icon shows, and play stays hidden because
                    // the player has no data source yet.
                    if (mediaFile[0] == null) {
                        holder.download_icon.setVisibility(View.VISIBLE);
                        holder.progress_lyt.setVisibility(View.INVISIBLE);
                        holder.progressbar.setVisibility(View.INVISIBLE);
                        holder.autoProgress.setVisibility(View.INVISIBLE);
                        holder.play_button.setVisibility(View.INVISIBLE);
                    } else {
                        try {

                            holder.download_icon.setVisibility(View.INVISIBLE);
                            holder.progress_lyt.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.play_button.setVisibility(View.VISIBLE);

                            // The player is given the file path and prepared synchronously, so
                            // getDuration below returns the clip length in milliseconds. An
                            // IOException is only logged, and the row keeps the visibility set
                            // just above.
                            mediaPlayerBinding.getMediaPlayer().setDataSource(mediaFile[0].getAbsolutePath());
                            mediaPlayerBinding.getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayerBinding.getMediaPlayer().prepare();

                            // Before playback the label shows the full length; once playback
                            // starts, updateUi replaces it with the elapsed time.
                            holder.file_duration.setText(DateFormater.getTimeDuration(mediaPlayerBinding.getMediaPlayer().getDuration()));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // autoProgress is the indeterminate spinner shown from the download tap until
                    // the first nonzero percentage arrives.
                    holder.autoProgress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.download_icon.setVisibility(View.VISIBLE);
                            holder.progress_lyt.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.play_button.setVisibility(View.INVISIBLE);

                            // observer[0] is assigned only by the download thread started from
                            // download_icon. These cancel taps reset the row to its not-downloaded
                            // look and drop the transfer record by that observer's id once it is set.
                            if (observer[0] != null)
                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());

                        }
                    });

                    // Cancel path for a download that has started reporting bytes; it resets the
                    // row the same way as the spinner tap and drops the transfer record by the
                    // observer's id.
                    holder.progressbar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.download_icon.setVisibility(View.VISIBLE);
                            holder.progress_lyt.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.play_button.setVisibility(View.INVISIBLE);
                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                        }
                    });

                    // Pausing keeps the current position and leaves the updateUi loop running, so
                    // a later play resumes from the same point.
                    holder.pause_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The binding's holder is this same holder, because the binding was
                            // created with it during this bind.
                            mediaPlayerBinding.getHolder().pause_button.setVisibility(View.INVISIBLE);
                            mediaPlayerBinding.getHolder().play_button.setVisibility(View.VISIBLE);
                            mediaPlayerBinding.getMediaPlayer().pause();
                        }
                    });

                    // Sets the seek bar range to the clip length in milliseconds, the same unit
                    // that updateUi and seekTo use.
                    mediaPlayerBinding.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            holder.seekBar.setMax(mediaPlayerBinding.getMediaPlayer().getDuration());
                        }
                    });

                    // Order of steps: start the refresh loop, swap to the pause button, start
                    // playback, then pause every other playing binding. Any exception thrown along
                    // the way is logged and the tap ends there.
                    holder.play_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                handler.postDelayed(updateUi, 100);
                                mediaPlayerBinding.getHolder().pause_button.setVisibility(View.VISIBLE);
                                mediaPlayerBinding.getHolder().play_button.setVisibility(View.GONE);
                                mediaPlayerBinding.getMediaPlayer().start();
                                stopOtherMedia(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // Runs when playback reaches the end. The duration check skips the reset for a
                    // player that reports zero length; otherwise the player is rewound to 0 and
                    // paused, and the play button comes back.
                    mediaPlayerBinding.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp.getDuration() != 0) {
                                mediaPlayerBinding.getHolder().pause_button.setVisibility(View.INVISIBLE);
                                mediaPlayerBinding.getHolder().play_button.setVisibility(View.VISIBLE);
                                mediaPlayerBinding.getMediaPlayer().seekTo(0);
                                mediaPlayerBinding.getMediaPlayer().pause();
                            }
                        }
                    });


                    // Only the end of a drag seeks. Intermediate progress changes, including the
                    // ones updateUi makes every 100 ms, are ignored.
                    holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            holder.seekBar.setProgress(seekBar.getProgress());
                            if (mediaPlayerBinding.getMediaPlayer() != null) {
                                mediaPlayerBinding.getMediaPlayer().seekTo(seekBar.getProgress());
                            }

                        }
                    });

                    // Starts a download of this voice file. The row first shows the indeterminate
                    // spinner; onProgressChanged swaps to the percentage bar once any bytes are
                    // counted.
                    holder.download_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            holder.play_button.setVisibility(View.INVISIBLE);
                            holder.download_icon.setVisibility(View.INVISIBLE);
                            holder.progress_lyt.setVisibility(View.VISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.VISIBLE);

                            // The transfer is started off the main thread. The listener callbacks
                            // below then change the holder's views while it still shows this row.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Downloads into fileDownload under the trimmed name; this
                                    // assignment is the value the cancel taps read when they
                                    // delete the transfer record.
                                    observer[0] = CommonFunc.getT().download("eduschool", mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1), fileDownload);
                                    observer[0].setTransferListener(new Download() {

                                        @Override
                                        public void onStateChanged(int id, TransferState state) {
                                            // States are matched by their names. Any state other
                                            // than COMPLETED or FAILED changes nothing here.
                                            if (state.toString().equals("COMPLETED")) {
                                                // Storing the downloaded file lets this bind's
                                                // closures treat the row as downloaded; the finished
                                                // transfer record is removed right after.
                                                mediaFile[0] = fileDownload;

                                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());

                                                if (mediaFile[0] != null) {
                                                    try {

                                                        // Views change only if the holder still shows the
                                                        // row that started the download. After recycling to
                                                        // another position, or after removal, when
                                                        // getAdapterPosition returns NO_POSITION (-1), they
                                                        // are left alone.
                                                        if (holder.getAdapterPosition() == position) {
                                                            holder.download_icon.setVisibility(View.INVISIBLE);
                                                            holder.progress_lyt.setVisibility(View.INVISIBLE);
                                                            holder.progressbar.setVisibility(View.INVISIBLE);
                                                            holder.autoProgress.setVisibility(View.INVISIBLE);
                                                            holder.play_button.setVisibility(View.VISIBLE);
                                                        }


                                                        // The player is prepared even when the holder has
                                                        // moved on, as long as a rebind has not released
                                                        // this binding; a rebind sets the player to null and
                                                        // this check then skips it.
                                                        if (mediaFile[0] != null && mediaPlayerBinding.getMediaPlayer() != null) {
                                                            mediaPlayerBinding.getMediaPlayer().setDataSource(mediaFile[0].getAbsolutePath());
                                                            mediaPlayerBinding.getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                            mediaPlayerBinding.getMediaPlayer().prepare();

                                                            holder.file_duration.setText(DateFormater.getTimeDuration(mediaPlayerBinding.getMediaPlayer().getDuration()));

                                                        }

                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // The toast appears even if the row has scrolled
                                                // away, since it uses the application instance and
                                                // not the holder.
                                                Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();


                                            } else if (state.toString().equals("FAILED")) {

                                                if (holder.getAdapterPosition() == position) {
                                                    holder.download_icon.setVisibility(View.VISIBLE);
                                                    holder.progress_lyt.setVisibility(View.INVISIBLE);
                                                    holder.progressbar.setVisibility(View.INVISIBLE);
                                                    holder.autoProgress.setVisibility(View.INVISIBLE);
                                                    holder.play_button.setVisibility(View.INVISIBLE);
                                                }

                                                // In this branch the transfer record is not deleted;
                                                // deletion by id happens in onError, on completion
                                                // and in the cancel taps.
                                                Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                        @Override
                                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                            // Integer percentage of bytes received. Example: 250
                                            // of 1000 gives 25, while 4 of 1000 gives 0.4,
                                            // truncated to 0. With both values 0, the double
                                            // division gives NaN, which casts to 0.
                                            int percentage = (int) ((bytesCurrent) * 100.00 / bytesTotal);

                                            // At zero the indeterminate spinner stays; from 1
                                            // upward the determinate bar replaces it and shows the
                                            // value.
                                            if (percentage != 0 && holder.getAdapterPosition() == position) {
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                                holder.progressbar.setVisibility(View.VISIBLE);
                                                holder.progressbar.setProgress(percentage);
                                            }

                                        }

                                        @Override
                                        public void onError(int id, Exception ex) {

                                            if (holder.getAdapterPosition() == position) {
                                                holder.download_icon.setVisibility(View.VISIBLE);
                                                holder.progress_lyt.setVisibility(View.INVISIBLE);
                                                holder.progressbar.setVisibility(View.INVISIBLE);
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                                holder.play_button.setVisibility(View.INVISIBLE);
                                            }

                                            // Deletes using the id the callback passes in, not
                                            // observer[0].
                                            CommonFunc.getT().deleteTransferRecord(id);

                                        }
                                    });
                                }
                            }).start();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // File rows show the name, size and a type icon, and open the local copy when the row
            // is tapped. The download flow matches the voice one, but it toggles download_holder
            // in place of a play button.
            case "file":
                try {
                    final TransferObserver[] observer = {null};
                    JSONArray jsonArray = new JSONArray(mMessages.getFiles());
                    final Files mFiles = Constant.getGson().fromJson(jsonArray.getJSONObject(0).toString(), Files.class);

                    final File[] mediaFile = {MainFileUtils.isFilePresent(mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1))};
                    final File fileDownload = new File(mMessages.getFromMe() ? MainFileUtils.getSentPath() : MainFileUtils.getReceivedPath(), mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1));
                    // The size text comes from mFiles.getSize() formatted by MainFileUtils. The
                    // icon is picked from the full path, not the trimmed name.
                    holder.attach_file_size.setText(MainFileUtils.getSize(mFiles.getSize()));
                    holder.text_content.setText(mFiles.getsName());
                    holder.img_fileType.setImageResource(MainFileUtils.getFileIcon(mFiles.getPath()));
                    // download_holder holds the icon and progress views. It stays visible through
                    // a download and hides only once a local copy exists.
                    if (mediaFile[0] == null) {
                        holder.download_holder.setVisibility(View.VISIBLE);
                        holder.download_icon.setVisibility(View.VISIBLE);
                        holder.progressbar.setVisibility(View.INVISIBLE);
                        holder.autoProgress.setVisibility(View.INVISIBLE);

                    } else {

                        holder.download_holder.setVisibility(View.INVISIBLE);
                        holder.download_icon.setVisibility(View.INVISIBLE);
                        holder.progressbar.setVisibility(View.INVISIBLE);
                        holder.autoProgress.setVisibility(View.INVISIBLE);

                    }

                    holder.autoProgress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.download_holder.setVisibility(View.VISIBLE);
                            holder.download_icon.setVisibility(View.VISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);

                            if (observer[0] != null)
                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                        }
                    });

                    holder.progressbar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.download_holder.setVisibility(View.VISIBLE);
                            holder.download_icon.setVisibility(View.VISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);

                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                        }
                    });

                    // Starts the file download. download_holder stays visible so the spinner and
                    // bar inside it can show; the icon stays hidden until a cancel, failure or
                    // error brings it back.
                    holder.download_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.download_holder.setVisibility(View.VISIBLE);
                            holder.download_icon.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.VISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    observer[0] = CommonFunc.getT().download("eduschool", mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1), fileDownload);
                                    observer[0].setTransferListener(new Download() {

                                        @Override
                                        public void onStateChanged(int id, TransferState state) {
                                            if (state.toString().equals("COMPLETED")) {

                                                if (holder.getAdapterPosition() == position) {
                                                    holder.download_holder.setVisibility(View.INVISIBLE);
                                                    holder.download_icon.setVisibility(View.INVISIBLE);
                                                    holder.progressbar.setVisibility(View.INVISIBLE);
                                                    holder.autoProgress.setVisibility(View.INVISIBLE);
                                                }

                                                // From here on, a tap on lyt_parent opens the
                                                // downloaded file without a rebind.
                                                mediaFile[0] = fileDownload;
                                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                                                Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();


                                            } else if (state.toString().equals("FAILED")) {


                                                if (holder.getAdapterPosition() == position) {
                                                    holder.download_holder.setVisibility(View.VISIBLE);
                                                    holder.download_icon.setVisibility(View.VISIBLE);
                                                    holder.progressbar.setVisibility(View.INVISIBLE);
                                                    holder.autoProgress.setVisibility(View.INVISIBLE);
                                                }

                                                Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                        @Override
                                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                            int percentage = (int) ((bytesCurrent) * 100.00 / bytesTotal);

                                            if (percentage != 0 && holder.getAdapterPosition() == position) {
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                                holder.progressbar.setVisibility(View.VISIBLE);
                                                holder.progressbar.setProgress(percentage);
                                            }

                                        }

                                        @Override
                                        public void onError(int id, Exception ex) {
                                            if (holder.getAdapterPosition() == position) {
                                                holder.download_holder.setVisibility(View.VISIBLE);
                                                holder.download_icon.setVisibility(View.VISIBLE);
                                                holder.progressbar.setVisibility(View.INVISIBLE);
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                            }
                                            CommonFunc.getT().deleteTransferRecord(id);

                                        }
                                    });
                                }
                            }).start();

                        }
                    });

                    // A tap on the whole row opens the file only once a local copy is known;
                    // before that it does nothing.
                    holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (mediaFile[0] != null)
                                    MainFileUtils.openFile(Edusense.getInstance(), mediaFile[0], "file");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Video rows show a thumbnail and duration when a local copy exists and a default
            // image otherwise. Play hands the file to MainFileUtils.openFile.
            case "video":
                try {
                    final TransferObserver[] observer = {null};
                    JSONArray jsonArray = new JSONArray(mMessages.getFiles());
                    final Files mFiles = Constant.getGson().fromJson(jsonArray.getJSONObject(0).toString(), Files.class);

                    final File[] mediaFile = {MainFileUtils.isFilePresent(mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1))};
                    final File fileDownload = new File(mMessages.getFromMe() ? MainFileUtils.getSentPath() : MainFileUtils.getReceivedPath(), mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1));

                    if (mediaFile[0] == null) {
                        holder.download_view_click.setVisibility(View.VISIBLE);
                        holder.play_button.setVisibility(View.INVISIBLE);
                        holder.autoProgress.setVisibility(View.INVISIBLE);
                        holder.progressbar.setVisibility(View.INVISIBLE);
                        // The default drawable replaces any thumbnail a recycled holder was still
                        // showing.
                        holder.image_status.setImageResource(R.drawable.default_image);
                        holder.text_duration.setVisibility(View.INVISIBLE);
                    } else {
                        try {

                            holder.download_view_click.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.play_button.setVisibility(View.VISIBLE);
                            holder.text_duration.setVisibility(View.VISIBLE);
                            // createVideoThumbnail can return null for a file it cannot decode.
                            // thumb.getWidth() then throws, the catch logs it, and image_status is
                            // left unchanged.
                            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
                                    mediaFile[0].getAbsolutePath(),
                                    MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                            Bitmap out;
                            // With an identity Matrix over the full width and height, the result
                            // has the same size and content as thumb.
                            Matrix matrix = new Matrix();


                            out = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                            holder.image_status.setImageBitmap(out);
                            holder.text_duration.setText(MainFileUtils.getDuration(context, mediaFile[0].getAbsolutePath()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Cancel also hides the duration label, matching the not-downloaded look set
                    // above.
                    holder.autoProgress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.download_view_click.setVisibility(View.VISIBLE);
                            holder.play_button.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.text_duration.setVisibility(View.INVISIBLE);

                            if (observer[0] != null)
                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                        }
                    });

                    // Starts the video download. Play and the duration stay hidden until
                    // completion builds the thumbnail.
                    holder.download_view_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.download_view_click.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.play_button.setVisibility(View.INVISIBLE);
                            holder.text_duration.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.VISIBLE);


                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    observer[0] = CommonFunc.getT().download("eduschool", mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1), fileDownload);
                                    observer[0].setTransferListener(new Download() {

                                        @Override
                                        public void onStateChanged(int id, TransferState state) {
                                            if (state.toString().equals("COMPLETED")) {

                                                try {
                                                    mediaFile[0] = fileDownload;
                                                    // Thumbnail and duration are built on the callback's
                                                    // thread, and only when the holder still shows this
                                                    // row. Any exception in that work is caught, so the
                                                    // record is still deleted and the toast still shows.
                                                    if (holder.getAdapterPosition() == position) {
                                                        holder.download_view_click.setVisibility(View.INVISIBLE);
                                                        holder.progressbar.setVisibility(View.INVISIBLE);
                                                        holder.autoProgress.setVisibility(View.INVISIBLE);
                                                        holder.play_button.setVisibility(View.VISIBLE);
                                                        holder.text_duration.setVisibility(View.VISIBLE);
                                                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
                                                                mediaFile[0].getAbsolutePath(),
                                                                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                                                        Bitmap out;
                                                        Matrix matrix = new Matrix();


                                                        out = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                                                        holder.image_status.setImageBitmap(out);
                                                        holder.text_duration.setText(MainFileUtils.getDuration(context, mediaFile[0].getAbsolutePath()));
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                }
                                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                                                Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();

                                            } else if (state.toString().equals("FAILED")) {

                                                if (holder.getAdapterPosition() == position) {
                                                    holder.download_view_click.setVisibility(View.VISIBLE);
                                                    holder.play_button.setVisibility(View.INVISIBLE);
                                                    holder.autoProgress.setVisibility(View.INVISIBLE);
                                                    holder.progressbar.setVisibility(View.INVISIBLE);
                                                    holder.text_duration.setVisibility(View.INVISIBLE);
                                                }

                                                Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                        @Override
                                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                            int percentage = (int) ((bytesCurrent) * 100.00 / bytesTotal);

                                            if (percentage != 0 && holder.getAdapterPosition() == position) {
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                                holder.progressbar.setVisibility(View.VISIBLE);
                                                holder.progressbar.setProgress(percentage);
                                            }
                                        }

                                        @Override
                                        public void onError(int id, Exception ex) {

                                            if (holder.getAdapterPosition() == position) {
                                                holder.download_view_click.setVisibility(View.VISIBLE);
                                                holder.play_button.setVisibility(View.INVISIBLE);
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                                holder.progressbar.setVisibility(View.INVISIBLE);
                                                holder.text_duration.setVisibility(View.INVISIBLE);
                                            }
                                            CommonFunc.getT().deleteTransferRecord(id);

                                        }
                                    });
                                }
                            }).start();


                        }
                    });

                    holder.progressbar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.download_view_click.setVisibility(View.VISIBLE);
                            holder.play_button.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.text_duration.setVisibility(View.INVISIBLE);

                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                        }
                    });

                    // Opens the local file. Before a download completes, mediaFile[0] is null and
                    // the tap does nothing.
                    holder.play_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (mediaFile[0] != null)
                                    MainFileUtils.openFile(Edusense.getInstance(), mediaFile[0], "video");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Image rows always show a picture: the stored path when there is no local copy, or a
            // file URI of the local copy when there is one.
            case "Image":
            case "image":
                final TransferObserver[] observer = {null};
                try {
                    JSONArray jsonArray = new JSONArray(mMessages.getFiles());
                    final Files mFiles = Constant.getGson().fromJson(jsonArray.getJSONObject(0).toString(), Files.class);

                    final File[] mediaFile = {MainFileUtils.isFilePresent(mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1))};
                    final File fileDownload = new File(mMessages.getFromMe() ? MainFileUtils.getSentPath() : MainFileUtils.getReceivedPath(), mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1));
                    holder.attach_file_size.setText(MainFileUtils.getSize(mFiles.getSize()));
                    if (mediaFile[0] == null) {
                        holder.download_view_click.setVisibility(View.VISIBLE);
                        holder.autoProgress.setVisibility(View.INVISIBLE);
                        holder.progressbar.setVisibility(View.INVISIBLE);
                        CustomViews.loadPicaso(Edusense.getInstance(), holder.image_status, mFiles.getPath());
                    } else {
                        holder.download_view_click.setVisibility(View.INVISIBLE);
                        holder.progressbar.setVisibility(View.INVISIBLE);
                        holder.autoProgress.setVisibility(View.INVISIBLE);
                        CustomViews.loadPicaso(Edusense.getInstance(), holder.image_status, Uri.parse("file://" + mediaFile[0].getPath()).toString());
                    }

                    // Starts the image download with the spinner showing; the picture stays as
                    // loaded above.
                    holder.download_view_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.download_view_click.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);
                            holder.autoProgress.setVisibility(View.VISIBLE);


                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    observer[0] = CommonFunc.getT().download("eduschool", mFiles.getPath().substring(mFiles.getPath().lastIndexOf("/") + 1), fileDownload);
                                    observer[0].setTransferListener(new Download() {

                                        @Override
                                        public void onStateChanged(int id, TransferState state) {
                                            // On completion the code only hides the progress views
                                            // and records the file. It shows no toast and does not
                                            // reload image_status, so the picture loaded from the
                                            // stored path stays until the next bind.
                                            if (state.toString().equals("COMPLETED")) {
                                                if (holder.getAdapterPosition() == position) {
                                                    holder.progressbar.setVisibility(View.INVISIBLE);
                                                    holder.autoProgress.setVisibility(View.INVISIBLE);
                                                    holder.download_view_click.setVisibility(View.INVISIBLE);
                                                }
                                                mediaFile[0] = fileDownload;
                                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                                            } else if (state.toString().equals("FAILED")) {

                                                if (holder.getAdapterPosition() == position) {
                                                    holder.download_view_click.setVisibility(View.VISIBLE);
                                                    holder.autoProgress.setVisibility(View.INVISIBLE);
                                                    holder.progressbar.setVisibility(View.INVISIBLE);
                                                }

                                                Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                        @Override
                                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                            int percentage = (int) ((bytesCurrent) * 100.00 / bytesTotal);

                                            if (percentage != 0 && holder.getAdapterPosition() == position) {
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                                holder.progressbar.setVisibility(View.VISIBLE);
                                                holder.progressbar.setProgress(percentage);
                                            }

                                        }

                                        @Override
                                        public void onError(int id, Exception ex) {

                                            if (holder.getAdapterPosition() == position) {
                                                holder.download_view_click.setVisibility(View.VISIBLE);
                                                holder.autoProgress.setVisibility(View.INVISIBLE);
                                                holder.progressbar.setVisibility(View.INVISIBLE);
                                            }
                                            CommonFunc.getT().deleteTransferRecord(id);

                                        }
                                    });
                                }
                            }).start();


                        }
                    });

                    // A tap on the picture opens the local copy once it is known; before a
                    // download it does nothing, even though a picture is shown.
                    holder.image_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (mediaFile[0] != null)
                                    MainFileUtils.openFile(Edusense.getInstance(), mediaFile[0], "image");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.autoProgress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.download_view_click.setVisibility(View.VISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);

                            if (observer[0] != null)
                                CommonFunc.getT().deleteTransferRecord(observer[0].getId());

                        }
                    });
                    holder.progressbar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.download_view_click.setVisibility(View.VISIBLE);
                            holder.autoProgress.setVisibility(View.INVISIBLE);
                            holder.progressbar.setVisibility(View.INVISIBLE);

                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Shared header for every type. setTextSize(float) takes scaled pixels, so the time is
        // 12sp.
        holder.time.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
        holder.time.setTextSize(12);
        // getCreationDate() is parsed as milliseconds and divided down to seconds. Example:
        // "90000" gives 90. A null or non-numeric date throws NumberFormatException out of
        // onBindViewHolder, since this stage has no catch.
        holder.time.setText(DateFormater.getTimeAgo(Long.parseLong(mMessages.getCreationDate()) / 1000));
        holder.sender.setText(mMessages.getFromUserName());

        // Both branches set sender color, status visibility, padding, gravity and card color, so a
        // recycled holder never keeps the other side's look.
        if (mMessages.isFromMe()) {

            holder.sender.setTextColor(ContextCompat.getColor(context, R.color.light_orange));
            holder.chat_status.setVisibility(View.VISIBLE);
            // Padding is in pixels, not dp: left 100, top 10, right 15, bottom 10, which pushes
            // own messages toward the end.
            holder.lyt_parent.setPadding(100, 10, 15, 10);
            holder.lyt_parent.setGravity(Gravity.END);
            holder.lyt_thread.setCardBackgroundColor(ContextCompat.getColor(context, R.color.chat_background));
            // Each known status string picks an icon. Any other value leaves whatever icon the
            // holder already had, and a null status throws NullPointerException from the string
            // switch.
            switch (mMessages.getStatus()) {
                case "fail":
                    holder.chat_status.setImageResource(R.drawable.absent);
                    break;
                case "wait":
                    holder.chat_status.setImageResource(R.drawable.single_tick);
                    break;
                case "send":
                    holder.chat_status.setImageResource(R.drawable.ic_read);
                    break;
            }


        } else {
            //received message
            holder.sender.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.chat_status.setVisibility(View.GONE);
            holder.lyt_parent.setPadding(15, 10, 100, 10);
            holder.lyt_parent.setGravity(Gravity.START);
            holder.lyt_thread.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));

        }

        // Worked out again for this position. Example: senders A, A, B at positions 0 to 2 give
        // false, true, false, so only position 1 hides its name.
        isChatContinue = position > 0 && mMessages.getFromUserName().equals(chatList.get(position - 1).getFromUserName());
        if (isChatContinue) {
            // Text and voice continuations use GONE, which drops the name along with its space;
            // media continuations use INVISIBLE, which keeps the space the name would take.
            if (mMessages.getMsgType().equals("text") || mMessages.getMsgType().equals("voice")) {

                holder.sender.setVisibility(View.GONE);
            } else {

                holder.sender.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.sender.setVisibility(View.VISIBLE);
            holder.sender.setText(mMessages.getFromUserName());
        }

    }


    private static String timeCounter(long time) {
        int sec = (int) time / 1000;
        int min;
        String timeString = "00:00";
        if (sec <= 9) timeString = "00:0" + String.valueOf(sec);
        else if (sec <= 9 && sec > 60) {
            if (sec > 60) {
                min = sec / 60;
                timeString = String.valueOf(min) + ":" + String.valueOf(sec);
            }
        } else timeString = "00:" + String.valueOf(sec);
        return timeString;

    }

    /**
     * Stops every player that is playing and clears all pending Runnables on the current handler,
     * which ends the updateUi loops. stop, unlike pause, leaves a player that must be prepared
     * again before it can restart. With an empty list nothing runs.
     */
    public void stopPlayer() {
        for (MediaPlayerBinding key : playerBindingList) {
            if (key.getMediaPlayer().isPlaying()) {
                key.getMediaPlayer().stop();

            } else
                Log.d(TAG, "No media playing");
            handler.removeCallbacksAndMessages(null);

        }

    }

    /**
     * Example: limitData 2 with 5 messages shows 2 rows and with 1 message shows 1; limitData 0
     * with 5 messages shows all 5. The rows shown are always the first ones in the list.
     */
    @Override
    public int getItemCount() {
        int mCount = 0;
        if (limitData == 2) {
            if (chatList.size() >= 2) mCount = 2;
            else
                mCount = chatList.size();

        } else {
            mCount = chatList.size();
        }
        return mCount;
    }

    /**
     * Pauses every playing binding whose stored position differs from currentPlaying and restores
     * its play button. The player just started is spared because its binding carries the same
     * position; any other binding stored at that position is spared too.
     */
    private void stopOtherMedia(int currentPlaying) {
        for (MediaPlayerBinding key : playerBindingList) {
            if (key.getPosition() != currentPlaying && key.getMediaPlayer().isPlaying()) {
                key.getMediaPlayer().pause();
                key.getHolder().pause_button.setVisibility(View.GONE);
                key.getHolder().play_button.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Releases every bound player. The bindings stay in the list and still refer to the released
     * players.
     */
    public void stopAllMedia() {
        for (MediaPlayerBinding key : playerBindingList) {
            key.mediaPlayer.release();
        }
    }


    /**
     * Holds view references for one of the five layouts. Fields that belong to another layout stay
     * null, so each onBindViewHolder branch may touch only the fields its type's constructor case
     * looks up.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {

        CardView lyt_thread;
        LinearLayout lyt_parent;
        TextView sender;
        TextView time;
        ImageView chat_status;
        TextView message;

        SeekBar seekBar;
        TextView file_duration;
        RelativeLayout progress_lyt;
        ProgressBar progressbar;
        ProgressBar autoProgress;
        ImageView download_icon;
        ImageView play_button;
        ImageView pause_button;

        RelativeLayout watch_image;
        ImageView image_status;
        TextView attach_file_size;
        LinearLayout download_view_click;

        RelativeLayout watch_video;
        TextView text_duration;

        ImageView img_fileType;
        TextView text_content;
        RelativeLayout download_holder;


        /**
         * viewType must be the code used to inflate convertView, so the lookups match that
         * layout's ids. The file and text layouts both use the id text_content, stored in
         * text_content and message respectively.
         */
        ChatViewHolder(View convertView, int viewType) {
            super(convertView);
            switch (viewType) {
                case VIEW_TYPE_VOICE:
                    seekBar = (SeekBar) convertView.findViewById(R.id.seek_bar_after_download);
                    file_duration = (TextView) convertView.findViewById(R.id.progress_info);
                    progress_lyt = (RelativeLayout) convertView.findViewById(R.id.progress_lyt);
                    progressbar = (ProgressBar) convertView.findViewById(R.id.progress);
                    autoProgress = (ProgressBar) convertView.findViewById(R.id.autoProgress);
                    download_icon = (ImageView) convertView.findViewById(R.id.download_btn);
                    play_button = (ImageView) convertView.findViewById(R.id.play_button);
                    pause_button = (ImageView) convertView.findViewById(R.id.pause_button);
                    break;
                case VIEW_TYPE_MEDIA_IMAGE:
                    watch_image = (RelativeLayout) convertView.findViewById(R.id.watch_image);
                    image_status = (ImageView) convertView.findViewById(R.id.image_status);
                    // Cast to RobotoTextView but stored as TextView, so the adapter only calls
                    // TextView methods on it.
                    attach_file_size = (RobotoTextView) convertView.findViewById(R.id.attach_file_size);
                    download_view_click = (LinearLayout) convertView.findViewById(R.id.download_view_click);
                    progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                    autoProgress = (ProgressBar) convertView.findViewById(R.id.autoProgress);
                    break;
                case VIEW_TYPE_MEDIA_VIDEO:
                    watch_video = (RelativeLayout) convertView.findViewById(R.id.watch_video);
                    image_status = (ImageView) convertView.findViewById(R.id.image_status);
                    text_duration = (RobotoTextView) convertView.findViewById(R.id.text_duration);
                    attach_file_size = (RobotoTextView) convertView.findViewById(R.id.attach_file_size);
                    progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                    autoProgress = (ProgressBar) convertView.findViewById(R.id.autoProgress);
                    download_view_click = (LinearLayout) convertView.findViewById(R.id.download_view_click);
                    play_button = (ImageView) convertView.findViewById(R.id.play_button);
                    break;
                case VIEW_TYPE_MEDIA_FILE:
                    img_fileType = (ImageView) convertView.findViewById(R.id.img_fileType);
                    text_content = (RobotoTextView) convertView.findViewById(R.id.text_content);
                    attach_file_size = (RobotoTextView) convertView.findViewById(R.id.attach_file_size);
                    autoProgress = (ProgressBar) convertView.findViewById(R.id.autoProgress);
                    progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                    download_holder = (RelativeLayout) convertView.findViewById(R.id.download_holder);
                    download_icon = (ImageView) convertView.findViewById(R.id.download_icon);
                    break;
                case VIEW_TYPE_TEXT:
                    message = (RobotoTextView) convertView.findViewById(R.id.text_content);
                    break;

            }
            // The five header views are looked up for every type, after the type-specific views.
            lyt_thread = (CardView) convertView.findViewById(R.id.lyt_thread);
            lyt_parent = (LinearLayout) convertView.findViewById(R.id.lyt_parent);
            sender = (RobotoTextView) convertView.findViewById(R.id.sender);
            time = (RobotoTextView) convertView.findViewById(R.id.text_time);
            chat_status = (ImageView) convertView.findViewById(R.id.chat_status);


        }
    }

    /**
     * Links one MediaPlayer to the holder and the bind-time position it was created for. The
     * holder lets a rebind find and release the old player; the position lets stopOtherMedia spare
     * the player that was just started.
     */
    class MediaPlayerBinding {
        private MediaPlayer mediaPlayer;
        private int position;

        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        public void setMediaPlayer(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public ChatViewHolder getHolder() {
            return holder;
        }

        public void setHolder(ChatViewHolder holder) {
            this.holder = holder;
        }

        private ChatViewHolder holder;

        public MediaPlayerBinding(int position, MediaPlayer mediaPlayer, ChatViewHolder holder) {
            this.mediaPlayer = mediaPlayer;
            this.position = position;
            this.holder = holder;
        }
    }


}
