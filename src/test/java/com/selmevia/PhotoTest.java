/*
 * Exercises GameMainActivity's photo paths under Robolectric. A photo is taken after an
 * explanation dialog and runtime permission request 401, or an image is picked from the gallery.
 * Either way a crop follows, its output is copied into the DCIM folder of external storage, and
 * the copy's path goes to Unity as PhotoGraph#. Each test points external storage at a temporary
 * folder and plays every outside app by hand: it reads the intent the activity started for a
 * result, writes the file that app would write, then calls onActivityResult. Steps have to follow
 * the flow's order, because each started intent only exists once the previous answer has arrived.
 */
package com.selmevia;

import static com.selmevia.GameMainActivityTest.click;
import static com.selmevia.GameMainActivityTest.sentToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** One external storage folder for the whole run: FileProvider keeps its roots. */
    private static Path storage;

    private GameMainActivity activity;

    @Before
    public void start() throws IOException {
        // The folder is created only once and reused by later tests, so files from earlier tests
        // may still be in it.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Storage is set and mounted before setupActivity, so the activity sees this folder from
        // its first lifecycle call.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(GameMainActivity.class);
    }

    /** The explanation dialog's next step, then the system's answer to request 401. */
    private void answerPermissionRequest(int grant) {
        // The explanation dialog's positive button is what leads on to the runtime permission
        // request.
        click(DialogInterface.BUTTON_POSITIVE);
        // Robolectric records the permission request as an activity started for a result, so the
        // request code and permission names are read from that intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(401, request.requestCode);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application as well makes later permission checks agree with
            // the answer; a denial leaves the permissions ungranted.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static void writeJpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressing a 40x30 bitmap gives a real JPEG, which starts with FF D8; the saved
            // copy is checked for those two bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The crop app gets its input, writes crop_temp.jpg and answers; Unity gets the saved copy. */
    private void cropAnswersAndPhotoReachesUnity(Uri expectedInput) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(expectedInput, crop.intent.getData());
        // The crop must take the expected input as its data and ask for an output 300 pixels wide.
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's answer is written to the EXTRA_OUTPUT Uri's path as a plain file, where the
        // activity is expected to read it back.
        writeJpeg(new File(output.getPath()));

        activity.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());

        List<String> unity = sentToUnity();
        // Only the last Unity message is checked, because a permission result may have been sent
        // before it.
        String sent = unity.get(unity.size() - 1);
        assertTrue(sent, sent.startsWith("PhotoGraph#" + storage + "/DCIM/"));
        File saved = new File(sent.substring("PhotoGraph#".length()));
        byte[] head = Files.readAllBytes(saved.toPath());
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // The crop output must be deleted once it has been copied.
        assertFalse(new File(output.getPath()).exists());
    }

    @Test
    public void takePhotoAsksEachPermissionThenCropsAndSaves() throws IOException {
        // The photo path needs two permission rounds, each with its own dialog and request; Unity
        // gets a single PermissionRequestResult#1 only after both are granted.
        activity.CallTakePhoto();
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("PermissionRequestResult#1"), sentToUnity());

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri cameraOutput = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content Uri under the app's FileProvider authority rather than to
        // a file Uri.
        assertEquals("content", cameraOutput.getScheme());
        assertEquals("com.nsplay.android.tsckr.fileprovider", cameraOutput.getAuthority());
        // The camera's photo is written to temp.jpg at the storage root, the file the activity is
        // expected to read behind that Uri.
        File temp = storage.resolve("temp.jpg").toFile();
        writeJpeg(temp);

        // The camera answers with null data, so the activity has to use the output Uri it chose
        // itself.
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        cropAnswersAndPhotoReachesUnity(cameraOutput);
        // temp.jpg must also be gone once the crop result has been handled.
        assertFalse(temp.exists());
    }

    @Test
    public void aDenialOrAnEmptyAnswerSendsResult0() {
        activity.CallTakePhoto();
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        // An empty answer, as when the request is cancelled, also counts as not granted and sends
        // a second PermissionRequestResult#0.
        activity.onRequestPermissionsResult(401, new String[0], new int[0]);

        assertEquals(List.of("PermissionRequestResult#0", "PermissionRequestResult#0"), sentToUnity());
        // Neither answer may start the camera.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Opens the gallery with read access granted and answers with one picked image. */
    private Uri pickInGallery() {
        // With read access already granted, no explanation dialog appears and the picker starts at
        // once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.CallOpenGallery();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());

        // The picked Uri is only passed on as the crop input, so any content Uri will do.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        return picked;
    }

    @Test
    public void galleryPickGoesThroughTheCrop() throws IOException {
        cropAnswersAndPhotoReachesUnity(pickInGallery());
    }

    @Test
    public void anUnwritableDcimFolderSendsNoPhotoAndClearsTheCrop() throws IOException {
        Path unwritable = Files.createTempDirectory("unwritable");
        // A plain file named DCIM blocks creating a DCIM folder, so the copy cannot be saved.
        Files.createFile(unwritable.resolve("DCIM"));
        // Storage is switched after start() has built the activity; the failure below shows the
        // save step reads the directory when it saves.
        ShadowEnvironment.setExternalStorageDirectory(unwritable);
        pickInGallery();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        File output = new File(crop.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        writeJpeg(output);

        activity.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());

        // With the save failing, nothing reaches Unity, yet the crop output is still deleted.
        assertEquals(List.of(), sentToUnity());
        assertFalse(output.exists());
    }
}
