/*
 * Help page that fills its title and text from two string resources.
 */
package com.bralelio.drawing.tracedrawing.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.easydraw.drawtrace.sketchline.R;

/**
 * A page that tells how sketch mode is used.
 */
public class SketchInfo_Activity extends AppCompatActivity {
    /**
     * Public and not final, so a subclass constructor, as in TraceInfo_Activity, can swap both ids
     * before onCreate reads them.
     */
    public int titleRes = R.string.sketch;
    public int infoRes = R.string.sketch_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ((TextView) findViewById(R.id.titleTxt)).setText(titleRes);
        ((TextView) findViewById(R.id.txtInfo)).setText(infoRes);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
