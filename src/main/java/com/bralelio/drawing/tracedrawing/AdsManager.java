/*
 * Drives the app's mobile ads from a remote config. initialize starts the ads SDK and reads one
 * Realtime Database node into shared preferences through PrefsUtil. It then runs a splash ad (app
 * open or interstitial), and every exit of that ad ends in showInterstitialOrContinue, which
 * either shows a promo dialog or calls the stored initCallback. Later screens call the static
 * facade for banners, natives, back-press and counted interstitials, which AdHelper gates on
 * network, the PLAY_VIDEO flag, stored ad unit ids and shared static counters. AppOpenManager
 * shows app open ads when the process returns to the foreground. initialize must run before any
 * path that reaches initCallback.
 */
package com.bralelio.drawing.tracedrawing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easydraw.drawtrace.sketchline.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralelio.drawing.tracedrawing.Activity.Splash_Activity;

import common.AdCallback;
import common.AdPrefKeys;
import common.InitCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the counters, flags and callback are shared by every activity for the
 * life of the process.
 */
public class AdsManager {

    /**
     * Name of the child node under the database root that fetchRemoteAdConfig reads; changing it
     * points every install at a different config node.
     */
    public static String adConfigVersion = "V1";
    /**
     * Clicks since the last counted interstitial. initialize sets it to -1, and initAndLoadAds
     * then replaces it with ADS_START_COUNT minus one, for example 0 with the default of 1.
     */
    public static int interstitialCounter = -1;
    /**
     * Compared against ALLOWED_PLAY; it is raised only in onAdShowedFullScreenContent and reset
     * only by initialize.
     */
    public static int interstitialShownCount = 0;  // Track total interstitial ads shown
    /**
     * Makes the first interstitial request use AD_ID_START; initialize does not reset it, so once
     * true it stays true for the rest of the process.
     */
    public static boolean isFallbackAdUsed = false;  // Track if fallback ad has been used

    /**
     * Receives onComplete when startup ends without a promo dialog; set only by initialize.
     */
    public static InitCallback initCallback;
    /**
     * Splash app open ad held between load and dismissal; cleared to null after it is dismissed.
     */
    public static AppOpenAd appOpenAd;
    /**
     * True while a full-screen ad is on screen; AppOpenManager reads it so an app open ad is not
     * put over another ad.
     */
    public static boolean isAdShowing;
    /**
     * Created once by showAppOpenAd and kept for the process, so its lifecycle registrations
     * happen only once.
     */
    public static AppOpenManager appOpenManager;

    /**
     * Entry point used once the remote config read finishes, whether the read succeeded or was
     * cancelled.
     */
    public static void startAds(Activity activity) {
        initAndLoadAds(activity);
    }

    public static AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    /**
     * Common exit of the splash chain: every load failure, show failure and dismissal in
     * loadAppOpenAd and loadInterstitialAd lands here.
     */
    public static void showInterstitialOrProceed(Context context) {
        showInterstitialOrContinue(context);
    }

    public static boolean hasNetwork(Activity activity) {
        return isNetworkAvailable(activity);
    }

    /**
     * ================== FALLBACK AD STATE MANAGEMENT ===================
     */

    public static boolean isFallbackAdUsed() {
        return isFallbackAdUsed;
    }

    public static boolean setFallbackAdUsed(boolean used) {
        isFallbackAdUsed = used;
        return isFallbackAdUsed;
    }

    public static AppOpenAd setAppOpenAd(AppOpenAd response) {
        appOpenAd = response;
        return appOpenAd;
    }

    public static void initAndLoadAds(Activity activity) {
        // Worked example: with ADS_START_COUNT 3 the counter starts at 2, so the first counted
        // click raises it to 3 and, with ADS_COUNT 3, shows an ad at once.
        interstitialCounter = PrefsUtil.getIntPref(activity, AdPrefKeys.ADS_START_COUNT, 1) - 1;  // Subtract 1 to compensate for first-time +1
        showOpenAdOrInterstitial(activity);
    }

    /**
     * Offline, no config is read and no splash ad runs: initCallback completes straight away, and
     * interstitialCounter keeps the -1 set by initialize.
     */
    public static void fetchConfigIfOnline(Activity activity) {
        ConnectivityManager conMgr =  (ConnectivityManager) activity.getApplicationContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        boolean isInternetAvailable = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();

        if (isInternetAvailable) {
            fetchRemoteAdConfig(activity);
        } else {
            initCallback.onComplete();
        }
    }

