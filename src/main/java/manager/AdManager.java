package manager;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.bralelio.drawing.tracedrawing.AdsManager;

/**
 * Starts and stops the app-open ad manager, which shows an ad when the app returns to the
 * foreground.
 */
public class AdManager {
    private final Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (AdsManager.appOpenManager == null) {
            AdsManager.appOpenManager = new AdsManager.AppOpenManager(activity);
        }
    }

    /**
     * Takes the manager down, so that no app-open ad shows while the app closes.
     */
    public void stop() {
        AdsManager.AppOpenManager manager = AdsManager.appOpenManager;
        if (manager != null) {
            manager.application.unregisterActivityLifecycleCallbacks(manager);
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager);
            AdsManager.appOpenManager = null;
        }
    }
}
