package com.ads.fsnforunity.fsnlib;

/**
 * Implemented by the game's C#: load progress and paid revenue of FsnAd.
 */
public interface OnFsnLoadListener {
    void OnLoadingStarted();

    void OnLoadingCompleted(int code, String message);

    void OnAdPaid(String source, String adUnitId, long valueMicros, String currencyCode);
}
