/*
 * Drives Home_Activity under Robolectric and checks where its mode buttons, help dialog, settings
 * icon, back key and stored language lead. Each test gets a Home_Activity from App.launch() and
 * reads results through Robolectric shadows: requested permission codes, the next started
 * activity, the latest dialog, and whether an activity is finishing. The chosen mode is read back
 * through sketchMode.
 */
package com.bralelio.drawing.tracedrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bralelio.drawing.tracedrawing.Activity.Categories_Activity;
import com.bralelio.drawing.tracedrawing.Activity.Home_Activity;
import com.bralelio.drawing.tracedrawing.Activity.HowToUse_Activity;
import com.bralelio.drawing.tracedrawing.Activity.Setting_Activity;
import com.bralelio.drawing.tracedrawing.Activity.SketchInfo_Activity;
import com.bralelio.drawing.tracedrawing.Activity.TraceInfo_Activity;
import com.easydraw.drawtrace.sketchline.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3-7 and 21: Home's modes, help, settings, exit and language. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        // The returned Context is cast to Application so that shadowOf(app) can grant permissions
        // and preferences can be written to it.
        app = (Application) App.reset();
    }

    /**
     * True means sketch mode and false means trace mode, as the button tests below assert. A
     * missing key reads as false, so it counts as trace.
     */
    private static boolean sketchMode(Context context) {
        return AdsManager.PrefsUtil.getBooleanPref(context, "AppConstant_select_btn", false);
    }

    @Test
    public void modeButtonsAskForMissingPermissionsAndCarryOnWhenGranted() throws Exception {
        Home_Activity home = App.launch();
        home.sketchButton.performClick();
        // With nothing granted, the sketch button requests permissions under code 1009 and the
        // trace button under code 1010.
        assertEquals(1009, shadowOf(home).getLastRequestedPermission().requestCode);
        home.traceButton.performClick();
        assertEquals(1010, shadowOf(home).getLastRequestedPermission().requestCode);
        App.idle();
        // Clears whatever was started while the clicks settled, so the null check below sees only
        // what the permission result itself starts.
        shadowOf(home).clearNextStartedActivities();

        // A denied 1010 starts nothing. A granted 1009 stores true and opens Categories, and then
        // a granted 1010 stores false and opens Categories again. The permissions array is empty,
        // so the choice rests on the request code and the grant results.
        home.onRequestPermissionsResult(1010, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(1009, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(sketchMode(home));
        App.follow(home, Categories_Activity.class);
        home.onRequestPermissionsResult(1010, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(sketchMode(home));
        App.follow(home, Categories_Activity.class);
    }

    @Test
    public void modeButtonsStoreTheModeAndOpenCategories() throws Exception {
        // With camera and image access granted up front, each click opens Categories and stores
        // its mode: true for sketch, false for trace.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        Home_Activity home = App.launch();
        home.sketchButton.performClick();
        App.follow(home, Categories_Activity.class);
        assertTrue(sketchMode(home));
        home.traceButton.performClick();
        App.follow(home, Categories_Activity.class);
        assertFalse(sketchMode(home));
    }

    @Test
    public void helpDialogOpensEachModesHelp() throws Exception {
        Home_Activity home = App.launch();
        home.helpButton.performClick();
        // helpCanvas leads to SketchInfo_Activity showing sketch_info, and helpTripod leads to
        // TraceInfo_Activity showing trace_info. Choosing an entry also dismisses the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.helpCanvas).performClick();
        SketchInfo_Activity info = App.follow(home, SketchInfo_Activity.class);
        assertEquals(home.getString(R.string.sketch_info), ((TextView) info.findViewById(R.id.txtInfo)).getText().toString());
        assertFalse(dialog.isShowing());

        home.helpButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.helpTripod).performClick();
        info = App.follow(home, TraceInfo_Activity.class);
        assertEquals(home.getString(R.string.trace_info), ((TextView) info.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void settingsIconOpensSettingsAndHomeFinishes() throws Exception {
        Home_Activity home = App.launch();
        home.settingIcon.performClick();
        App.follow(home, Setting_Activity.class);
        // Home finishes as soon as Settings opens. Settings' own back key starts Home again, as
        // ScreensTest checks.
        assertTrue(home.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogWithANativeAdAndYesCloses() throws Exception {
        Home_Activity home = App.launch();
        // With the exit-dialog switch left on, back opens a dialog instead of finishing, and
        // appOpenManager is still null at this point. After App.idle(), the native ad is the first
        // child of container_native_view. Home finishes only once iv_yes is clicked.
        home.onBackPressed();
        assertNull(AdsManager.appOpenManager);
        Dialog dialog = ShadowDialog.getLatestDialog();
        App.idle();
        View slot = dialog.findViewById(R.id.container_native_view);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(((android.view.ViewGroup) slot).getChildAt(0) instanceof NativeAdView);
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.iv_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesAtOnceWhenTheRemoteExitDialogSwitchIsOff() throws Exception {
        // Turning dIsExitDialog off makes back finish Home at once, and no dialog is created at
        // all.
        App.config("dIsExitDialog", false);
        Home_Activity home = App.launch();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedLanguageAppliesToHomeCategoriesAndTheGuide() throws Exception {
        // The language code stored under NAME reaches each screen's resources. Home, and the
        // Categories and guide screens built directly, all report fr as their first locale.
        AdsManager.PrefsUtil.putStringPref(app, "NAME", "fr");
        Home_Activity home = App.launch();
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Categories_Activity categories = Robolectric.buildActivity(Categories_Activity.class).setup().get();
        assertEquals("fr", categories.getResources().getConfiguration().getLocales().get(0).getLanguage());
        HowToUse_Activity guide = Robolectric.buildActivity(HowToUse_Activity.class).setup().get();
        assertEquals("fr", guide.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
