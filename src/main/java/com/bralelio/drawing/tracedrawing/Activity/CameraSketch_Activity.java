package com.bralelio.drawing.tracedrawing.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.easydraw.drawtrace.sketchline.R;

import java.io.File;

/**
 * Sketch mode's drawing screen: shows the image to draw, with the category as its title.
 */
public class CameraSketch_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ((TextView) findViewById(R.id.titleTxt)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        Glide.with(this).load(imageSource()).into((ImageView) findViewById(R.id.imgSketch));
    }

    /**
     * "ImagePath" names a file when "custemImage" is set (a photo), else a sketch in the assets.
     */
    public Object imageSource() {
        String path = getIntent().getStringExtra("ImagePath");
        return getIntent().getBooleanExtra("custemImage", false)
                ? new File(path)
                : Uri.parse("file:///android_asset/" + path);
    }
}
