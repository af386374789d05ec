package com.garvalin.edusensenote.widgets.cropImage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garvalin.edusensenote.data.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The temporary picture file that the camera writes into, or a gallery pick is copied into, and
 * that the crop screen then crops in place.
 */
public class CroperinoFileUtil {

    private static File mFileTemp;

    /**
     * Points the temporary file at the configured folder (or, without external storage, the
     * app's own files folder), creating the folder.
     */
    public static void setupDirectory(Activity activity) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && CroperinoConfig.getRawDirectory() != null) {
            dir = new File(CroperinoConfig.getRawDirectory());
        } else {
            dir = new File(activity.getFilesDir(), CroperinoConfig.getDirectory());
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = activity.getFilesDir();
        }
        mFileTemp = new File(dir, CroperinoConfig.getImageName());
    }

    /**
     * True when the camera and storage may be used; otherwise asks for them (request code
     * Config.REQUEST_CAMERA_PERMISSION) and returns false, so the user taps again once granted.
     */
    public static boolean verifyCameraPermissions(Activity activity) {
        boolean camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean storage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (camera && storage) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                Config.REQUEST_CAMERA_PERMISSION);
        return false;
    }

    public static File getmFileTemp() {
        return mFileTemp;
    }

    /**
     * Copies the picture a gallery pick returned (its data URI) into the temporary file.
     */
    public static void newGalleryFile(Intent data, Activity activity) throws IOException {
        if (mFileTemp == null) {
            setupDirectory(activity);
        }
        InputStream inputStream = activity.getContentResolver().openInputStream(data.getData());
        if (inputStream == null) {
            throw new IOException("Cannot read " + data.getData());
        }
        OutputStream outputStream;
        try {
            outputStream = new FileOutputStream(mFileTemp);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }
}
