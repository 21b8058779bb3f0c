package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
