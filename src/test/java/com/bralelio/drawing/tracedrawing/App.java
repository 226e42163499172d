package com.bralelio.drawing.tracedrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.bralelio.drawing.tracedrawing.Activity.Home_Activity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import common.AppState;
import manager.AdManager;

/** Test helpers: the host's part of starting the app, and following it from screen to screen. */
public final class App {

    /**
     * Clears what lives on across tests in one JVM, and creates the startup provider, which
     * Robolectric does not (WorkManager, once initialized, stays as it is).
     */
    public static Context reset() {
        new AdManager(null).stop();
        AdsManager.interstitialCounter = -1;
        AdsManager.interstitialShownCount = 0;
        AdsManager.isFallbackAdUsed = false;
        AdsManager.appOpenManager = null;
        AdsManager.appOpenAd = null;
        AdsManager.isAdShowing = false;
        AdsManager.adConfigVersion = "V1";
        AdsManager.AdHelper.nativeAdCache.clear();
        AdsManager.AppOpenManager.allowNextShow = true;
        AdsManager.AppOpenManager.isAppOpenShowing = false;
        InterstitialAd.shown.clear();
        AppOpenAd.shownCount = 0;
        AppState.categoryName = "";
        AppState.imagePath = null;
        System.clearProperty("firebase.database.file");
        try {
            Robolectric.setupContentProvider(InitializationProvider.class,
                    "com.easydraw.drawtrace.sketchline.androidx-startup");
        } catch (RuntimeException alreadyInitialized) {
            // WorkManager was initialized by an earlier test of this JVM.
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Serves the database stand-in's document with one field of the "V1" node changed. */
    public static void config(String field, Object value) throws Exception {
        JSONObject document = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/firebase-database.json"))));
        document.getJSONObject("V1").put(field, value);
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), document.toString().getBytes());
        System.setProperty("firebase.database.file", file.getPath());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The screen that from started last, created and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the manifest's launcher activity and follows the splash flow to Home. */
    public static Home_Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        return follow(splash, Home_Activity.class);
    }
}
