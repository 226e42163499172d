package com.bralelio.drawing.tracedrawing;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import common.AdCallback;

/**
 * The ad calls of the screens, each handed on to the AdsManager call that does the work.
 */
public class AdHelper {

    /**
     * Shows the update dialog when a newer version is required; the screen then goes no further.
     */
    public static boolean shouldStopLaunch(AppCompatActivity activity) {
        return AdsManager.AppDialogs.showUpdateDialog(activity);
    }

    public static void initialize(AppCompatActivity activity) {
        AdsManager.AdHelper.preloadNativeAds(activity);
    }

    public static void showInterstitial(AppCompatActivity activity, AdCallback callback) {
        AdsManager.showInterstitialAd(activity, callback);
    }

    public static void showAd(AppCompatActivity activity, AdCallback callback) {
        AdsManager.showInterstitialAd(activity, callback);
    }

    public static void showExitAd(AppCompatActivity activity, AdCallback callback) {
        AdsManager.showBackPressAd(activity, callback);
    }

    public static void showBackInterstitial(AppCompatActivity activity, AdCallback callback) {
        AdsManager.showBackPressAd(activity, callback);
    }

    public static void showExitDialog(AppCompatActivity activity) {
        AdsManager.AppDialogs.showExitDialog(activity);
    }

    /**
     * Fills the screen's container_banner. The banner has no variants, so the flag changes
     * nothing.
     */
    public static void loadBanner(AppCompatActivity activity, boolean isUnified) {
        AdsManager.loadBannerAd(activity);
    }

    public static void loadNativeAd(AppCompatActivity activity, ViewGroup container, boolean isUnified) {
        AdsManager.loadNativeAd(activity, container, isUnified);
    }
}
