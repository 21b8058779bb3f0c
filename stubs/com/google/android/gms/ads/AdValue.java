package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public class AdValue {
    private final long valueMicros;

    /** One impression's share of the fill's eCPM ("ad_value"), in micros of a US dollar. */
    public AdValue(ResponseInfo responseInfo) {
        valueMicros = Math.round(responseInfo.getResponseExtras().getDouble("ad_value") * 1000);
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return "USD";
    }
}
