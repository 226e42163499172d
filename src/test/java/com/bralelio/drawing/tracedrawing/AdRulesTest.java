/*
 * Robolectric tests of AdsManager's interstitial pacing, native ad preloading, and the app-open ad
 * on return to the foreground. Each test starts from App.reset, uses a built Setting_Activity as
 * the host, and stores start and inter ids. The completed counter tallies callbacks, which must
 * run for every action whether or not an ad showed. App.idle drains the main looper after each
 * step so that posted ad work finishes before the next check.
 */
package com.bralelio.drawing.tracedrawing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bralelio.drawing.tracedrawing.Activity.Home_Activity;
import com.bralelio.drawing.tracedrawing.Activity.Setting_Activity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import common.AdPrefKeys;

/** Jobs 15, 16 and 17: the interstitial's rules, the native cache and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private AppCompatActivity activity;
    private int completed;

    @Before
    public void setUp() {
        // Comes before the activity is built so that no static ad state from an earlier test in
        // this JVM carries over.
        App.reset();
        activity = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        AdsManager.PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_START, "start");
        AdsManager.PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_INTER, "inter");
    }

    private void actions(int count) {
        for (int i = 0; i < count; i++) {
            AdsManager.showInterstitialAd(activity, () -> completed++);
            // Drains posted work so that each action's counting and callback are done before the
            // next action.
            App.idle();
        }
    }

    @Test
    public void interstitialShowsEveryNthActionWithTheStartIdFirst() {
        AdsManager.PrefsUtil.putIntPref(activity, AdPrefKeys.ADS_COUNT, 2);
        actions(4);
        assertEquals(Arrays.asList("start", "inter"), InterstitialAd.shown);
        // Every action completes, not just the two that show an ad.
        assertEquals(4, completed);
    }

    @Test
    public void startCountBringsTheFirstInterstitialForward() throws Exception {
        App.config("dAdsStartCount", 3);
        // Launch goes through the splash flow, so the config with the changed start count is read
        // before the action.
        Home_Activity home = App.launch();
        AdsManager.showInterstitialAd(home, () -> completed++);
        App.idle();
        assertEquals(Arrays.asList("start-interstitial"), InterstitialAd.shown);
    }

    @Test
    public void sessionLimitSwitchAndNetworkHoldTheInterstitialBack() {
        AdsManager.PrefsUtil.putIntPref(activity, AdPrefKeys.ADS_COUNT, 1);
        AdsManager.PrefsUtil.putIntPref(activity, AdPrefKeys.ALLOWED_PLAY, 1);
        actions(3);
        assertEquals(1, InterstitialAd.shown.size());

        AdsManager.PrefsUtil.putIntPref(activity, AdPrefKeys.ALLOWED_PLAY, 9);
        AdsManager.PrefsUtil.putBooleanPref(activity, AdPrefKeys.PLAY_VIDEO, false);
        actions(2);
        AdsManager.PrefsUtil.putBooleanPref(activity, AdPrefKeys.PLAY_VIDEO, true);
        // With no active network, the device looks offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        actions(2);
        assertEquals(1, InterstitialAd.shown.size());
        // The 3 + 2 + 2 actions gave seven callbacks, while only the first phase, capped by
        // ALLOWED_PLAY at 1, showed an ad.
        assertEquals(7, completed);
    }

    @Test
    public void nativeCacheChainsLoadsUpToThePreloadLimit() {
        AdsManager.PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_NATIVE, "native");
        AdsManager.PrefsUtil.putIntPref(activity, AdPrefKeys.PRELOAD_LIMIT, 3);
        AdsManager.AdHelper.preloadNativeAds(activity);
        App.idle();
        assertEquals(3, AdsManager.AdHelper.nativeAdCache.size());

        // Emptied directly so the second preload starts from zero; with a limit of 0 it still
        // loads one ad.
        AdsManager.AdHelper.nativeAdCache.clear();
        AdsManager.PrefsUtil.putIntPref(activity, AdPrefKeys.PRELOAD_LIMIT, 0);
        AdsManager.AdHelper.preloadNativeAds(activity);
        App.idle();
        assertEquals(1, AdsManager.AdHelper.nativeAdCache.size());
    }

    /** The app goes to the background and comes back. */
    private static void returnToForeground(LifecycleRegistry process) {
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        App.idle();
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForegroundButSkipsOnceWhenAsked() {
        AdsManager.PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_OPEN, "open");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stops the process before Home is built, so each later ON_START counts as a return to the
        // foreground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Robolectric.buildActivity(Home_Activity.class).setup();
        returnToForeground(process);
        // The first return shows no ad and the second shows one.
        assertEquals(0, AppOpenAd.shownCount);
        returnToForeground(process);
        assertEquals(1, AppOpenAd.shownCount);

        // Skips only the next return: the count stays at 1 once and reaches 2 on the return after.
        AdsManager.AppOpenManager.allowNextShow = false;
        returnToForeground(process);
        assertEquals(1, AppOpenAd.shownCount);
        returnToForeground(process);
        assertEquals(2, AppOpenAd.shownCount);
    }
}
