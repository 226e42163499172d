package com.bralelio.drawing.tracedrawing.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralelio.drawing.tracedrawing.AdsManager;
import com.easydraw.drawtrace.sketchline.R;

/**
 * Launcher. AdsManager reads the remote config and shows the splash ad, then Home opens.
 */
public class Splash_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdsManager.initialize(this, this::openHome);
    }

    private void openHome() {
        startActivity(new Intent(this, Home_Activity.class));
        finish();
    }
}
