package common;

import android.app.Activity;

/**
 * Runs doInBackground on a worker thread. onPreExecute runs first on the calling (main) thread;
 * afterwards onComplete, or onFailure when doInBackground threw, and then onPostExecute run on
 * the activity's main thread.
 */
public abstract class BackgroundTask {
    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void doInBackground();

    public void onPreExecute() {
    }

    public void onComplete() {
    }

    public void onFailure() {
    }

    public void onPostExecute() {
    }

    public void execute() {
        onPreExecute();
        new Thread(() -> {
            try {
                doInBackground();
                activity.runOnUiThread(this::onComplete);
            } catch (RuntimeException e) {
                activity.runOnUiThread(this::onFailure);
            }
            activity.runOnUiThread(this::onPostExecute);
        }).start();
    }
}
