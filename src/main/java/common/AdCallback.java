package common;

/**
 * Runs once the ad step is over, whether an ad was shown or not.
 */
public interface AdCallback {
    void onComplete();
}
