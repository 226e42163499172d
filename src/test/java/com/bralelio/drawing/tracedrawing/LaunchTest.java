/*
 * Launches the app through Splash_Activity and checks what the splash flow does with the remote
 * config. It covers which fields the flow stores in the app's private preferences, which splash ad
 * it shows, when it skips ads or still starts them, when an update dialog stops Home, and how a
 * configured ad message is shown and followed. App.config sets a remote value before launch, and
 * prefs() reads the file the flow writes to.
 */
package com.bralelio.drawing.tracedrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.bralelio.drawing.tracedrawing.Activity.Home_Activity;
import com.bralelio.drawing.tracedrawing.Activity.Splash_Activity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import common.AdPrefKeys;

/** Jobs 1, 2, 3 and 18: the splash flow, the remote config, the update gate and the ad message. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Context context;

    @Before
    public void setUp() {
        context = App.reset();
    }

    private SharedPreferences prefs() {
        // This is the private preference file named after the app's package, and every AdPrefKeys
        // value is expected to appear as a key in it.
        return context.getSharedPreferences("com.easydraw.drawtrace.sketchline", Context.MODE_PRIVATE);
    }

    @Test
    public void onlineLaunchStoresEveryConfigFieldShowsTheSplashOpenAdAndOpensHome() throws Exception {
        Home_Activity home = App.launch();
        // Every public field of AdPrefKeys is read as a key, so adding a field there makes this
        // test require the flow to store it. Each field must be static and hold a String, or
        // get(null) or the cast throws.
        for (Field key : AdPrefKeys.class.getFields()) {
            assertTrue(key.getName(), prefs().contains((String) key.get(null)));
        }
        assertEquals("interstitial", prefs().getString(AdPrefKeys.AD_ID_INTER, ""));
        assertEquals(25, prefs().getInt(AdPrefKeys.ALLOWED_PLAY, 0));
        // Exactly one app-open ad is shown, and with the default config no alert dialog appears,
        // neither the update dialog nor the message dialog.
        assertEquals(1, AppOpenAd.shownCount);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void splashShowsTheInterstitialWhenTheOpenAdSwitchIsOff() throws Exception {
        // With dIsSplashOpen false, the splash shows the interstitial tagged splash-interstitial
        // exactly once and shows no app-open ad.
        App.config("dIsSplashOpen", false);
        App.launch();
        assertEquals(Collections.singletonList("splash-interstitial"), InterstitialAd.shown);
        assertEquals(0, AppOpenAd.shownCount);
    }

    @Test
    public void offlineLaunchSkipsConfigAndAds() throws Exception {
        // A null active network makes the launch count as offline. Nothing from the config is
        // stored, and neither kind of ad is shown, so their counts sum to 0.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        App.launch();
        assertFalse(prefs().contains(AdPrefKeys.AD_ID_INTER));
        assertEquals(0, AppOpenAd.shownCount + InterstitialAd.shown.size());
    }

    @Test
    public void missingNodeAndCancelledReadStillStartTheAds() throws Exception {
        // V9 names a config node the database lacks, and the second run points the database at a
        // file that does not exist, so the read is cancelled. In both cases appOpenManager is
        // still created while no config field is stored.
        AdsManager.adConfigVersion = "V9";
        App.launch();
        assertNotNull(AdsManager.appOpenManager);
        assertFalse(prefs().contains(AdPrefKeys.AD_ID_INTER));

        App.reset();
        System.setProperty("firebase.database.file", "no-such-file.json");
        App.launch();
        assertNotNull(AdsManager.appOpenManager);
        assertFalse(prefs().contains(AdPrefKeys.AD_ID_INTER));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndHomeStops() throws Exception {
        // A bVersionCode of 6, newer than the installed one, brings up the Update Your App dialog,
        // and Home never sets its adManager.
        App.config("bVersionCode", 6);
        Home_Activity home = App.launch();
        assertEquals("Update Your App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(home.adManager);
    }

    @Test
    public void adMessageShowsItsDialogAndOpensTheStorePage() throws Exception {
        // The message is a JSON array of objects with message and pkg, wrapped in quotes. The
        // splash shows message in an alert, and the alert's positive button opens the store page
        // for pkg and finishes the splash.
        App.config("bMsg", "\"[{'message':'Try this app','pkg':'com.other.app'}]\"");
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        App.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try this app", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.other.app",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adMessageNeedsAWrappedArrayWithMessageAndPackage() {
        // The activity is built without setup(). Each value is rejected and showAdMessageDialog
        // returns false: [] lacks the wrapping quotes, '[]' is empty, the third has no pkg, and
        // '{oops}' is not an array.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).get();
        for (String message : new String[]{"[]", "'[]'", "'[{\"message\":\"m\"}]'", "'{oops}'"}) {
            AdsManager.PrefsUtil.putStringPref(splash, AdPrefKeys.MESSAGE, message);
            assertFalse(message, AdsManager.AppDialogs.showAdMessageDialog(splash));
        }
    }
}
