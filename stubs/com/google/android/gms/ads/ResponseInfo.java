package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public class ResponseInfo {
    private final Bundle responseExtras = new Bundle();

    /** A request that carried "rusd" (the floor in cents) is filled at that floor. */
    ResponseInfo(Bundle requestExtras) {
        String rusd = requestExtras.getString("rusd");
        if (rusd != null) {
            responseExtras.putDouble("ad_value", Double.parseDouble(rusd) / 100);
        }
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return new AdapterResponseInfo("AdMob Network");
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }
}
