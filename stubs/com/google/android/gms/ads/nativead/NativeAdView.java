package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public class NativeAdView extends FrameLayout {
    private View callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /** The impression: the ad's paid event fires, and a click on the call to action is an ad click. */
    public void setNativeAd(NativeAd nativeAd) {
        callToActionView.setOnClickListener(v -> nativeAd.adListener.onAdClicked());
        nativeAd.recordImpression();
    }
}
