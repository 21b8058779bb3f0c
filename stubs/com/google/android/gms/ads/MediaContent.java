package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public interface MediaContent {
    Drawable getMainImage();
}
