/*
 * Builds a view for one audio attachment that shows its name, size and duration, lets the user
 * download the file through an S3 TransferObserver when it is not stored locally, and plays or
 * pauses it with a seek bar that follows the position. The constructor creates one MediaPlayer per
 * instance, and every view this instance builds reuses it. getSingleVoiceFilesView loads the local
 * file into it, or the download listener loads the fetched file. The play and pause buttons then
 * start and pause it while a Handler runnable refreshes the seek bar every 100 ms. Play and pause
 * clicks are reported with the row position to OnPlayPauseClick.
 */
package com.garvalin.edusensenote.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.interfacePref.Download;
import com.garvalin.edusensenote.mumbaimodel.Files;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceFilesViewWithProgressBar {

    /**
     * These view fields are reassigned on every getSingleVoiceFilesView call, so after several
     * calls they refer to the most recently built view; ProgressBarListener reads
     * tvAudioProgresstime from here.
     */
    RelativeLayout layoutAudioDetails;
    TextView tvAudioProgresstime, tvAudioTotalTime, tvAudioMemory;
    //Layout view
    public Button btnPlay, btnPause, btnDownload;
    public Boolean mediaPlayerStatePrepared = false;
    /**
     * Reassigned for each built view; the runnable reposts itself on this handler every 100 ms
     * until its callbacks are removed.
     */
    public Handler myHandler;
    public Runnable runnable;
    private ProgressBar progressBarDownload;

    /**
     * Both are recorded in onPrepared from the player, in milliseconds.
     */
    private double startTime = 0;
    private double finalTime = 0;

    public OnPlayPauseClick onPlayPauseClick;
    public MediaPlayer mp;

    /**
     * The player is created once here and shared by all views this instance builds; STREAM_MUSIC
     * plays it through the media volume stream.
     */
    public VoiceFilesViewWithProgressBar(OnPlayPauseClick onPlayPauseClick) {
        this.onPlayPauseClick = onPlayPauseClick;
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    // Creates a single view of a voice file
    public View getSingleVoiceFilesView(final Files files, JSONObject jobj, final String folderName, final Context context, final int position) {

        // Inflated with the application instance as context and no parent, so the caller must
        // attach the returned view itself.
        View v = LayoutInflater.from(Edusense.getInstance()).inflate(R.layout.layout_audio_play_pausewith_progressbar, null);
        TextView voiceFileName = (TextView) v.findViewById(R.id.tv_voice_note_name);
        tvAudioProgresstime = (TextView) v.findViewById(R.id.tv_audio_progress_time);
        tvAudioTotalTime = (TextView) v.findViewById(R.id.tv_audio_total_time);
        tvAudioMemory = (TextView) v.findViewById(R.id.tv_audio_memory);
        btnPlay = (Button) v.findViewById(R.id.btn_play);
        btnPause = (Button) v.findViewById(R.id.btn_pause);
        btnDownload = (Button) v.findViewById(R.id.btn_download_audio);
        final SeekBar progressBar = (SeekBar) v.findViewById(R.id.record_progress);
        progressBarDownload = (ProgressBar) v.findViewById(R.id.progress_bar_download);
        layoutAudioDetails = (RelativeLayout) v.findViewById(R.id.layout_audio_details);
        // The details row stays hidden until the JSON carries a duration or the player reports it
        // is prepared.
        layoutAudioDetails.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // The row position is kept as the tag of both buttons and is also captured for the
        // callbacks below.
        btnPause.setTag(position);
        btnPlay.setTag(position);
        // A one-element array so the anonymous classes below can capture it; a null result selects
        // the download branch further down.
        final File[] mediaFile = {MainFileUtils.isFilePresent(files.getsName())};
        // Download target: the file's sName inside the directory from
        // MainFileUtils.getAudioPath().
        final File fileDownload = new File(MainFileUtils.getAudioPath(), files.getsName());

        try {
            // size is read as a string and parsed to a byte count before formatting; a missing key
            // throws JSONException and leaves the label as inflated.
            tvAudioMemory.setText(MainFileUtils.getSize(Long.parseLong(jobj.getString("size"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jobj.has("duration")) {
            layoutAudioDetails.setVisibility(View.VISIBLE);
            try {
                // duration is in milliseconds; any failure here is swallowed and leaves the labels
                // as inflated.
                tvAudioTotalTime.setText(converMilisecToTimeFormat(jobj.getLong("duration")));
                tvAudioProgresstime.setText("00:00");
            } catch (Exception e) {
            }
        }

        // The player is shared, so this replaces the prepared listener installed by any earlier
        // call.
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seek bar max and progress are both in milliseconds, so a seek bar position can
                // be passed straight to seekTo.
                progressBar.setMax(mp.getDuration());
                mediaPlayerStatePrepared = true;
                layoutAudioDetails.setVisibility(View.VISIBLE);
                finalTime = mp.getDuration();
                startTime = mp.getCurrentPosition();

                tvAudioProgresstime.setText(converMilisecToTimeFormat(mp.getCurrentPosition()));
                tvAudioTotalTime.setText(converMilisecToTimeFormat(mp.getDuration()));
                progressBar.setOnSeekBarChangeListener(new ProgressBarListener());
            }
        });

        // reset returns the shared player to idle so setDataSource is accepted even after another
        // file was loaded; prepare blocks until the file is ready.
        if (mediaFile[0] != null) {
            try {
                mp.reset();
                mp.setDataSource(context, Uri.parse(mediaFile[0].getAbsolutePath()));
                mp.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnDownload.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
        } else {
            btnDownload.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.GONE);
        }

        // An array so the background thread can store the observer it creates.
        final TransferObserver[] downloadobserver = new TransferObserver[1];
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDownload.setVisibility(View.GONE);
                progressBarDownload.setVisibility(View.VISIBLE);
                // The transfer is started off the UI thread; its listener shows the play button at
                // COMPLETED or restores the download button on error.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The bucket name is fixed and the key is the part of files.getPath()
                        // after the last slash, so a/b/c.mp3 becomes c.mp3; with no slash,
                        // lastIndexOf gives -1 and the whole path is used.
                        downloadobserver[0] = CommonFunc.getT().download("eduschool", files.getPath().substring(files.getPath().lastIndexOf("/") + 1), fileDownload);
                        downloadobserver[0].setTransferListener(new Download() {
                            @Override
                            public void onStateChanged(int i, TransferState transferState) {
                                // The state is matched by its name, so only COMPLETED loads the
                                // file; other states leave the progress bar showing.
                                if (transferState.toString().equals("COMPLETED")) {
                                    progressBarDownload.setVisibility(View.GONE);
                                    try {
                                        mp.setDataSource(context, Uri.parse(fileDownload.getAbsolutePath()));
                                        mp.prepare();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    btnDownload.setVisibility(View.GONE);
                                    btnPlay.setVisibility(View.VISIBLE);
                                    btnPause.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onProgressChanged(int i, long l, long l1) {

                            }

                            @Override
                            public void onError(int i, Exception e) {
                                progressBarDownload.setVisibility(View.GONE);
                                btnDownload.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).start();
            }
        });
        voiceFileName.setVisibility(View.VISIBLE);
        try {
            voiceFileName.setText(jobj.getString("name"));
        } catch (Exception e) {
        }

        // Final copies let the listeners keep this view's buttons and label after a later call
        // reassigns the fields.
        final Button playButton = btnPlay, pauseButton = btnPause, downloadButton = btnDownload;
        final TextView progressTimeView = tvAudioProgresstime;
        myHandler = new Handler();
        final Handler handler = myHandler;
        // Reposts itself every 100 ms, so it keeps running until removeCallbacksAndMessages clears
        // the handler.
        runnable = new Runnable() {
            public void run() {

                progressTimeView.setText(converMilisecToTimeFormat(mp.getCurrentPosition()));
                progressBar.setProgress(mp.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        };
        final Runnable progressRunnable = runnable;

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the polling loop; the completion listener is set on every click,
                // replacing any earlier one on the shared player.
                handler.postDelayed(progressRunnable, 100);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Clearing all callbacks stops the polling runnable; a zero duration
                        // leaves the buttons unchanged.
                        if (mp.getDuration() != 0) {
                            handler.removeCallbacksAndMessages(null);
                            playButton.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.GONE);
                        }
                    }
                });
                downloadButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                mp.start();
                // Whatever the callback returns is ignored.
                if (onPlayPauseClick != null)
                    onPlayPauseClick.onPlayClick(position);
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The updates stop before pausing, so the label keeps the paused position.
                handler.removeCallbacksAndMessages(null);
                downloadButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                mp.pause();
                if (onPlayPauseClick != null)
                    onPlayPauseClick.onPauseClick(position);
            }
        });
        return v;
    }

    /**
     * Hours are dropped: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, "02:05", and 3725000
     * ms gives 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, also "02:05".
     */
    public String converMilisecToTimeFormat(long milliseconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Only releasing the thumb seeks, to the seek bar progress in milliseconds; the label it
     * writes is the field, which belongs to the most recently built view.
     */
    class ProgressBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mp.seekTo(seekBar.getProgress());
            tvAudioProgresstime.setText(converMilisecToTimeFormat(mp.getCurrentPosition()));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    }

    /**
     * The owner implements this to learn which row's play or pause button was pressed.
     */
    public interface OnPlayPauseClick {
        int onPlayClick(int position);

        int onPauseClick(int position);

    }

}
