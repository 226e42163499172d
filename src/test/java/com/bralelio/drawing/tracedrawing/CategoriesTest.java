/*
 * Robolectric tests that walk the category grid, sketch list, photo pick, web browse panel, tabs,
 * help icon and back presses. They check which screen each step starts and with which extras. Each
 * test resets shared state and launches the app through the splash flow to Home, then builds
 * screens directly and follows their started intents with App.follow. The mode is the boolean
 * preference "AppConstant_select_btn", true for sketch and false for trace. LinkedImageWebView
 * replaces WebView's link lookup so that a long press reports the image at src.
 */
package com.bralelio.drawing.tracedrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bralelio.drawing.tracedrawing.Activity.CameraSketch_Activity;
import com.bralelio.drawing.tracedrawing.Activity.Categories_Activity;
import com.bralelio.drawing.tracedrawing.Activity.CategoryAllSketches_Activity;
import com.bralelio.drawing.tracedrawing.Activity.HowToUse_Activity;
import com.bralelio.drawing.tracedrawing.Activity.SelectImageActivity;
import com.bralelio.drawing.tracedrawing.Activity.SketchInfo_Activity;
import com.bralelio.drawing.tracedrawing.Activity.SketchTracePaper_Activity;
import com.bralelio.drawing.tracedrawing.Activity.TraceInfo_Activity;
import com.easydraw.drawtrace.sketchline.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import common.AppState;

