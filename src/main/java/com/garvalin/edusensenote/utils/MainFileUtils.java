package com.garvalin.edusensenote.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files of the app: its folders under Config.SDCARD_PATH (Sent, Received, Audio, Profile), names,
 * sizes and types of picked files (file or content Uris), copies into the app's folders, camera
 * pictures, image compression and opening a file in another app.
 */
public class MainFileUtils {

    /**
     * Largest attachment accepted, in bytes.
     */
    private static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

    /**
     * Longest side of a compressed image, in pixels.
     */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * The app's root folder on external storage.
     */
    public static String getDirectoryPath() {
        return folder(null);
    }

    public static String getSentPath() {
        return folder(Config.DIR_SENT);
    }

    public static String getReceivedPath() {
        return folder(Config.DIR_RECEIVED);
    }

    public static String getAudioPath() {
        return folder(Config.DIR_AUDIO);
    }

    public static String getProfilePath() {
        return folder(Config.DIR_PROFILE);
    }

    /**
     * The folder's path, made if it does not exist yet.
     */
    private static String folder(String name) {
        File dir = name == null ? new File(Config.SDCARD_PATH) : new File(Config.SDCARD_PATH, name);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The file of that name in the app's Sent, Received or Audio folder, or null when none of
     * them has it. A path is reduced to its last segment.
     */
    public static File isFilePresent(String name) {
        if (name == null)
            return null;
        String fileName = new File(name).getName();
        String[] folders = {Config.DIR_SENT, Config.DIR_RECEIVED, Config.DIR_AUDIO};
        for (String f : folders) {
            File file = new File(new File(Config.SDCARD_PATH, f), fileName);
            if (file.isFile())
                return file;
        }
        return null;
    }

    /**
     * The file of that name in the app folder folderName ("Sent", "Received", ...), or null.
     */
    public static File getFromLocal(String name, String folderName) {
        if (name == null)
            return null;
        File file = new File(new File(Config.SDCARD_PATH, folderName), new File(name).getName());
        return file.isFile() ? file : null;
    }

    /**
     * The name made unique by a time stamp before the extension: "notes.pdf" becomes
     * "notes_1500000000000.pdf". Uploads are stored under the bare file name, so names must not
     * repeat.
     */
    public static String getuniquefile(String name) {
        if (name == null)
            name = "file";
        String ext = getExtension(name);
        String base = name.substring(0, name.length() - ext.length());
        return base + "_" + System.currentTimeMillis() + ext;
    }

    /**
     * Copies source into the app folder folderName under name and returns the copy, or null if
     * there is nothing to copy or the copy fails.
     */
    public static File createNewFile(File source, String name, String folderName) {
        if (source == null || name == null || !source.isFile())
            return null;
        File target = new File(folder(folderName), name);
        if (target.getAbsolutePath().equals(source.getAbsolutePath()))
            return target;
        try {
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out;
            try {
                out = new FileOutputStream(target);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            copy(in, out);
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the picture a camera app returned as a thumbnail in the result's "data" extra into a
     * new file in the Sent folder, and returns its Uri.
     */
    public static Uri createNewFile(Intent data, String type) throws IOException {
        File file = new File(getSentPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        saveCameraBitmap(data, file);
        return Uri.fromFile(file);
    }

    /**
     * The Uri of the camera picture: cameraImageFile when the camera app wrote the full picture
     * there, otherwise the thumbnail from the result's "data" extra saved into it (or into a new
     * file in the Sent folder when there is no file).
     */
    public static Uri createNewImageFile(Intent data, String type, File cameraImageFile) throws IOException {
        if (cameraImageFile != null && cameraImageFile.length() > 0)
            return Uri.fromFile(cameraImageFile);
        File file = cameraImageFile != null ? cameraImageFile
                : new File(getSentPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        saveCameraBitmap(data, file);
        return Uri.fromFile(file);
    }

    private static void saveCameraBitmap(Intent data, File file) throws IOException {
        Object extra = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(extra instanceof Bitmap))
            throw new IOException("No picture in the camera result");
        FileOutputStream out = new FileOutputStream(file);
        try {
            ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Deletes the file a file Uri points at. Returns whether it was deleted.
     */
    public static boolean deleteFile(Uri uri) {
        try {
            if (uri != null && uri.getPath() != null) {
                File file = new File(uri.getPath());
                return file.exists() && file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A path on disk for the Uri: the file itself for a file Uri, the media store's file where it
     * tells one, otherwise a copy of the content in the app's cache. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme))
            return null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (path != null && new File(path).canRead())
                        return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        try {
            File copy = new File(context.getCacheDir(), getFileName(context, uri));
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            copy(in, new FileOutputStream(copy));
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's display name, e.g. "notes.pdf".
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                    name = cursor.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        if (name == null && uri != null)
            name = uri.getLastPathSegment();
        return name != null ? new File(name).getName() : "file";
    }

    /**
     * The display name without its extension, e.g. "notes".
     */
    public static String getFileNameWithoutExt(Context context, Uri uri) {
        String name = getFileName(context, uri);
        return name.substring(0, name.length() - getExtension(name).length());
    }

    /**
     * The extension with its dot, as written, e.g. ".pdf"; "" when the name has none.
     */
    public static String getExtension(String path) {
        if (path == null)
            return "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * The size in bytes.
     */
    public static int getIntSize(Context context, Uri uri) {
        return (int) length(context, uri);
    }

    /**
     * True when the file is larger than the app accepts.
     */
    public static Boolean getMBSize(Context context, Uri uri) {
        return length(context, uri) > MAX_FILE_SIZE;
    }

    private static long length(Context context, Uri uri) {
        if (uri == null)
            return 0;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return new File(uri.getPath()).length();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * A size in bytes for people, e.g. "512 B", "12.5 KB", "3.2 MB".
     */
    public static String getSize(long size) {
        if (size < 1024)
            return size + " B";
        double kb = size / 1024.0;
        if (kb < 1024)
            return String.format(Locale.ENGLISH, "%.1f KB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024)
            return String.format(Locale.ENGLISH, "%.1f MB", mb);
        return String.format(Locale.ENGLISH, "%.1f GB", mb / 1024.0);
    }

    /**
     * The size of the file at path, as getSize writes it.
     */
    public static String getFileSizeString(String path) {
        return getSize(new File(path).length());
    }

    /**
     * The mime type from the file's extension, or null when it is not known.
     */
    public static String getMimeType(File file) {
        String ext = getExtension(file.getName());
        if (ext.length() < 2)
            return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.ENGLISH));
    }

    /**
     * The mime type the content provider gives, else the one from the name's extension; null when
     * neither is known.
     */
    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            type = context.getContentResolver().getType(uri);
        if (type == null)
            type = getMimeType(new File(getFileName(context, uri)));
        return type;
    }

    /**
     * The icon drawable for a file, chosen by the extension of its name or path.
     */
    public static int getFileIcon(String name) {
        String ext = getExtension(name).toLowerCase(Locale.ENGLISH);
        switch (ext) {
            case Config.EXT_PDF:
                return R.drawable.myfiles_pdf;
            case Config.EXT_DOC:
            case Config.EXT_DOCX:
            case Config.EXT_RTF:
                return R.drawable.myfiles_docx;
            case Config.EXT_PPT:
            case Config.EXT_PPTX:
                return R.drawable.myfiles_pptx;
            case Config.EXT_XLS:
            case Config.EXT_XLSX:
                return R.drawable.myfile_xlsx;
            case Config.EXT_MP3:
            case Config.EXT_AAC:
            case Config.EXT_MIDI:
            case Config.EXT_OGG:
            case Config.EXT_WAV:
                return R.drawable.myfiles_audio;
            default:
                return R.drawable.myfiles_txt;
        }
    }

    /**
     * The play length of an audio or video file as "mm:ss".
     */
    public static String getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return DateFormater.getTimeDuration(ms == null ? 0 : Long.parseLong(ms));
        } catch (Exception e) {
            e.printStackTrace();
            return DateFormater.getTimeDuration(0);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A thumbnail-sized bitmap of an image file, or null when it cannot be decoded.
     */
    public static Bitmap decodeFile(File file) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, 200);
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the image at path down to at most MAX_IMAGE_SIDE pixels a side and rewrites it in
     * place as JPEG. Returns the path; the file is left as it was if it cannot be decoded.
     */
    public static String compressImage(String path, Context context) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
                return path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, MAX_IMAGE_SIDE);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null)
                return path;
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_IMAGE_SIDE) {
                float scale = (float) MAX_IMAGE_SIDE / side;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= maxSide)
            sample *= 2;
        return sample;
    }

    /**
     * Opens the file in an app that can show it. The mime type comes from the file's extension,
     * else from type ("image", "video", "file", ...). The file is shared through the app's file
     * provider.
     */
    public static void openFile(Context context, File file, String type) throws IOException {
        if (file == null || !file.exists())
            throw new IOException("File not found");
        String mime = getMimeType(file);
        if (mime == null) {
            if (type != null && type.contains("image"))
                mime = "image/*";
            else if (type != null && type.contains("video"))
                mime = "video/*";
            else if (type != null && (type.contains("audio") || type.contains("voice")))
                mime = "audio/*";
            else
                mime = "*/*";
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new IOException("No app can open " + file.getName());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }
}
