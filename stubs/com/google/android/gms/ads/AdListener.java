/*
 * Stand-in for Google Mobile Ads (not served here): every load succeeds on the main thread and a
 * shown ad reports itself shown, then dismissed. Written from the callers in AdsManager.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
