/*
 * Builds reusable UI pieces: Picasso image loading, a language-pick dialog, an error dialog, a
 * yes/no confirmation dialog and, chiefly, attachment rows that show a file, download it to local
 * storage and open it. getComposeView picks one of three layouts by attachment type and checks
 * whether a local copy already exists, which sets the row's starting state. A tap on the download
 * control starts a transfer on a new thread. The transfer listener then moves the row between its
 * spinner, progress, completed and not-downloaded states, and deletes the transfer record on
 * completion, on error or when the user cancels. One-element arrays hold the local file and the
 * transfer observer so that every listener of a row shares and updates the same values.
 */
package com.garvalin.edusensenote.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.interfacePref.Download;
import com.garvalin.edusensenote.mumbaimodel.Files;

import java.io.File;
import java.io.IOException;

/**
 * Holds only static helpers plus the nested DialogConfirmation; the one static field is shared by
 * every showDialog call.
 */
public class CustomViews {
    /**
     * Dialog created by the latest showDialog call; the item-click listener dismisses whatever
     * this holds at click time, so it only ever refers to the most recent dialog.
     */
    private static AlertDialog alert;

    private static final String TAG = CustomViews.class.getSimpleName();

    public static void loadPicaso(Context cont, ImageView file_img, String path) {
        Picasso.with(cont).load(path)
                .error(ContextCompat.getDrawable(cont, R.drawable.default_image))
                .placeholder(ContextCompat.getDrawable(cont, R.drawable.default_image))
                .into(file_img);
    }
    /**
     * Same request as loadPicaso, kept private for the attachment rows built in getComposeView.
     */
    private static void loadImage(Context cont, ImageView file_img, String path) {
        Picasso.with(cont).load(path)
                .error(ContextCompat.getDrawable(cont, R.drawable.default_image))
                .placeholder(ContextCompat.getDrawable(cont, R.drawable.default_image))
                .into(file_img);
    }
    /**
     * Shows a dialog listing the names in the language string array; tapping one only logs it and
     * closes the dialog, and the method returns the same activity it was given.
     */
    public static AppCompatActivity showDialog(final AppCompatActivity act) {
        LayoutInflater li = LayoutInflater.from(act);
        View promptView = li.inflate(R.layout.language_select_dialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
        alertDialogBuilder.setTitle("Select Language");
        alertDialogBuilder.setView(promptView);
        // Read through the application instance rather than act; list position i maps directly to
        // items[i].
        final String[] items = Edusense.getInstance().getResources().getStringArray(R.array.language);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, items);
        // The listItem view in the inflated layout must be a ListViewCompat, or this cast throws
        // ClassCastException.
        ListViewCompat language_list = (ListViewCompat) promptView.findViewById(R.id.listItem);
        language_list.setAdapter(arrayAdapter);
        language_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e(TAG, items[i]);
                // alert is assigned below before show, so by the time an item can be tapped the
                // field already holds this dialog, unless a later call has replaced it.
                alert.dismiss();
            }
        });
        alert = alertDialogBuilder.create();
        alert.show();
        return act;
    }

    /**
     * Builds one attachment row for files, adds it to parent when parent is not null, and returns
     * it. Its starting state depends on whether a local copy is found, and the download target
     * sits in the sent or received folder depending on folder_name. files.getType() must not be
     * null, because switching on a null String throws NullPointerException.
     */
    public static View getComposeView(final Files files, String folder_name, final LinearLayout parent) {
        // Inflates with the application context, not with parent's context.
        final LayoutInflater layoutInflater = LayoutInflater.from(Edusense.getInstance());
        ImageView file_icon;
        ImageView download_icon;
        TextView file_size;
        TextView file_name;

        TextView data_time;
        RelativeLayout relativeLayout;
        MaterialRippleLayout download_button;
        // A one-element array lets the anonymous listeners below, which can only capture
        // effectively final locals, swap in the downloaded file; a null entry means there is no
        // local copy, and every branch below keys off that.
        final File[] mediaFile = {MainFileUtils.isFilePresent(files.getsName())};
        final File fileDownload;
        File f = null;
        // Only the last segment of the display name is kept: a name of docs/report.pdf becomes
        // report.pdf.
        String localName = new File(files.getsName()).getName();
        // Exact, case-sensitive match: only "Sent" uses the sent folder, and any other value,
        // including "sent", uses the received folder.
        if (folder_name.equals("Sent")) {
            f = new File(MainFileUtils.getSentPath(), localName);
        } else {
            f = new File(MainFileUtils.getReceivedPath(), localName);
        }
        fileDownload = f;
        // Filled on the download thread and read by the listener and cancel handlers; it stays
        // null until a download tap has reached that assignment.
        final TransferObserver[] observer = new TransferObserver[1];
        View view = null;
        ProgressBar autoProgress;
        ProgressBar progressBar;
        // Cases match exactly, so a type of "Image" or "Video" falls through to the generic file
        // layout.
        switch (files.getType()) {
            case "image": {
                view = layoutInflater.inflate(R.layout.download_attach_imageview, parent, false);
                ImageView img_data = (ImageView) view.findViewById(R.id.data);
                img_data.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final TextView imageFileName = (TextView) view.findViewById(R.id.file_name);
                final TextView imageFileSize = (TextView) view.findViewById(R.id.file_size);
                final RelativeLayout imageDownloadHolder = (RelativeLayout) view.findViewById(R.id.download_holder);
                final LinearLayout download = (LinearLayout) view.findViewById(R.id.download_button);
                final ProgressBar imageAutoProgress = (ProgressBar) view.findViewById(R.id.autoProgress);
                final ProgressBar imageProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                imageFileName.setText(files.getsName());

                // With no local copy, show the download control and preview the remote path
                // through Picasso.
                if (mediaFile[0] == null) {
                    imageDownloadHolder.setVisibility(View.VISIBLE);
                    download.setVisibility(View.VISIBLE);
                    imageAutoProgress.setVisibility(View.GONE);
                    imageProgressBar.setVisibility(View.GONE);
                    loadImage(Edusense.getInstance(), img_data, files.getPath());
                } else {
                    imageDownloadHolder.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    imageAutoProgress.setVisibility(View.GONE);
                    imageProgressBar.setVisibility(View.GONE);
                    File imageFile = new File(mediaFile[0].getPath());
                    final Uri intentUri = Uri.parse("file://" + imageFile.getPath());
                    loadImage(Edusense.getInstance(), img_data, intentUri.toString());

                }
                // Hides the button and shows the indeterminate spinner before the transfer starts,
                // so the row reflects the tap at once.
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDownloadHolder.setVisibility(View.VISIBLE);
                        download.setVisibility(View.GONE);
                        imageProgressBar.setVisibility(View.GONE);
                        imageAutoProgress.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The transfer key is the path after its last slash: a path of
                                // uploads/a/pic.jpg gives pic.jpg, and with no slash lastIndexOf
                                // returns -1, so the whole path is used. The data is written to
                                // fileDownload.
                                observer[0] = CommonFunc.getT().download("eduschool", files.getPath().substring(files.getPath().lastIndexOf("/") + 1), fileDownload);
                                observer[0].setTransferListener(new Download() {
                                    @Override
                                    public void onStateChanged(int id, TransferState state) {
                                        // Only COMPLETED and FAILED are acted on; any other state
                                        // string leaves the row as it is. On completion the local
                                        // file is swapped in so that a later tap opens it, and the
                                        // record is removed by this transfer's id.
                                        if (state.toString().equals("COMPLETED")) {
                                            imageDownloadHolder.setVisibility(View.GONE);
                                            download.setVisibility(View.GONE);
                                            imageAutoProgress.setVisibility(View.GONE);
                                            imageProgressBar.setVisibility(View.GONE);
                                            mediaFile[0] = fileDownload;
                                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                                            Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                                        } else if (state.toString().equals("FAILED")) {
                                            imageDownloadHolder.setVisibility(View.VISIBLE);
                                            download.setVisibility(View.VISIBLE);
                                            imageAutoProgress.setVisibility(View.GONE);
                                            imageProgressBar.setVisibility(View.GONE);
                                            Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                        // Scales to 0–100 in floating point and truncates: 512 of
                                        // 2048 bytes gives 25, while 1 of 300 gives 0, so the
                                        // spinner stays until at least 1% has arrived. With both
                                        // counts at 0 the NaN casts to 0 and nothing changes.
                                        int percentage = (int) (bytesCurrent * 100.0 / bytesTotal);
                                        if (percentage > 0) {
                                            imageAutoProgress.setVisibility(View.GONE);
                                            imageProgressBar.setVisibility(View.VISIBLE);
                                            imageProgressBar.setProgress(percentage);
                                        }
                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        // Returns the row to its download state and removes the
                                        // record by the id the callback passes in.
                                        imageDownloadHolder.setVisibility(View.VISIBLE);
                                        download.setVisibility(View.VISIBLE);
                                        imageAutoProgress.setVisibility(View.GONE);
                                        imageProgressBar.setVisibility(View.GONE);
                                        CommonFunc.getT().deleteTransferRecord(id);
                                    }
                                });
                            }
                        }).start();
                    }
                });
                imageAutoProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDownloadHolder.setVisibility(View.VISIBLE);
                        download.setVisibility(View.VISIBLE);
                        imageAutoProgress.setVisibility(View.GONE);
                        imageProgressBar.setVisibility(View.GONE);
                        // Cancelling returns the row to its not-downloaded state and removes the
                        // transfer record, once one exists, by the id of the current transfer.
                        if (observer[0] != null)
                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                    }
                });
                imageProgressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDownloadHolder.setVisibility(View.VISIBLE);
                        download.setVisibility(View.VISIBLE);
                        imageAutoProgress.setVisibility(View.GONE);
                        imageProgressBar.setVisibility(View.GONE);
                        // This bar is made visible only from onProgressChanged, which is
                        // registered after observer[0] is set, so observer[0] is already set
                        // whenever this bar can be tapped.
                        CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                    }
                });
                // Tapping the row opens the file only once a local copy exists; before that, taps
                // do nothing. An IOException from opening is only printed.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (mediaFile[0] != null) {
                                MainFileUtils.openFile(Edusense.getInstance(), mediaFile[0]
                                        , files.getType());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case "video": {
                // Video row: shows name and size and, once a local copy exists, a thumbnail, the
                // duration and an overlay that opens the file.
                view = layoutInflater.inflate(R.layout.download_attach_video, parent, false);
                file_name = (TextView) view.findViewById(R.id.file_name);
                data_time = (TextView) view.findViewById(R.id.data_time);
                file_size = (TextView) view.findViewById(R.id.file_size);
                ImageView video_thumbnail = (ImageView) view.findViewById(R.id.data);
                RelativeLayout video_download_complete = (RelativeLayout) view.findViewById(R.id.video_download_complete);
                final LinearLayout download = (LinearLayout) view.findViewById(R.id.download_button);
                RelativeLayout download_holder = (RelativeLayout) view.findViewById(R.id.download_holder);
                progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                autoProgress = (ProgressBar) view.findViewById(R.id.autoProgress);
                file_name.setText(files.getsName());
                file_size.setText(MainFileUtils.getSize(files.getSize()));
                // Final aliases of the views, so the anonymous listeners below can capture them.
                final RelativeLayout layout = download_holder;
                final ProgressBar bar = progressBar;
                final ProgressBar bar1 = autoProgress;
                final RelativeLayout download_complete = video_download_complete;
                final TextView data = data_time;
                final ImageView thumbnail = video_thumbnail;
                // With no local copy, the overlay and duration are hidden and the default image
                // stands in for the thumbnail.
                if (mediaFile[0] == null) {
                    download_holder.setVisibility(View.VISIBLE);
                    download.setVisibility(View.VISIBLE);
                    autoProgress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    video_download_complete.setVisibility(View.GONE);
                    data_time.setVisibility(View.GONE);
                    video_thumbnail.setImageResource(R.drawable.default_image);
                } else {
                    try {
                        // The visibility changes sit inside the try, but they come before the
                        // thumbnail work, so they still apply if that work throws.
                        download_holder.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        autoProgress.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        video_download_complete.setVisibility(View.VISIBLE);
                        data_time.setVisibility(View.VISIBLE);
                        // Builds a full-screen-kind thumbnail from the local file and copies it
                        // through an identity matrix, so no transform is applied. Any exception
                        // here, such as from a null thumbnail, is printed and the visibility set
                        // above stays.
                        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(mediaFile[0].getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        Matrix matrix = new Matrix();
                        Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
                        video_thumbnail.setImageBitmap(bMapRotate);
                        data_time.setText(MainFileUtils.getDuration(Edusense.getInstance(), mediaFile[0].getAbsolutePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same flow as the image row, except that the completed overlay and the duration
                // are also hidden while downloading.
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.VISIBLE);
                        download.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);
                        download_complete.setVisibility(View.GONE);
                        data.setVisibility(View.GONE);
                        bar1.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                observer[0] = CommonFunc.getT().download("eduschool", files.getPath().substring(files.getPath().lastIndexOf("/") + 1), fileDownload);
                                observer[0].setTransferListener(new Download() {
                                    @Override
                                    public void onStateChanged(int id, TransferState state) {
                                        if (state.toString().equals("COMPLETED")) {
                                            // Set before the thumbnail work, so the overlay can
                                            // open the file even if that work throws.
                                            mediaFile[0] = fileDownload;
                                            try {
                                                layout.setVisibility(View.GONE);
                                                download.setVisibility(View.GONE);
                                                bar1.setVisibility(View.GONE);
                                                bar.setVisibility(View.GONE);
                                                download_complete.setVisibility(View.VISIBLE);
                                                data.setVisibility(View.VISIBLE);
                                                // Thumbnail and duration are rebuilt from the
                                                // downloaded file in the same way as for a copy that
                                                // was already present.
                                                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(mediaFile[0].getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                                                Matrix matrix = new Matrix();
                                                Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
                                                thumbnail.setImageBitmap(bMapRotate);
                                                data.setText(MainFileUtils.getDuration(Edusense.getInstance(), mediaFile[0].getAbsolutePath()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                                            Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                                        } else if (state.toString().equals("FAILED")) {
                                            layout.setVisibility(View.VISIBLE);
                                            download.setVisibility(View.VISIBLE);
                                            bar1.setVisibility(View.GONE);
                                            bar.setVisibility(View.GONE);
                                            download_complete.setVisibility(View.GONE);
                                            data.setVisibility(View.GONE);
                                            Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                        int percentage = (int) (bytesCurrent * 100.0 / bytesTotal);
                                        if (percentage > 0) {
                                            bar1.setVisibility(View.GONE);
                                            bar.setVisibility(View.VISIBLE);
                                            bar.setProgress(percentage);
                                        }
                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        layout.setVisibility(View.VISIBLE);
                                        download.setVisibility(View.VISIBLE);
                                        bar1.setVisibility(View.GONE);
                                        bar.setVisibility(View.GONE);
                                        download_complete.setVisibility(View.GONE);
                                        data.setVisibility(View.GONE);
                                        CommonFunc.getT().deleteTransferRecord(id);
                                    }
                                });
                            }
                        }).start();
                    }
                });
                bar1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.VISIBLE);
                        download.setVisibility(View.VISIBLE);
                        bar1.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);
                        download_complete.setVisibility(View.GONE);
                        data.setVisibility(View.GONE);
                        // observer[0] is assigned on the download thread, so a tap right after the
                        // download tap can still find it null; the check then skips the record
                        // delete.
                        if (observer[0] != null)
                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                    }
                });
                bar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.VISIBLE);
                        download.setVisibility(View.VISIBLE);
                        bar1.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);
                        download_complete.setVisibility(View.GONE);
                        data.setVisibility(View.GONE);
                        // As in the image row, this bar is shown only after observer[0] has been
                        // set.
                        CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                    }
                });
                // In the video row only the completed overlay opens the file; taps elsewhere on
                // the row do nothing.
                download_complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (mediaFile[0] != null) {
                                MainFileUtils.openFile(Edusense.getInstance(), mediaFile[0]
                                        , files.getType());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            default: {
                // Generic file row for every other type, including voice notes.
                view = layoutInflater.inflate(R.layout.download_attache_fileview, parent, false);
                file_icon = (ImageView) view.findViewById(R.id.file_icon);
                download_icon = (ImageView) view.findViewById(R.id.download_icon);
                file_size = (TextView) view.findViewById(R.id.file_size);
                file_name = (TextView) view.findViewById(R.id.file_name);
                relativeLayout = (RelativeLayout) view.findViewById(R.id.download_holder);
                download_button = (MaterialRippleLayout) view.findViewById(R.id.download_button);
                autoProgress = (ProgressBar) view.findViewById(R.id.autoProgress);
                progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                // Case-insensitive, unlike the switch: "voice" or "Voice" gets the headphone icon,
                // and other types get an icon chosen from the remote path.
                if (files.getType().equalsIgnoreCase("voice"))
                    file_icon.setImageResource(R.drawable.headphone);
                else
                    file_icon.setImageResource(MainFileUtils.getFileIcon(files.getPath()));

                file_name.setText(files.getsName());
                file_size.setText(MainFileUtils.getSize(files.getSize()));
                final RelativeLayout layout = relativeLayout;
                final ProgressBar bar = progressBar;
                final ProgressBar bar1 = autoProgress;
                if (mediaFile[0] == null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    download_button.setVisibility(View.VISIBLE);
                    download_icon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    autoProgress.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.GONE);
                    download_button.setVisibility(View.GONE);
                    download_icon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    autoProgress.setVisibility(View.GONE);
                    // With a local copy, the local file's name and its length on disk replace the
                    // values taken from files.
                    file_name.setText(mediaFile[0].getName());
                    file_size.setText(MainFileUtils.getSize(mediaFile[0].length()));
                }
                // Here the download starts from download_icon, not from download_button.
                download_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layout.setVisibility(View.VISIBLE);
                        download_button.setVisibility(View.GONE);
                        download_icon.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);
                        bar1.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                observer[0] = CommonFunc.getT().download("eduschool", files.getPath().substring(files.getPath().lastIndexOf("/") + 1), fileDownload);
                                observer[0].setTransferListener(new Download() {
                                    @Override
                                    public void onStateChanged(int id, TransferState state) {
                                        // Same state handling as the other rows; on completion the
                                        // row hides every download control and shows only name,
                                        // size and icon.
                                        if (state.toString().equals("COMPLETED")) {
                                            layout.setVisibility(View.GONE);
                                            download_button.setVisibility(View.GONE);
                                            download_icon.setVisibility(View.GONE);
                                            bar.setVisibility(View.GONE);
                                            bar1.setVisibility(View.GONE);
                                            mediaFile[0] = fileDownload;
                                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                                            Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                                        } else if (state.toString().equals("FAILED")) {
                                            layout.setVisibility(View.VISIBLE);
                                            download_button.setVisibility(View.VISIBLE);
                                            download_icon.setVisibility(View.VISIBLE);
                                            bar.setVisibility(View.GONE);
                                            bar1.setVisibility(View.GONE);
                                            Toast.makeText(Edusense.getInstance(), Edusense.getInstance().getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                        int percentage = (int) (bytesCurrent * 100.0 / bytesTotal);
                                        if (percentage > 0) {
                                            bar1.setVisibility(View.GONE);
                                            bar.setVisibility(View.VISIBLE);
                                            bar.setProgress(percentage);
                                        }
                                    }
                                    @Override
                                    public void onError(int id, Exception ex) {
                                        layout.setVisibility(View.VISIBLE);
                                        download_button.setVisibility(View.VISIBLE);
                                        download_icon.setVisibility(View.VISIBLE);
                                        bar.setVisibility(View.GONE);
                                        bar1.setVisibility(View.GONE);
                                        CommonFunc.getT().deleteTransferRecord(id);
                                    }
                                });
                            }
                        }).start();
                    }
                });
                autoProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.VISIBLE);
                        download_button.setVisibility(View.VISIBLE);
                        download_icon.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                        bar1.setVisibility(View.GONE);
                        // The download thread may not have set observer[0] yet, so the null check
                        // skips the record delete for an early tap.
                        if (observer[0] != null)
                            CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                    }
                });
                progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.VISIBLE);
                        download_button.setVisibility(View.VISIBLE);
                        download_icon.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                        bar1.setVisibility(View.GONE);
                        // The progress bar appears only after observer[0] is set, as in the other
                        // rows.
                        CommonFunc.getT().deleteTransferRecord(observer[0].getId());
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (mediaFile[0] != null) {
                                MainFileUtils.openFile(Edusense.getInstance(), mediaFile[0]
                                        , files.getType());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Every row requests MATCH_PARENT width and height and gets a 20-pixel bottom margin;
        // setMargins takes pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 20);
        // The row is tagged with the remote path of its attachment.
        view.setTag(files.getPath());
        view.setLayoutParams(params);
        view.setTop(1);
        // With a null parent the row is only returned and is not attached anywhere; inflate above
        // used parent only for layout params, with attachToRoot false.
        if (parent != null) {
            parent.addView(view);
        }
        return view;
    }


    /**
     * Shows a title-less dialog from the cannot_compose layout with message in its error_message
     * text and a transparent window background, so only the layout's own drawing shows.
     */
    public static void cannotPerform(String message, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cannot_compose);
        TextView message_txt = (TextView) dialog.findViewById(R.id.error_message);
        // Any exception from setting the text or the background is swallowed, and the dialog is
        // still shown.
        try {
            message_txt.setText(message);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        // Takes a copy of the window attributes before show and writes it back after show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Yes/No confirmation dialog whose buttons forward to an ActionClick; it holds no fields, so
     * one instance can show any number of dialogs.
     */
    public static class DialogConfirmation {
        /**
         * The buttons use the yes and no strings, and the AlertDialog closes itself after either
         * one. No cancel listener is set, so closing it with the back button or an outside tap
         * calls neither callback.
         */
        public void showDialog(final Context context, String message, final ActionClick ac) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(context.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // ac is only dereferenced here and below, so a null ac fails only when
                            // a button is tapped.
                            ac.positiveClick();
                        }
                    });

            alertDialog.setNegativeButton(context.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ac.negativeClick();
                        }
                    });
            alertDialog.show();
        }

        /**
         * Callback pair for DialogConfirmation: positiveClick runs for the yes button and
         * negativeClick for the no button.
         */
        public interface ActionClick {
            void positiveClick();

            void negativeClick();
        }
    }
}
