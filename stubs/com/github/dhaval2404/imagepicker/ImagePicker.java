/*
 * Stand-in for the image-picker library com.github.dhaval2404:imagepicker (not served here): it
 * starts the platform's camera or gallery pick for a result, which comes back to the caller's
 * onActivityResult.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImagePicker {
    public static final Companion Companion = new Companion();

    public static class Companion {
        /** A pick for this activity; the gallery unless the camera is chosen. */
        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static class Builder {
        private final Activity activity;
        private boolean camera;
        private File folder;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cameraOnly() {
            camera = true;
            return this;
        }

        public Builder galleryOnly() {
            camera = false;
            return this;
        }

        /** The folder that a camera photo is saved in. */
        public Builder saveDir(File folder) {
            this.folder = folder;
            return this;
        }

        /** Starts the pick; its result comes back with this request code. */
        public void start(int requestCode) {
            Intent intent;
            if (camera) {
                File dir = folder != null ? folder : activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")));
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
