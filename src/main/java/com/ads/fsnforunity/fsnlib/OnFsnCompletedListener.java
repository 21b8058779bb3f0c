package com.ads.fsnforunity.fsnlib;

/**
 * Implemented by the game's C#: the end of one ShowAd call.
 */
public interface OnFsnCompletedListener {
    void OnAdCompleted(String message);
}