    /**
     * True only when an active network exists and is both available and connected; the application
     * context keeps the check independent of the activity.
     */
    public static boolean isNetworkAvailable(Activity activity){
        ConnectivityManager conMgr =  (ConnectivityManager) activity.getApplicationContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    /**
     * PLAY_VIDEO, true by default, is the master switch: when false, no splash ad is loaded and
     * the flow goes straight to the promo check.
     */
    public static void showOpenAdOrInterstitial(Activity activity) {
        if (PrefsUtil.getBooleanPref(activity, AdPrefKeys.PLAY_VIDEO, true))
            showAppOpenAd(activity);
        else
            showInterstitialOrContinue(activity);
    }

    /**
     * Expects the activity layout to contain container_banner; loadBannerInto hides it when no
     * banner can be shown.
     */
    public static void loadBannerAd(AppCompatActivity activity) {
        AdHelper.showBanner(activity, activity.findViewById(R.id.container_banner));
    }

    public static void loadNativeAd(AppCompatActivity activity, ViewGroup nativeContainer, boolean isUnifiedNative) {
        AdHelper.loadNativeInto(activity, nativeContainer, isUnifiedNative);
    }

    /**
     * The unified flag picks both the container id here and, later, the large or small native
     * layout.
     */
    public static void loadNativeAdView(AppCompatActivity activity, boolean isUnifiedNative) {
        ViewGroup container = activity.findViewById(isUnifiedNative ? R.id.container_native_view : R.id.container_native_item);
        AdHelper.loadNativeInto(activity, container, isUnifiedNative);
    }

    /**
     * The initialization status is not inspected; fetchConfigIfOnline runs right after initialize
     * is called, without waiting for this callback.
     */
    public static void onMobileAdsInitialized(InitializationStatus status) {
    }

    public static void initialize(Activity activity, InitCallback callback) {
        // Resets the per-session counters before each startup, so the ALLOWED_PLAY cap and click
        // counting start fresh.
        interstitialCounter = -1;
        interstitialShownCount = 0;

        initCallback = callback;
        MobileAds.initialize(activity.getApplicationContext(), AdsManager::onMobileAdsInitialized);
        fetchConfigIfOnline(activity);
    }

    public static void fetchRemoteAdConfig(Activity activity) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(adConfigVersion);
        // A persistent listener is attached, but each callback removes it first, so it acts as a
        // single read and startAds runs once per fetch.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node writes nothing, and ads start from the values stored earlier.
                if(dataSnapshot.exists()){
                    // getValue maps children onto an AdModel built with its field defaults, so a
                    // child absent from the node writes the AdModel default below, replacing any
                    // value stored earlier.
                    AdModel model = dataSnapshot.getValue(AdModel.class);
                    if (model != null) {
                        PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_OPEN, model.adIdOpen);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_SPLASH, model.adIdSplash);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_SPLASH_OPEN, model.adIdSplashOpen);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_START, model.adIdStart);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_INTER, model.adIdInter);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_BANNER, model.adIdBanner);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.AD_ID_NATIVE, model.adIdNative);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.DEV_EMAIL, model.bDevEmail);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.DEV_NAME, model.bDevName);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.POLICY, model.bPolicy);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.TERMS, model.bTearms);
                        PrefsUtil.putStringPref(activity, AdPrefKeys.MESSAGE, model.bMsg);
                        PrefsUtil.putIntPref(activity, AdPrefKeys.VERSION_CODE, model.bVersionCode);
                        PrefsUtil.putIntPref(activity, AdPrefKeys.ADS_COUNT, model.dAdsCount);
                        PrefsUtil.putIntPref(activity, AdPrefKeys.ADS_START_COUNT, model.dAdsStartCount);
                        PrefsUtil.putIntPref(activity, AdPrefKeys.ALLOWED_PLAY, model.dAllowedPlay);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.PLAY_VIDEO, model.dPlayVideo);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.ALLOW_BACK, model.dAllowBack);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.IS_SPLASH_OPEN, model.dIsSplashOpen);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.IS_EXIT_DIALOG, model.dIsExitDialog);
                        PrefsUtil.putIntPref(activity, AdPrefKeys.PRELOAD_LIMIT, model.dPreloadLimit);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.SHOW_LANGUAGE, model.dShowLanguage);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.SHOW_LANGUAGE_INTER, model.dShowLanguageInter);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.SHOW_LANGUAGE_NATIVE, model.dShowLanguageNative);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.SHOW_INTRO, model.dShowIntro);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.SHOW_INTRO_NATIVE, model.dShowIntroNative);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.SHOW_INTRO_INTER, model.dShowIntroInter);
                        PrefsUtil.putBooleanPref(activity, AdPrefKeys.SHOW_EXIT_LARGE_NATIVE, model.dShowExitLargeNative);
                    }
                }
                // Removing the listener before startAds keeps a later change to the node from
                // restarting the splash ad chain.
                ref.removeEventListener(this);
                startAds(activity);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still starts ads, using whatever prefs were stored before.
                ref.removeEventListener(this);
                startAds(activity);
            }
        });
    }

    /**
     * context must be an AppCompatActivity because of the cast. When the promo dialog is shown,
     * initCallback is not called: the dialog's only button opens the store listing and closes the
     * app's task.
     */
    public static void showInterstitialOrContinue(Context context) {
        if (!AppDialogs.showAdMessageDialog((AppCompatActivity) context)) {
            initCallback.onComplete();
        }
    }

    public static void showBackPressAd(AppCompatActivity activity, AdCallback callback) {
        AdHelper.showBackPressAd(activity, callback);
    }

    /**
     * Counted interstitial that honours ADS_COUNT and ALLOWED_PLAY; see
     * showInterstitialWithCounterCheck.
     */
    public static void showInterstitialAd(AppCompatActivity activity, AdCallback callback) {
        AdHelper.showInterstitialWithCounter(activity, callback);
    }

    /**
     * Uncounted interstitial that shows on every call until ALLOWED_PLAY is reached.
     */
    public static void showStartInterstitialAd(AppCompatActivity activity, AdCallback callback) {
        AdHelper.showInterstitialNoCounter(activity, callback);
    }

    /***** App Open Ad Starts from Here! *******/
    public static void showAppOpenAd(Activity activity) {
        // The manager is created on the first splash run so that later foreground returns can show
        // app open ads. Natives are preloaded here so the first native screen can take one from
        // the cache.
        if (appOpenManager == null) {
            appOpenManager = new AppOpenManager(activity);
        }
        AdHelper.preloadNativeAds(activity);
        // IS_SPLASH_OPEN, false by default, picks an app open ad over an interstitial for the
        // splash.
        if (PrefsUtil.getBooleanPref(activity, AdPrefKeys.IS_SPLASH_OPEN, false)) {
            loadAppOpenAd(activity);
        } else {
            loadInterstitialAd(activity);
        }
    }

    /**
     * Loads an app open ad with the AD_ID_SPLASH_OPEN unit and shows it as soon as it loads.
     * context must be an Activity for show and an AppCompatActivity for the later promo check, and
     * every outcome ends in showInterstitialOrProceed.
     */
    public static void loadAppOpenAd(Context context) {
        AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                showInterstitialOrProceed(context);
            }

            @Override
            public void onAdLoaded(AppOpenAd response) {
                super.onAdLoaded(response);
                // Stored in the static field so that onAdDismissedFullScreenContent can clear it.
                setAppOpenAd(response);

                getAppOpenAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isAdShowing = false;
                        setAppOpenAd(null);
                        showInterstitialOrProceed(context);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        isAdShowing = false;
                        showInterstitialOrProceed(context);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isAdShowing = true;
                    }
                });
                getAppOpenAd().show((Activity) context);
            }
        };

        // An empty unit id skips the ad and continues the chain directly.
        String adId = PrefsUtil.getStringPref(context, AdPrefKeys.AD_ID_SPLASH_OPEN, "");

        if (adId == null || adId.isEmpty()) {
            showInterstitialOrContinue(context);
            return;
        }

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenAdLoadCallback);
    }

    /**
     * Same chain as loadAppOpenAd but with a full-screen interstitial on the AD_ID_SPLASH unit;
     * the loaded ad is not kept anywhere and is shown once.
     */
    public static void loadInterstitialAd(Context context) {
        String adId = PrefsUtil.getStringPref(context, AdPrefKeys.AD_ID_SPLASH, "");

        if (adId == null || adId.isEmpty()) {
            showInterstitialOrContinue(context);
            return;
        }

        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(context, adId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                showInterstitialOrProceed(context);
            }

            @Override
            public void onAdLoaded(InterstitialAd response) {
                response.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isAdShowing = false;
                        showInterstitialOrProceed(context);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        isAdShowing = false;
                        showInterstitialOrProceed(context);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isAdShowing = true;
                    }
                });
                response.show((AppCompatActivity) context);
            }
        });
    }

    /**
     * ================== DIALOG OPERATIONS (UPDATE, EXIT, POLICY) ===================
     */
    public static class AppDialogs {
        /**
         * Package of the promoted app, filled by showAdMessageDialog and read by openStoreListing;
         * it stays empty until a promo message parses.
         */
        public static String adPackageName = "";

        /**
         * Shows a non-cancelable update prompt only when the stored VERSION_CODE exceeds 5; the
         * default of 5 here and the AdModel default of 5 both keep it hidden. Returns whether the
         * dialog was shown.
         */
        public static boolean showUpdateDialog(AppCompatActivity activity) {
            if (PrefsUtil.getIntPref(activity, AdPrefKeys.VERSION_CODE, 5) > 5) {
                new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle("Update Your App")
                        .setMessage("New App Version is Available on Play Store, Please Update to access this app.")
                        .setCancelable(false)
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.easydraw.drawtrace.sketchline");
                                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    activity.startActivity(myAppLinkToMarket);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                }
                                // finishAffinity runs whether or not the store opened, so the app
                                // closes either way.
                                activity.finishAffinity();
                            }
                        })
                        .setNegativeButton("Exit", (dialog, which) -> exitApp(activity, dialog, which))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return true;
            }
            return false;
        }

        /**
         * dialog and which are unused; the signature matches the button lambda.
         */
        public static void exitApp(AppCompatActivity activity, DialogInterface dialog, int which) {
            activity.finishAffinity();
        }

        /**
         * Closes the app after the attempt, so confirming the promo leaves the app even when no
         * store handler exists.
         */
        public static void openStoreListing(AppCompatActivity activity, DialogInterface dialog, int which) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + adPackageName);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
            activity.finishAffinity();
        }

        /**
         * Opens the POLICY url, preferring the default handler, then the first matching activity,
         * then a plain implicit intent. Any exception is printed and swallowed, so a bad url never
         * reaches the caller.
         */
        public static void openPrivacyPolicy(Context context) {
            try {
                String privacyPolicyUrl = PrefsUtil.getStringPref(context, AdPrefKeys.POLICY, "");
                if (privacyPolicyUrl.isEmpty()) {
                    Toast.makeText(context, "No policy URL found.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets a non-activity context start the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(privacyPolicyUrl));

                ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveActivity != null) {
                    ActivityInfo activityInfo = resolveActivity.activityInfo;
                    // ResolverActivity is the system chooser returned when no default is set; in
                    // that case the code falls through and picks a handler itself.
                    if (!activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                        intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        context.startActivity(intent);
                        return;
                    }
                }

                // Example: with two browsers and no default, the first entry of the query list is
                // launched directly, without a chooser.
                List<ResolveInfo> resolveActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!resolveActivities.isEmpty()) {
                    intent.setClassName(resolveActivities.get(0).activityInfo.packageName, resolveActivities.get(0).activityInfo.name);
                    context.startActivity(intent);
                }else{
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(PrefsUtil.getStringPref(context, AdPrefKeys.POLICY, "")));
                        context.startActivity(i);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only a missing store or browser handler is caught; the url itself is fixed.
         */
        public static void rateApp(Context context) {
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.easydraw.drawtrace.sketchline"));
                context.startActivity(rateIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }

        /**
         * The chooser wraps the send intent so the user picks the target app; the subject and the
         * text both start with the app name.
         */
        public static void shareApp(Context context) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                String shareMessage = context.getString(R.string.app_name);
                shareMessage = shareMessage + "\nhttps://play.google.com/store/apps/details?id=com.easydraw.drawtrace.sketchline";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                context.startActivity(Intent.createChooser(shareIntent, "Share App using"));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Bottom-anchored exit sheet with a native ad. Back or an outside tap only dismisses it,
         * and only iv_yes closes the app.
         */
        public static void showExitDialog(AppCompatActivity activity) {
            final Dialog dialog = new Dialog(activity, R.style.FullWidthDialog1);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(R.layout.ads_dialog_exit);
            TextView iv_yes = dialog.findViewById(R.id.iv_yes);
            // SHOW_EXIT_LARGE_NATIVE picks both the container and the layout: true uses
            // container_native_view with the unified layout, and false uses the small item
            // template.
            int viewId = PrefsUtil.getBooleanPref(activity,AdPrefKeys.SHOW_EXIT_LARGE_NATIVE,true) ? R.id.container_native_view:R.id.container_native_item;
            dialog.findViewById(viewId).setVisibility(View.VISIBLE);
            AdsManager.loadNativeAd(activity, dialog.findViewById(viewId), PrefsUtil.getBooleanPref(activity,AdPrefKeys.SHOW_EXIT_LARGE_NATIVE,true));
            iv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finishAffinity runs before dismiss, and both run in this click.
                    activity.finishAffinity();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Returns true only when a promo dialog is put on screen; an empty, short or unparseable
         * MESSAGE returns false so callers continue normally.
         */
        public static boolean showAdMessageDialog(AppCompatActivity activity) {
            if (!(PrefsUtil.getStringPref(activity, AdPrefKeys.MESSAGE,"" ).equals(""))) {
                String adMessage;
                try {
                    String msg = PrefsUtil.getStringPref(activity, AdPrefKeys.MESSAGE,"" );
                    // A value under three characters holds nothing between its first and last
                    // character.
                    if (msg.length() < 3) {
                        return false;
                    }
                    // The first and last characters are dropped before parsing, so the stored
                    // value must be a JSON array framed by one extra character on each side. Only
                    // the first object is used, and it must have both message and pkg or the
                    // JSONException path returns false.
                    JSONArray items = new JSONArray(msg.substring(1, msg.length() - 1));
                    if (items.length() < 1) {
                        return false;
                    }
                    JSONObject jsonObj = items.getJSONObject(0);
                    adMessage = jsonObj.getString("message");
                    // Set before the dialog is built, so openStoreListing reads this package when
                    // the button is pressed.
                    adPackageName = jsonObj.getString("pkg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }

                // Not cancelable and with only a positive button, so the dialog ends only by
                // leaving the app through openStoreListing.
                new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle(activity.getString(R.string.app_name) + "- (Ad)")
                        .setMessage(adMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm,
                                (dialog, which) -> openStoreListing(activity, dialog, which))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return true;
            }

            return false;
        }
    }

    /**
     * ========= APP OPEN MANAGER =========
     * Manages App Open Ads across the application's activities.
     */
    public static class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

        // Whether an app open ad is currently on screen
        public static boolean isAppOpenShowing = false;

        /**
         * Separate from the outer static appOpenAd, which belongs to the splash flow. This one
         * uses the AD_ID_OPEN unit and is reused across foreground returns until it is shown or
         * older than four hours.
         */
        public AppOpenAd appOpenAd = null;
        /**
         * While true, ads may show. Setting it to false makes the next foreground start skip once,
         * and that skip sets it back to true.
         */
        public static boolean allowNextShow = true; // When cleared, the next show is skipped once
        /**
         * Last started or resumed activity, over which the ad is shown.
         */
        public Activity currentActivity = null;
        /**
         * Epoch milliseconds of the last successful load, 0 until then.
         */
        public long lastLoadTime=0;

        public final Application application;

        /**
         * Registers for activity callbacks and process lifecycle events; each construction adds
         * new registrations, so showAppOpenAd builds only one.
         */
        public AppOpenManager(Activity activity) {
            this.application = activity.getApplication();
            this.application.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }

        /**
         * Load an app open ad.
         */
        public void loadAd() {

            // Do not load an ad if a fresh one is already available.
            if (isAdAvailable()) {
                return;
            }

            AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            super.onAdLoaded(ad);
                            // On dismissal below, the ad is cleared and loadAd starts a
                            // replacement right away.
                            appOpenAd = ad;
                            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdsManager.isAdShowing = false;
                                    appOpenAd = null;
                                    isAppOpenShowing = false;
                                    loadAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdsManager.isAdShowing = false;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdsManager.isAdShowing = true;
                                    isAppOpenShowing = true;
                                }
                            });
                            // The timestamp is set on load, not on show, so the four-hour
                            // freshness window counts from load time.
                            lastLoadTime = new Date().getTime();
                        }
                    };

            // An empty AD_ID_OPEN disables foreground app open ads without any callback.
            String adId = PrefsUtil.getStringPref(application, AdPrefKeys.AD_ID_OPEN, "");

            if (adId == null || adId.isEmpty()) {
                return;
            }

            AdRequest request = createAdRequest();
            // Loaded with the application context, so the request is not tied to any one activity.
            AppOpenAd.load(application
                    , adId
                    , request
                    , AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT
                    , appOpenAdLoadCallback
            );
        }

        public final AdRequest createAdRequest() {
            return new AdRequest.Builder().build();
        }

        /**
         * Utility method to check if ad was loaded within the last n hours.
         */
        public final boolean wasLoadedWithin(long numHours) {
            // Example: wasLoadedWithin(4) is true while fewer than 14,400,000 ms (4 × 3,600,000)
            // have passed since lastLoadTime.
            long dateDifference = (new Date()).getTime() - this.lastLoadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /**
         * Check if ad exists and can be shown.
         */
        public boolean isAdAvailable() {
            return appOpenAd != null && wasLoadedWithin(4);
        }

        /**
         * Show ad.
         */
        public void showAdIfAvailable() {
            // Any full-screen ad, including a splash ad or an interstitial, blocks the app open
            // ad.
            if (isAdShowing) {
                return;
            }

            // No app open ad over the splash screen, which runs its own splash ad chain.
            if (currentActivity instanceof Splash_Activity) {
                return;
            }
            if (!allowNextShow) {
                // Skip this call once and re-arm the flag
                allowNextShow = true;
                return;
            }
            // Only show ad if there is not already an app open ad currently showing
            // and an ad is available.
            if (!isAppOpenShowing && isAdAvailable()) {
                // Showing does not null the ad; onAdDismissedFullScreenContent does that and
                // starts a reload.
                appOpenAd.show(currentActivity);
                return;
            }
            // When nothing is ready, a load starts, so the ad can appear only on a later
            // foreground start.
            loadAd();
        }

        // ActivityLifecycleCallback methods
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Both started and resumed update currentActivity, so it points at the activity most
            // recently brought forward.
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clearing on any destroy, not only of the current activity, leaves the reference null
            // until another activity starts or resumes.
            currentActivity = null;
        }

        /**
         * Process-level ON_START fires when the app as a whole comes to the foreground, not for
         * each activity.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            showAdIfAvailable();
        }
    }

    /**
     * Common MyWorker
     */
    public static class MyWorker extends Worker {
        public MyWorker(Context context, WorkerParameters workerParams) { super(context, workerParams); }

        /**
         * Returns success without doing any work, so scheduled requests complete immediately.
         */
        @Override
        public ListenableWorker.Result doWork() { return ListenableWorker.Result.success(); }
    }

    /**
     * Common FCM Service
     */
    public static class MyFirebaseMessagingService extends FirebaseMessagingService {
        /**
         * handleNewToken is empty, so a new token is not stored or sent anywhere.
         */
        @Override
        public void onNewToken(String token) { handleNewToken(); }

        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            // A data payload only schedules the worker, and a notification payload is posted
            // locally; one message can do both.
            if (remoteMessage.getData().size() > 0) scheduleWork();
            if (remoteMessage.getNotification() != null) showNotification(remoteMessage.getNotification().getBody());
        }

        public final void scheduleWork() {
            WorkManager.getInstance(getApplicationContext()).beginWith(new OneTimeWorkRequest.Builder(MyWorker.class).build()).enqueue();
        }

        public final void showNotification(String body) {
            // Tapping the notification opens the splash screen, and CLEAR_TASK drops any existing
            // back stack.
            Intent intent = new Intent(this, Splash_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with an immutable PendingIntent; the intent's extras cannot be
            // changed by the receiving side.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            String ch = "fcm_default_channel";
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // setWhen is called twice, and the later call with the current time overrides the 0.
            // The body serves as the title, the text and the expanded text.
            NotificationCompat.Builder nb =
                    new NotificationCompat.Builder(this, ch)
                            .setTicker(getString(R.string.app_name))
                            .setWhen(0).setAutoCancel(false).setContentTitle(body).setContentText(body).setContentIntent(pi)
                            .setSound(sound).setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                            .setWhen(parseTimestamp(String.valueOf(System.currentTimeMillis())))
                            .setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_DEFAULT);

            NotificationManagerCompat nm = NotificationManagerCompat.from(this);
            // Notification channels exist from API 26; creating one that already exists only
            // updates its name, so this runs on every notification.
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel(ch, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 0 means each new message replaces the previous notification.
            nm.notify(0, nb.build());
        }

        /**
         * Parses epoch milliseconds and returns them unchanged, and any parse failure gives 0.
         * Example: "1000" returns 1000, "abc" returns 0.
         */
        public static long parseTimestamp(String v) {
            try {
                return new Date(Long.parseLong(v)).getTime();
            } catch (Exception e) {
                return 0;
            }
        }

        public final void handleNewToken() {
        }
    }

    // --- MODEL ---
    public static class AdModel implements Serializable {
        /**
         * Field names must match the child keys of the config node, because the database maps
         * children onto public fields by name. The initial values are what a child absent from the
         * node yields.
         */
        public String adIdOpen = "";
        public String adIdSplash = "";
        public String adIdSplashOpen = "";
        public String adIdStart = "";
        public String adIdInter = "";
        public String adIdBanner = "";
        public String adIdNative = "";
        public String bPolicy = "";
        public String bTearms = "";
        public String bDevEmail = "";
        public String bDevName = "";
        public String bMsg = "";
        /**
         * A VERSION_CODE above 5 triggers the update dialog.
         */
        public int bVersionCode = 5;
        public int dAdsCount = 3;        // interstitial: show every N clicks
        public int dAdsStartCount = 1;   // interstitial: starting value (plus one) of the click counter
        public int dAllowedPlay = 25;    // interstitial: max total shows
        /**
         * PLAY_VIDEO is the master switch for every ad type.
         */
        public boolean dPlayVideo = true;
        public boolean dAllowBack = false;
        public boolean dIsSplashOpen = false;
        public boolean dIsExitDialog = true;
        /**
         * PRELOAD_LIMIT: the native cache stops refilling once it holds this many ads.
         */
        public int dPreloadLimit = 2;
        public boolean dShowLanguage = false;
        public boolean dShowIntro = false;
        public boolean dShowLanguageInter = false;
        public boolean dShowLanguageNative = false;
        public boolean dShowIntroNative = false;
        public boolean dShowIntroInter = false;
        public boolean dShowExitLargeNative = true;
    }

    /**
     * Remote Config Prefs Helper
     **/
    public static class PrefsUtil {
        /**
         * Every pref, whether remote or local, lives in this single private file, so keys from
         * AdPrefKeys must not collide.
         */
        private static final String PREF_FILE_NAME = "com.easydraw.drawtrace.sketchline";

        public static void putStringPref(Context context, String key, String value) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
            // apply writes asynchronously but updates the in-memory copy at once, so a read right
            // after sees the new value.
            preferences.edit().putString(key, value).apply();
        }

        public static void putIntPref(Context context, String key, int value) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
            preferences.edit().putInt(key, value).apply();
        }

        public static void putBooleanPref(Context context, String key, boolean value) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
            preferences.edit().putBoolean(key, value).apply();
        }

        public static String getStringPref(Context context, String key,String defaultValue) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
            // The default is returned only when the key is absent; a stored empty string is
            // returned as is.
            return preferences.getString(key, defaultValue);
        }

        public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
            return preferences.getBoolean(key, defaultValue);
        }

        public static int getIntPref(Context context, String key, int defaultValue) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
            return preferences.getInt(key, defaultValue);
        }
    }

    /**
     * Ad Loading Helper
     */
    public static class AdHelper {
        /**
         * Process-wide queue of preloaded native ads, taken from the front in loadNativeInto and
         * refilled up to PRELOAD_LIMIT.
         */
        public static ArrayList<NativeAd> nativeAdCache = new ArrayList<>();

        public static void preloadNativeAds(Context context) {
            fillNativeCache(context);
        }

        public static void showBanner(AppCompatActivity activity, ViewGroup container) {
            loadBannerInto(activity, container);
        }

        public static void showBackPressAd(AppCompatActivity activity, AdCallback callback) {
            showBackPressAdIfEnabled(activity, callback);
        }

        public static void showInterstitialWithCounter(AppCompatActivity activity, AdCallback callback) {
            showInterstitialWithCounterCheck(activity, callback);
        }

        public static void showInterstitialNoCounter(AppCompatActivity activity, AdCallback callback) {
            showInterstitialNoCounterCheck(activity, callback);
        }

        /**
         * Converts the screen width to dp for an adaptive anchored banner; for example, 1080 px at
         * density 2.75 gives 392 dp. context must be an AppCompatActivity because of the cast.
         */
        public static AdSize getAdSize(Context context) {
            Display display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }

        /**
         * Every early exit hides the container, and so does a load failure. The AdView is added
         * only after a successful load, so the container keeps its earlier children until an ad
         * arrives.
         */
        public static void loadBannerInto(AppCompatActivity activity, ViewGroup container) {
            // Hide the container when there is no internet connection
            if (!hasNetwork(activity)) {
                container.setVisibility(View.GONE);
                return;
            }

            boolean playVideo  = PrefsUtil.getBooleanPref(activity, AdPrefKeys.PLAY_VIDEO, true);
            if (!playVideo) { container.setVisibility(View.GONE); return; }

            String adId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_BANNER, "");
            if (adId == null || adId.isEmpty()) { container.setVisibility(View.GONE); return; }

            AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize(activity));
            adView.setAdUnitId(adId);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    // Clears earlier children so repeated loads do not stack banners.
                    container.removeAllViews();
                    container.addView(adView, layoutParams);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        /**
         * Takes a cached native ad when one exists and otherwise loads one straight into the
         * container; either way the cache is topped up at the end.
         */
        public static void loadNativeInto(AppCompatActivity activity, ViewGroup container, boolean isUnified) {
            // Hide the container when there is no internet connection
            if (!hasNetwork(activity)) {
                container.setVisibility(View.GONE);
                return;
            }

            boolean playVideo  = PrefsUtil.getBooleanPref(activity, AdPrefKeys.PLAY_VIDEO, true);
            if (!playVideo) { container.setVisibility(View.GONE); return; }

            String nativeId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_NATIVE, "");
            if (nativeId == null || nativeId.isEmpty()) { container.setVisibility(View.GONE);  return; }

            // Example: with an empty cache, the direct load fills the container and the
            // fillNativeCache call below loads a spare for the next screen.
            if (nativeAdCache.isEmpty())
            {
                AdLoader adLoader = new AdLoader.Builder(activity, nativeId)
                        .forNativeAd((NativeAd nativeAd) -> {
                            inflateNativeAd(isUnified, activity, container, nativeAd);
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                container.setVisibility(View.GONE);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
                AdRequest request = new AdRequest.Builder().build();
                adLoader.loadAd(request);
            }
            else if (!nativeAdCache.isEmpty()) {
                // remove(0) takes the oldest cached ad, so ads are used in the order they were
                // loaded.
                NativeAd nativeAd = nativeAdCache.remove(0);
                NativeAdView adView = isUnified ? (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ads_unified, null) :
                        (NativeAdView) activity.getLayoutInflater().inflate(R.layout.gnt_small_template_view, null);
                populateNativeView(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            } else {
                container.setVisibility(View.GONE);
            }

            // Runs after both branches, so every call that gets this far requests at least one new
            // ad.
            fillNativeCache(activity);
        }

        /**
         * Used by the direct-load path; inflates the unified or small template, fills it and
         * replaces the container's children.
         */
        public static void inflateNativeAd(
                boolean isUnified,
                AppCompatActivity activity,
                ViewGroup container,
                NativeAd nativeAd){
            NativeAdView adView;
            if (isUnified) {
                adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ads_unified, null);
            } else {
                adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.gnt_small_template_view, null);
            }
            populateNativeView(nativeAd, adView);
            container.removeAllViews();
            container.addView(adView);

        }

        /**
         * Each loaded ad is appended, then another load starts while the size is under
         * PRELOAD_LIMIT. Example with limit 2: the first ad makes the size 1, which triggers a
         * second load, and the second ad makes the size 2, which ends the chain.
         */
        public static void cacheNativeAd(Context context, NativeAd nativeAd) {
            nativeAdCache.add(nativeAd);
            int limit = PrefsUtil.getIntPref(context, AdPrefKeys.PRELOAD_LIMIT, 2);
            if (nativeAdCache.size() < limit) fillNativeCache(context);
        }

        /**
         * Requests one native ad; failures are ignored, which also ends any refill chain.
         */
        public static void fillNativeCache(Context context) {
            String nativeId = PrefsUtil.getStringPref(context, AdPrefKeys.AD_ID_NATIVE, "");
            if (nativeId == null || nativeId.isEmpty()) return;

            AdLoader adLoader = new AdLoader.Builder(context, nativeId)
                    .forNativeAd(ad -> cacheNativeAd(context, ad))
                    .withAdListener(new AdListener() { @Override public void onAdFailedToLoad(LoadAdError e) {} })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        /**
         * The layout must contain views with these ids, and the headline, body, call to action and
         * icon are cast to TextView, TextView, Button and ImageView. The media view is optional.
         */
        public static void populateNativeView(NativeAd nativeAd, NativeAdView adView) {
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            if (adView.getMediaView() != null) adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

            // A missing body or call to action keeps its space (INVISIBLE), while a missing icon
            // collapses (GONE).
            if (nativeAd.getBody() == null) adView.getBodyView().setVisibility(View.INVISIBLE);
            else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) adView.getCallToActionView().setVisibility(View.INVISIBLE);
            else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) adView.getIconView().setVisibility(View.GONE);
            else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // setNativeAd is called last, after every asset view is registered and filled.
            adView.setNativeAd(nativeAd);
        }

        /**
         * ALLOW_BACK, false by default, routes back presses through the counted interstitial;
         * otherwise the callback runs at once.
         */
        public static void showBackPressAdIfEnabled(AppCompatActivity activity, AdCallback callback) {
            boolean allowBack = PrefsUtil.getBooleanPref(activity,AdPrefKeys.ALLOW_BACK,false);
            if (allowBack) { showInterstitialWithCounterCheck(activity, callback); return; }
            callback.onComplete();
        }

        /**
         * callback must not be null on the early exits, which call it directly. Each path ends in
         * a single onComplete: at an early exit, on load failure, on dismissal or on show failure.
         */
        public static void showInterstitialWithCounterCheck(AppCompatActivity activity, AdCallback callback) {
            // Without internet, continue without an ad
            if (!hasNetwork(activity)) {
                callback.onComplete();
                return;
            }

            // The counter rises before the PLAY_VIDEO and interval checks, so clicks are counted
            // even while ads are switched off.
            AdsManager.interstitialCounter++;

            boolean showAds = PrefsUtil.getBooleanPref(activity,AdPrefKeys.PLAY_VIDEO,true);
            if (!showAds) { callback.onComplete(); return; }

            // Get interstitial frequency setting
            int adsInterval = PrefsUtil.getIntPref(activity, AdPrefKeys.ADS_COUNT, 3);
            // An interval of 0 disables counted interstitials and also avoids a modulo by zero
            // below.
            if (adsInterval == 0) { callback.onComplete(); return; }

            // Check if we should show based on frequency
            boolean shouldShow = (AdsManager.interstitialCounter % adsInterval == 0) || (AdsManager.interstitialCounter > adsInterval);

            // Example with ADS_COUNT 3: counts 1 and 2 skip, while 3 shows and resets to 0. A
            // counter above 3, such as 4 after a high ADS_START_COUNT, also shows, and so does 0,
            // as when initialize ran offline and the first online click raised -1 to 0.
            if (!shouldShow) { callback.onComplete(); return; }

            // The reset comes before the play-limit and unit checks, so a capped or failed show
            // still restarts the count.
            AdsManager.interstitialCounter = 0;  // Reset counter

            // Check play limit - max times to show interstitial per session
            int limit = PrefsUtil.getIntPref(activity,AdPrefKeys.ALLOWED_PLAY,10);
            // Before any config has been stored the cap defaults to 10; a fetched node without
            // this child stores the AdModel value of 25.
            if (AdsManager.interstitialShownCount >= limit) { callback.onComplete(); return; }

            // Check if we need to use fallback ad
            String adId;
            // The flag is set before the load result is known, so only the first attempt of the
            // process, successful or not, uses AD_ID_START.
            if (!isFallbackAdUsed()) {
                // First time trying to show interstitial - try fallback first
                adId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_START, "");
                // An empty AD_ID_START falls back to AD_ID_INTER.
                if (adId.isEmpty())
                    adId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_INTER, "");
                setFallbackAdUsed(true);
            } else {
                adId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_INTER, "");
            }
            if (adId == null || adId.isEmpty()) { callback.onComplete(); return; }

            // Show a loading dialog while the ad loads
            Dialog loadingDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // A non-cancelable full-screen dialog covers the screen during the load. It stays
            // under the ad and is dismissed when the ad closes or fails.
            loadingDialog.setContentView(R.layout.dialog_prepair_loading_ads);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            AdRequest adRequest = new AdRequest.Builder().build();

            // Loaded with the application context and shown with the activity.
            InterstitialAd.load(activity.getApplicationContext(), adId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (callback != null) callback.onComplete();
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Ad dismissed - mark as not showing and proceed
                            AdsManager.isAdShowing = false;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (callback != null) callback.onComplete();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Failed to show ad - mark as not showing and proceed
                            AdsManager.isAdShowing = false;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (callback != null) callback.onComplete();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Ad is showing - mark as showing
                            AdsManager.isAdShowing = true;
                            // Counted on show, not on load, so failed loads do not use up the
                            // ALLOWED_PLAY cap.
                            AdsManager.interstitialShownCount++;
                        }
                    });
                    ad.show(activity);
                }
            });
        }

        /**
         * Same flow as the counted version but without the interval check. interstitialCounter is
         * neither read nor changed, while the play cap and the shared AD_ID_START first-use rule
         * still apply.
         */
        public static void showInterstitialNoCounterCheck(AppCompatActivity activity, AdCallback callback) {
            // Without internet, continue without an ad
            if (!hasNetwork(activity)) {
                callback.onComplete();
                return;
            }

            boolean showAds = PrefsUtil.getBooleanPref(activity,AdPrefKeys.PLAY_VIDEO,true);
            if (!showAds) { callback.onComplete(); return; }

            int limit = PrefsUtil.getIntPref(activity,AdPrefKeys.ALLOWED_PLAY,10);
            if (AdsManager.interstitialShownCount >= limit) { callback.onComplete(); return; }

            // Check if we need to use fallback ad
            String adId;
            if (!isFallbackAdUsed()) {
                // First time trying to show interstitial - try fallback first
                adId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_START, "");
                if (adId.isEmpty())
                    adId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_INTER, "");
                setFallbackAdUsed(true);
            } else {
                adId = PrefsUtil.getStringPref(activity, AdPrefKeys.AD_ID_INTER, "");
            }

            if (adId == null || adId.isEmpty()) { callback.onComplete(); return; }


            // Show a loading dialog while the ad loads
            Dialog loadingDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            loadingDialog.setContentView(R.layout.dialog_prepair_loading_ads);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(activity.getApplicationContext(), adId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (callback != null) callback.onComplete();
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdsManager.isAdShowing = false;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (callback != null) callback.onComplete();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AdsManager.isAdShowing = false;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (callback != null) callback.onComplete();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            AdsManager.isAdShowing = true;
                            // Shares interstitialShownCount with the counted path, so both kinds
                            // of interstitial count toward one cap.
                            AdsManager.interstitialShownCount++;
                        }
                    });
                    ad.show(activity);
                }
            });
        }
    }
}
