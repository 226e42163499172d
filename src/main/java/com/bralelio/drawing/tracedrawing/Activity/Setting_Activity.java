/*
 * Settings screen that wires each row to its action. The guide row opens HowToUse_Activity, and
 * the policy, rate and share rows call AdsManager's dialog helpers with this activity.
 */
package com.bralelio.drawing.tracedrawing.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralelio.drawing.tracedrawing.AdsManager;
import com.easydraw.drawtrace.sketchline.R;

/**
 * Settings: the guide, the privacy policy, rating and sharing. Home finished when this opened,
 * so back opens a new Home.
 */
public class Setting_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.titleTxt)).setText(R.string.settings);
        // The toolbar back icon goes through onBackPressed, so both ways out reopen Home.
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.txtHowToUse).setOnClickListener(v -> startActivity(new Intent(this, HowToUse_Activity.class)));
        findViewById(R.id.txtPrivacy).setOnClickListener(v -> AdsManager.AppDialogs.openPrivacyPolicy(this));
        findViewById(R.id.txtRate).setOnClickListener(v -> AdsManager.AppDialogs.rateApp(this));
        findViewById(R.id.txtShare).setOnClickListener(v -> AdsManager.AppDialogs.shareApp(this));
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh Home and then finishes this screen instead of calling super, so the back
        // stack ends on the new Home.
        startActivity(new Intent(this, Home_Activity.class));
        finish();
    }
}
