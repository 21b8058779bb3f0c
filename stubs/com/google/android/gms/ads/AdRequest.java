package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public class AdRequest {
    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** Plays the ad server: answers on the main looper, failing an empty ad unit id and filling any other. */
    public void serve(String adUnitId, Consumer<ResponseInfo> onFill, Consumer<LoadAdError> onFail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFail.accept(new LoadAdError(1, "Invalid request: missing ad unit id"));
            } else {
                onFill.accept(new ResponseInfo(networkExtras));
            }
        });
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
