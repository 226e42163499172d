package com.bralelio.drawing.tracedrawing.Activity;

/**
 * Shows the web image that the "image_url" extra names.
 */
public class SelectImageActivity extends CameraSketch_Activity {

    @Override
    public Object imageSource() {
        return getIntent().getStringExtra("image_url");
    }
}
