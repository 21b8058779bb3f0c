package com.google.ads.mediation.admob;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public final class AdMobAdapter {
}
