package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls. */
public abstract class FullScreenAd {
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected FullScreenAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /** A plain full-screen dialog: a click on its text is an ad click, and its "Close" button dismisses it. */
    protected void showDialog(Activity activity) {
        if (activity.isFinishing()) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(0, "The activity is finishing"));
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(activity);
        // This stub always shows this fixed text, whereas the SDK renders the creative it was
        // served.
        content.setText("Test ad");
        content.setOnClickListener(v -> fullScreenContentCallback.onAdClicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClosed();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
        layout.addView(content);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        fullScreenContentCallback.onAdShowedFullScreenContent();
        onShown();
        if (onPaidEventListener != null) {
            // Here the paid event fires on every show, valued from the response extras; the SDK
            // reports the value from its own revenue data.
            onPaidEventListener.onPaidEvent(new AdValue(responseInfo));
        }
    }

    protected void onShown() {
    }

    protected void onClosed() {
    }
}
