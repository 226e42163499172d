package common;

/**
 * Runs once AdsManager's start-up flow is over.
 */
public interface InitCallback {
    void onComplete();
}
