/*
 * Home screen that routes the user to the sketch or trace category lists, a help dialog and
 * settings, each behind an interstitial. onCreate applies the saved language and then stops early
 * if AdHelper.shouldStopLaunch says so. Otherwise it starts AdHelper and an AdManager, records
 * itself in activeInstance and wires the buttons. The sketch and trace buttons check permissions
 * first, then write AppConstant_select_btn as true or false before opening Categories_Activity.
 * onRequestPermissionsResult does the same once a request is granted, and that flag later decides
 * whether a picked sketch opens the camera or the trace paper.
 */
package com.bralelio.drawing.tracedrawing.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.easydraw.drawtrace.sketchline.R;
import com.gyf.immersionbar.ImmersionBar;
import com.bralelio.drawing.tracedrawing.AdHelper;
import com.bralelio.drawing.tracedrawing.AdsManager.PrefsUtil;

import java.util.Locale;

import common.AdPrefKeys;
import common.PermissionHelper;

import manager.AdManager;

public class Home_Activity extends AppCompatActivity {
    /**
     * Set only when launch continues past shouldStopLaunch. onDestroy clears it only while it
     * still points at this instance, so destroying an older Home_Activity does not unset a newer
     * one.
     */
    public static Activity activeInstance;
    public RelativeLayout sketchButton, traceButton, helpButton;
    public ImageView settingIcon;
    public Animation pushAnimation;
    public AdManager adManager;

    public static void applyLocale(Activity activity) {
        // The language code comes from the NAME preference, and an empty or absent value falls
        // back to en. Example: a saved value of fr gives Locale fr.
        String language = !PrefsUtil.getStringPref(activity, "NAME", "").isEmpty()
                ? PrefsUtil.getStringPref(activity, "NAME", "")
                : "en";
        Locale locale = new Locale(language);
        // setDefault changes the process-wide default locale, not only this activity's resources.
        Locale.setDefault(locale);

        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates this activity's Resources, so strings looked up afterwards use the new language.
        // This is why onCreate calls it before setContentView.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void showHelpDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_help);
        // The window is sized to full width and content height with a transparent background, so
        // only the layout's own drawing shows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        final RelativeLayout helpCanvas = dialog.findViewById(R.id.helpCanvas);
        final RelativeLayout helpTripod = dialog.findViewById(R.id.helpTripod);

        dialog.findViewById(R.id.imgClose).setOnClickListener(v -> dialog.dismiss());

        helpCanvas.setOnClickListener(new View.OnClickListener() {
            // Starts the guide before dismissing the dialog. The parameter is the same dialog the
            // enclosing method created.
            private void openSketchInfo(Dialog dialog) {
                startActivity(new Intent(Home_Activity.this, SketchInfo_Activity.class));
                dialog.dismiss();
            }

            @Override
            public void onClick(View v) {
                AdHelper.showInterstitial(Home_Activity.this, () -> openSketchInfo(dialog));
            }
        });

        helpTripod.setOnClickListener(new View.OnClickListener() {
            private void openTraceInfo(Dialog dialog) {
                startActivity(new Intent(Home_Activity.this, TraceInfo_Activity.class));
                dialog.dismiss();
            }

            @Override
            public void onClick(View v) {
                AdHelper.showInterstitial(Home_Activity.this, () -> openTraceInfo(dialog));
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The ad manager is stopped before either branch runs.
        adManager.stop();
        // IS_EXIT_DIALOG defaults to true. When it is off, finishAffinity closes every activity
        // of this task at once.
        if (PrefsUtil.getBooleanPref(this, AdPrefKeys.IS_EXIT_DIALOG, true)) {
            AdHelper.showExitDialog(this);
        } else {
            finishAffinity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (activeInstance == this) activeInstance = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();

        // Runs before setContentView so the layout inflates with the chosen language.
        applyLocale(this);
        setContentView(R.layout.activity__home);

        // Returns right after inflating the layout. In that case ads, activeInstance, adManager
        // and every button listener stay unset.
        if (AdHelper.shouldStopLaunch(this)) return;

        AdHelper.initialize(this);
        activeInstance = this;
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        adManager = new AdManager(this);
        adManager.start();

        settingIcon = findViewById(R.id.icon_info);
        sketchButton = findViewById(R.id.btnSketch);
        traceButton = findViewById(R.id.btnTrace);
        helpButton = findViewById(R.id.helpToDrawing);

        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sketchButton.setOnClickListener(new View.OnClickListener() {
            private void openSketchCategories() {
                // true marks the sketch path, which CategoryAllSketches_Activity later turns into
                // opening the camera screen.
                PrefsUtil.putBooleanPref(Home_Activity.this, "AppConstant_select_btn", true);
                Intent intent = new Intent(Home_Activity.this, Categories_Activity.class);
                startActivity(intent);
            }

            @Override
            public void onClick(View v) {
                // When the permission check fails, this click opens nothing.
                if (PermissionHelper.checkSketchPermissions(Home_Activity.this)) {
                    AdHelper.showInterstitial(Home_Activity.this, () -> openSketchCategories());
                }
            }
        });

        traceButton.setOnClickListener(new View.OnClickListener() {
            private void openTraceCategories() {
                // false marks the trace path, which CategoryAllSketches_Activity later turns into
                // opening the trace-paper screen.
                PrefsUtil.putBooleanPref(Home_Activity.this, "AppConstant_select_btn", false);
                startActivity(new Intent(Home_Activity.this, Categories_Activity.class));
            }

            @Override
            public void onClick(View v) {
                if (PermissionHelper.checkTracePermissions(Home_Activity.this)) {
                    AdHelper.showInterstitial(Home_Activity.this, () -> openTraceCategories());
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            private void openSettings() {
                startActivity(new Intent(Home_Activity.this, Setting_Activity.class));
                // Home finishes as settings opens, so going back from settings does not return to
                // this instance.
                finish();
            }

            @Override
            public void onClick(View v) {
                AdHelper.showInterstitial(Home_Activity.this, () -> openSettings());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent;
        // Mirrors the two buttons without the interstitial. 1009 sets the flag true like the
        // sketch button, and 1010 sets it false like the trace button. Empty results or a first
        // result other than PERMISSION_GRANTED open nothing, and any other code is ignored.
        if (requestCode == 1009) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            PrefsUtil.putBooleanPref(this, "AppConstant_select_btn", true);
            intent = new Intent(this, Categories_Activity.class);
        } else {
            if (requestCode != 1010 || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            PrefsUtil.putBooleanPref(this, "AppConstant_select_btn", false);
            intent = new Intent(this, Categories_Activity.class);
        }
        // Reached only for a granted 1009 or 1010, and each branch has already set intent.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
