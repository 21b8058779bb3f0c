/*
 * Callbacks for preload success or failure per network id and paid-ad revenue.
 */
package com.df.mediation;

public interface DFPreloadListener {
    void onPreloadSuccess(int networkId);
    void onPreloadFailed(int networkId, int errorCode, String message);
    void onAdPaid(double ecpm, String adUnitId);
}
