/*
 * Stand-in for the image-picker library (not served here): it starts the platform's camera or
 * gallery pick for a result, which comes back to the caller's onActivityResult.
 */
package k5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class a_2 {
    private final Activity activity;
    private boolean camera;
    private File folder;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    /** A pick for this activity; the gallery unless the camera is chosen. */
    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** Take a photo with the camera. */
    public a_2 f() {
        camera = true;
        return this;
    }

    /** Pick an image from the gallery. */
    public a_2 e() {
        camera = false;
        return this;
    }

    /** The folder that a camera photo is saved in. */
    public a_2 h(File folder) {
        this.folder = folder;
        return this;
    }

    /** Starts the pick; its result comes back with this request code. */
    public void j(int requestCode) {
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
