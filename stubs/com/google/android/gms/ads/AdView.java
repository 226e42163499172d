/*
 * Stand-in for Google Mobile Ads (not served here): every load succeeds on the main thread and a
 * shown ad reports itself shown, then dismissed. Written from the callers in AdsManager.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a real View that shows a labelled bar of the requested size once loaded. */
public class AdView extends TextView {
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        setText("Ad " + adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        MobileAds.MAIN.post(listener::onAdLoaded);
    }
}
