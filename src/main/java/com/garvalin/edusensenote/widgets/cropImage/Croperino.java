package com.garvalin.edusensenote.widgets.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Starts the camera into the temporary picture file (result REQUEST_TAKE_PHOTO) and the crop
 * screen on a picture file (result REQUEST_CROP_PHOTO).
 */
public class Croperino {

    /**
     * The FileProvider authority under which the temporary file is handed to the camera app; the
     * manifest declares the provider with this authority.
     */
    public static String getAuthority(Activity activity) {
        return activity.getPackageName() + ".fileprovider";
    }

    public static void prepareCamera(Activity activity) {
        try {
            File file = CroperinoFileUtil.getmFileTemp();
            if (file == null) {
                CroperinoFileUtil.setupDirectory(activity);
                file = CroperinoFileUtil.getmFileTemp();
            }
            Uri uri = FileProvider.getUriForFile(activity, getAuthority(activity), file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, CroperinoConfig.REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Camera not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the crop screen on file; the cropped picture replaces the file. isScalable lets the
     * user resize the crop frame; aspectX:aspectY (both above 0) fixes its shape; color is the
     * frame colour and bgColor the background (0 for the defaults).
     */
    public static void runCropImage(File file, Activity activity, boolean isScalable, int aspectX, int aspectY, int color, int bgColor) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, file.getAbsolutePath());
        intent.putExtra(CropImage.SCALE, isScalable);
        intent.putExtra(CropImage.ASPECT_X, aspectX);
        intent.putExtra(CropImage.ASPECT_Y, aspectY);
        intent.putExtra(CropImage.COLOR, color);
        intent.putExtra(CropImage.BACKGROUND_COLOR, bgColor);
        activity.startActivityForResult(intent, CroperinoConfig.REQUEST_CROP_PHOTO);
    }
}