/** Jobs 8-13 and 16: the category grid, sketch list, photo pick, browse panel, tabs and back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CategoriesTest.LinkedImageWebView.class)
public class CategoriesTest {
    private Application app;

    /** A web page whose long-pressed link holds the image at src. */
    @Implements(WebView.class)
    public static class LinkedImageWebView extends ShadowWebView {
        /**
         * Static, so it stays set across tests; the long-press test sets it before opening the
         * menu.
         */
        static String src;

        @Implementation
        protected void requestFocusNodeHref(Message msg) {
            // Fills the message's bundle with the "url" and "src" keys that WebView itself uses;
            // the selected screen's image_url matching src shows that the screen reads src.
            msg.getData().putString("url", "https://example.com/page");
            msg.getData().putString("src", src);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = (Application) App.reset();
        // Launching first runs the start-up through the splash, as a real start would, before any
        // screen is built directly.
        App.launch();
    }

    private Categories_Activity categories(boolean sketchMode, boolean permitted) throws Exception {
        AdsManager.PrefsUtil.putBooleanPref(app, "AppConstant_select_btn", sketchMode);
        if (permitted) {
            // Grants both so either mode's check passes; READ_MEDIA_IMAGES is the read permission
            // PermissionHelper asks for on API 33 and up.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        }
        Categories_Activity activity = Robolectric.buildActivity(Categories_Activity.class).setup().get();
        // The grid fills off the main thread, so this waits until position 2, the first category
        // after the Camera and Gallery cells, is laid out.
        App.await(() -> activity.category_rv_data.findViewHolderForAdapterPosition(2) != null);
        return activity;
    }

    private static void tap(RecyclerView list, int position) {
        // Throws if the cell is not laid out yet, which is why the screen builders wait first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static File photo() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8 by 8 PNG, so the image loader has something it can decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertShowsImage(Activity screen) throws Exception {
        ImageView image = screen.findViewById(R.id.imgSketch);
        // Waits for the asynchronous load to set a drawable; App.await gives up after 500 rounds
        // of 10 ms.
        App.await(() -> image.getDrawable() != null);
    }

    @Test
    public void gridShowsEighteenCategoriesAndACategoryNeedsThePermissions() throws Exception {
        Categories_Activity activity = categories(false, false);
        // Eighteen includes the Camera and Gallery cells, so categories start at index 2
        // ("Animals") and end at 17.
        assertEquals(18, activity.adapter.getItemCount());
        assertEquals("Animals", activity.category_items.get(2).name);
        assertEquals(R.drawable.ic_vehicals_image, activity.category_items.get(17).icon);
        tap(activity.category_rv_data, 2);
        // Without the permissions, a category tap only shows a toast and starts no screen.
        assertEquals(activity.getString(R.string.you_need_to_enable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granted permissions stay on the application, so this second build passes the check;
        // index 3 is "Birds".
        activity = categories(false, true);
        tap(activity.category_rv_data, 3);
        App.follow(activity, CategoryAllSketches_Activity.class);
        assertEquals("Birds", AppState.categoryName);
    }

    @Test
    public void sketchListOpensTheModesScreenWithTheTappedAsset() throws Exception {
        AppState.categoryName = "Animals";
        for (boolean sketchMode : new boolean[]{true, false}) {
            AdsManager.PrefsUtil.putBooleanPref(app, "AppConstant_select_btn", sketchMode);
            CategoryAllSketches_Activity list = Robolectric.buildActivity(CategoryAllSketches_Activity.class).setup().get();
            App.await(() -> list.recyclerView.findViewHolderForAdapterPosition(1) != null);
            // Animals has two sketches; index 1 is sketch_2.png, and the name extra is the folder
            // name in lower case.
            assertEquals(2, list.adapter.getItemCount());
            tap(list.recyclerView, 1);
            // Sketch mode opens the camera screen and trace mode opens the trace paper screen.
            Class<? extends Activity> expected = sketchMode ? CameraSketch_Activity.class : SketchTracePaper_Activity.class;
            Activity screen = App.follow(list, expected);
            assertEquals("animals/sketch_2.png", screen.getIntent().getStringExtra("ImagePath"));
            assertEquals("animals", screen.getIntent().getStringExtra("name"));
            assertShowsImage(screen);
        }
    }

    @Test
    public void cameraCellGalleryCellAndGalleryTabPickAPhotoForTheModesScreen() throws Exception {
        Categories_Activity activity = categories(true, true);
        ShadowActivity shadow = shadowOf(activity);
        tap(activity.category_rv_data, 0);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera cell starts a capture for result with code 102, and the Gallery cell starts a
        // pick with code 105.
        assertEquals(102, camera.requestCode);
        tap(activity.category_rv_data, 1);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(105, gallery.requestCode);
        activity.galleryTab.performClick();
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

        File photo = photo();
        // Answers the gallery request with a file Uri. The screen then opens with the photo's path
        // and custemImage set, so CameraSketch_Activity loads it as a File.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CameraSketch_Activity screen = App.follow(activity, CameraSketch_Activity.class);
        assertEquals(photo.getPath(), screen.getIntent().getStringExtra("ImagePath"));
        assertTrue(screen.getIntent().getBooleanExtra("custemImage", false));
        assertShowsImage(screen);
    }

    @Test
    public void tabsSwapPanelsAndColoursAndTheBannerShows() throws Exception {
        Categories_Activity activity = categories(true, true);
        App.idle();
        // After idling, the banner container's first child is the ad view.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.container_banner)).getChildAt(0) instanceof AdView);
        // The active tab's label turns white and the other takes the main colour.
        int white = activity.getColor(R.color.white), main = activity.getColor(R.color.main_color);
        activity.browseTab.performClick();
        assertEquals(View.VISIBLE, activity.webPanel.getVisibility());
        assertEquals(View.GONE, activity.categoryPanel.getVisibility());
        assertEquals(white, activity.browseLabel.getCurrentTextColor());
        assertEquals(main, activity.categoryLabel.getCurrentTextColor());
        activity.categoryTab.performClick();
        assertEquals(View.GONE, activity.webPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.categoryPanel.getVisibility());
        assertEquals(white, activity.categoryLabel.getCurrentTextColor());
        assertEquals(main, activity.browseLabel.getCurrentTextColor());
    }

    @Test
    public void longPressedWebImageCanBeSelectedOrDownloaded() throws Exception {
        // Granted for the download option, which writes into the public Pictures folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Categories_Activity activity = categories(true, true);
        LinkedImageWebView.src = Uri.fromFile(photo()).toString();
        // An image inside a link, so the long press offers the image menu.
        shadowOf(activity.webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, null));

        activity.openContextMenu(activity.webView);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two options: 0 selects the image for SelectImageActivity, and 1 downloads it.
        assertEquals(2, options.getListView().getAdapter().getCount());
        options.getListView().performItemClick(null, 0, 0);
        App.idle();
        SelectImageActivity selected = App.follow(activity, SelectImageActivity.class);
        assertEquals(LinkedImageWebView.src, selected.getIntent().getStringExtra("image_url"));
        assertShowsImage(selected);

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "downloaded_image.png");
        // Creates the Pictures folder up front; the download then runs off the main thread, so the
        // test waits for downloaded_image.png to exist.
        saved.getParentFile().mkdirs();
        activity.openContextMenu(activity.webView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        App.await(saved::exists);
    }

    @Test
    public void helpIconOpensTheCurrentModesHelp() throws Exception {
        Categories_Activity activity = categories(true, true);
        // The help icon opens SketchInfo_Activity in sketch mode and TraceInfo_Activity in trace
        // mode.
        activity.helpIcon.performClick();
        App.follow(activity, SketchInfo_Activity.class);
        activity = categories(false, true);
        activity.helpIcon.performClick();
        App.follow(activity, TraceInfo_Activity.class);
    }

    @Test
    public void categoriesSketchListAndGuideLeaveThroughTheBackAd() throws Exception {
        Activity[] screens = {categories(true, true),
                Robolectric.buildActivity(CategoryAllSketches_Activity.class).setup().get(),
                Robolectric.buildActivity(HowToUse_Activity.class).setup().get()};
        for (Activity screen : screens) {
            screen.onBackPressed();
            App.idle();
            // Each screen must finish on back; the screen's name labels a failure.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        // Three back presses across three screens show one interstitial in all.
        assertEquals(1, InterstitialAd.shown.size());
    }
}
