/*
 * Robolectric tests of a parent changing the child's profile picture. One test takes a camera
 * picture, crops it, and checks the file kept on the device, the upload through TransferService to
 * the stub server and the picture name in the parent's synced dataset; the other backs out of the
 * crop and checks that no file is written and no service is started. Native graphics mode lets the
 * bitmaps really be encoded as JPEG. get fetches raw bytes from the stub over HTTP, and
 * serverChildren reads the child list out of the dataset.
 */
package com.garvalin.edusensenote.profile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.widgets.cropImage.CropImage;
import com.garvalin.edusensenote.widgets.cropImage.CroperinoConfig;
import com.garvalin.edusensenote.widgets.cropImage.CroperinoFileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A parent changes the child's profile picture (camera, crop, userProfile, upload). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePictureTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    private static byte[] get(String path) throws Exception {
        // StubsServer.start() is used here for the base URL it returns. NO_PROXY keeps any system
        // proxy from routing the calls to the local stub.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubsServer.start() + path).openConnection(Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** The child list the server now holds in the parent's edusenseNote dataset. */
    private static JSONArray serverChildren() throws Exception {
        // The dataset's records hold the child list as a JSON string under the key child, so its
        // value is parsed a second time.
        JSONArray records = new JSONObject(new String(get("/identitypools/pool/identities/"
                + URLEncoder.encode(Database.getPref().getIdentityId(), "UTF-8") + "/datasets/edusenseNote?lastSyncCount=0"), "UTF-8"))
                .getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString("key").equals("child")) {
                return new JSONArray(records.getJSONObject(i).getString("value"));
            }
        }
        // Null when the dataset has no child record.
        return null;
    }

    @Test
    public void cameraPictureIsCroppedUploadedAndNamed() throws Exception {
        SignedIn.as("9000000001");
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permissions beforehand lets the camera option go straight on without asking
        // for them.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's MIME map starts empty, so jpg is mapped for code that looks up the type of
        // the picture file.
        Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        // the camera button on the child's cover
        AdapterView<?> coverFlow = profile.findViewById(R.id.fancyCoverFlow);
        // getView builds the cover for position 0 directly, without a layout pass of the cover
        // flow.
        View cover = coverFlow.getAdapter().getView(0, null, coverFlow);
        cover.findViewById(R.id.camera_option).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.takepicture).performClick();

        // the camera app takes the picture into the file it was given
        Intent camera = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // With no camera app, the test itself writes a 60 by 80 green JPEG into the temporary file
        // the capture intent pointed at.
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(CroperinoFileUtil.getmFileTemp())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // the crop screen, and its result
        Intent crop = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        CropImage cropping = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropping.findViewById(R.id.crop_save).performClick();
        // Runs the work the crop save posted to the main looper, so the activity has finished
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(cropping.isFinishing());
        // Clearing earlier services makes the next started service the one the crop result starts.
        Shadows.shadowOf(app).clearStartedServices();
        // The crop screen's own result code and data are handed back to the profile screen.
        Shadows.shadowOf(profile).receiveResult(crop, Shadows.shadowOf(cropping).getResultCode(), Shadows.shadowOf(cropping).getResultIntent());

        // kept on the device as Profile_<child id>.jpg, uploaded, and named on the server
        File local = new File(MainFileUtils.getProfilePath(), "Profile_2001.jpg");
        assertTrue(local.isFile());
        Intent transfer = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(TransferService.class.getName(), transfer.getComponent().getClassName());
        // Starting the service by hand performs the transfer the profile screen queued.
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);
        byte[] expected = Files.readAllBytes(local.toPath());
        // Read errors count as not yet uploaded, so polling goes on until the stub holds the same
        // bytes or time runs out.
        Host.waitFor("the upload", 20, () -> {
            try {
                return java.util.Arrays.equals(expected, get("/eduschool/OriginalImages/Profile_2001.jpg"));
            } catch (Exception e) {
                return false;
            }
        });
        assertArrayEquals(expected, get("/eduschool/OriginalImages/Profile_2001.jpg"));
        Host.waitFor("the server to name the picture", 20, () -> {
            try {
                // Only the ending of the picture path is checked, not the host part in front of
                // it.
                return serverChildren().getJSONObject(0).getString("picture").endsWith("/OriginalImages/Profile_2001.jpg");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void cancelledCropChangesNoPicture() throws Exception {
        SignedIn.as("9000000001");
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        File local = new File(MainFileUtils.getProfilePath(), "Profile_2001.jpg");
        // The file is deleted first so the final check shows that this test wrote nothing.
        local.delete();
        AdapterView<?> coverFlow = profile.findViewById(R.id.fancyCoverFlow);
        View cover = coverFlow.getAdapter().getView(0, null, coverFlow);
        cover.findViewById(R.id.camera_option).performClick();
        // The dialog is dismissed without choosing camera or gallery.
        ShadowDialog.getLatestDialog().dismiss();

        // a picture waits in the temporary file, and the user backs out of the crop screen
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(CroperinoFileUtil.getmFileTemp())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(app).clearStartedServices();
        // onActivityResult is called directly with a cancelled result and no data, so the null
        // intent is part of what is tested.
        profile.onActivityResult(CroperinoConfig.REQUEST_CROP_PHOTO, Activity.RESULT_CANCELED, null);
        assertFalse(local.exists());
        // No started service means nothing was uploaded.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
