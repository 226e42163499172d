/*
 * Stand-in for Google Mobile Ads (not served here): every load succeeds on the main thread and a
 * shown ad reports itself shown, then dismissed. Written from the callers in AdsManager.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final String adUnitId;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Body. */
    public String a() {
        return "Ad unit " + adUnitId;
    }

    /** Call to action. */
    public String b() {
        return "Open";
    }

    /** Headline. */
    public String c() {
        return "Sponsored";
    }

    /** Icon. */
    public Image d() {
        return new Image(new ColorDrawable(Color.rgb(255, 152, 0)));
    }

    /** Media. */
    public MediaContent e() {
        return new MediaContent();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }
}
