package common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralelio.drawing.tracedrawing.AdsManager;

/**
 * The permissions of each mode: sketch mode draws over the camera and reads images, trace mode
 * only reads images. A check that finds one missing asks for the mode's set with request code
 * 1009 (sketch) or 1010 (trace), which Home_Activity.onRequestPermissionsResult carries on.
 */
public class PermissionHelper {
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String[] SKETCH_PERMISSIONS = {Manifest.permission.CAMERA, READ_IMAGES};
    private static final String[] TRACE_PERMISSIONS = {READ_IMAGES};

    public static boolean checkSketchPermissions(Activity activity) {
        return check(activity, SKETCH_PERMISSIONS, 1009);
    }

    public static boolean checkTracePermissions(Activity activity) {
        return check(activity, TRACE_PERMISSIONS, 1010);
    }

    /**
     * Whether the permissions of the mode stored under "AppConstant_select_btn" are granted.
     */
    public static boolean hasPermissions(Activity activity) {
        return granted(activity, AdsManager.PrefsUtil.getBooleanPref(activity, "AppConstant_select_btn", false)
                ? SKETCH_PERMISSIONS : TRACE_PERMISSIONS);
    }

    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        if (granted(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    private static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
