/*
 * Checks the helpers the screens share, each against a Setting_Activity built in setUp after
 * App.reset(). BackgroundTask runs twice to show its callback order and its threads.
 * UriUtils.getRealPath is given file, content and web URIs. PermissionHelper is checked against
 * the granted permissions and the stored mode flag.
 */
package com.bralelio.drawing.tracedrawing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.bralelio.drawing.tracedrawing.Activity.Setting_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import common.BackgroundTask;
import common.PermissionHelper;
import utils.UriUtils;

/** The rules the jobs rest on: BackgroundTask, UriUtils and PermissionHelper. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        App.reset();
        activity = Robolectric.buildActivity(Setting_Activity.class).setup().get();
    }

    @Test
    public void backgroundTaskRunsOffTheMainThreadAndReportsSuccessOrFailureOnIt() throws Exception {
        List<String> calls = new ArrayList<>();
        // Both runs share one list. The successful run adds four entries and waits for size 4, and
        // the failing run adds four more and waits for size 8, so the final list holds both
        // sequences in order.
        for (boolean fail : new boolean[]{false, true}) {
            new BackgroundTask(activity) {
                public void onPreExecute() { calls.add("pre"); }
                public void doInBackground() {
                    // Records which thread doInBackground runs on. The expected list needs
                    // background here, and needs onPostExecute on the main thread.
                    calls.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "background");
                    // Throwing here sends the run to onFailure instead of onComplete, and
                    // onPostExecute still follows on the main thread.
                    if (fail) throw new IllegalStateException();
                }
                public void onComplete() { calls.add("complete"); }
                public void onFailure() { calls.add("failure"); }
                public void onPostExecute() { calls.add(Looper.myLooper() == Looper.getMainLooper() ? "post" : "post off main"); }
            }.execute();
            App.await(() -> calls.size() == (fail ? 8 : 4));
        }
        assertEquals(List.of("pre", "background", "complete", "post", "pre", "background", "failure", "post"), calls);
    }

    @Test
    public void uriUtilsGivesAFileUrisPathAndCopiesContent() throws Exception {
        // A file URI gives its path. A content URI is read through the content resolver and copied
        // into a file under the cache directory, whose path is returned. Another scheme, such as
        // https, throws URISyntaxException.
        assertEquals("/sdcard/DCIM/a.jpg", UriUtils.getRealPath(activity, Uri.parse("file:///sdcard/DCIM/a.jpg")));

        Uri content = Uri.parse("content://media.example/images/7");
        byte[] image = {1, 2, 3};
        shadowOf(activity.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(image));
        File copy = new File(UriUtils.getRealPath(activity, content));
        assertEquals(activity.getCacheDir(), copy.getParentFile());
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));

        try {
            UriUtils.getRealPath(activity, Uri.parse("https://example.com/a.jpg"));
            // AssertionError is not a URISyntaxException, so it escapes the catch and fails the
            // test if no exception was thrown.
            throw new AssertionError("no exception");
        } catch (URISyntaxException expected) {
        }
    }

    @Test
    public void permissionChecksAskForWhatIsMissingAndFollowTheMode() {
        // With only READ_MEDIA_IMAGES granted, the trace check passes, but the sketch check fails
        // and requests under code 1009. hasPermissions follows the mode flag: it is true in trace
        // mode and false once sketch mode is stored.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(PermissionHelper.checkTracePermissions(activity));
        assertFalse(PermissionHelper.checkSketchPermissions(activity));
        assertEquals(1009, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(PermissionHelper.hasPermissions(activity));
        AdsManager.PrefsUtil.putBooleanPref(activity, "AppConstant_select_btn", true);
        assertFalse(PermissionHelper.hasPermissions(activity));

        // Granting the camera as well makes both the sketch check and hasPermissions pass in
        // sketch mode.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.checkSketchPermissions(activity));
        assertTrue(PermissionHelper.hasPermissions(activity));
    }
}
