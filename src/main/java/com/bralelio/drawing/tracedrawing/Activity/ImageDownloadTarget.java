/*
 * Saves an image that Glide has finished loading. If write access to external storage is already
 * granted, the bitmap is written as a PNG; otherwise the permission is requested and nothing is
 * written. A toast reports success or failure.
 */
package com.bralelio.drawing.tracedrawing.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handed to Glide's into() by Categories_Activity. Saves the drawable passed to onResourceReady as
 * a PNG in the public Pictures directory.
 */
public class ImageDownloadTarget extends SimpleTarget<Drawable> {
    Categories_Activity activity;

    public ImageDownloadTarget(Categories_Activity activity) {
        this.activity = activity;

    }

    @Override
    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Expects a BitmapDrawable; any other Drawable type would throw ClassCastException
            // here.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The file name is fixed, so each download overwrites the previous one.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "downloaded_image.png");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                Toast.makeText(activity, "Image downloaded successfully.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Image download failed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only the permission request is made, with code 1001; this image is not saved.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
    }
}
