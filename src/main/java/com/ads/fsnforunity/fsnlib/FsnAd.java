/*
 * Loads, caches and shows one full-screen native ad through the Google Mobile Ads SDK, and reports
 * progress through listener interfaces. LoadAd and ShowAd post their work to the main thread, so
 * nativeAd, isAdLoading and dialog are changed there. The AdLoader is built and started on a fresh
 * thread, and its load callbacks post back. ShowAd takes the cached ad, starts FsnActivity, and
 * builds an AdDialog once that activity is created. Dismissing the dialog destroys the ad,
 * finishes the host and can start the next load. Settings are read when a load or show runs, so
 * changes apply to the next one.
 */
package com.ads.fsnforunity.fsnlib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class FsnAd extends Application {
    /**
     * Used to queue public calls and load results onto the main thread, in the order they were
     * posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    /**
     * Seconds the close button stays inactive after the dialog opens.
     */
    private int countDownSec = 3;
    /**
     * When true, dismissing a shown ad starts a new load with the caller's activity.
     */
    private boolean loadNewAfterClose = true;
    private boolean startMuteVideo = false;
    /**
     * When true, a click only marks the open dialog, and the dialog closes later, when it regains
     * focus.
     */
    private boolean autoDismissWhenAdClicked = false;
    private boolean displayCountDownUI = true;
    private OnFsnLoadListener onFsnLoadListener;
    /**
     * Layout resource name looked up by AdDialog; null, empty or unknown names keep layout_fsn.
     */
    private String viewId;
    private NativeAd nativeAd;
    private AdDialog dialog;

    public void Init(String adUnitId,
                     int countDownSec,
                     boolean loadNewAfterClose,
                     boolean startMuteVideo,
                     boolean autoDismissWhenAdClicked) {
        this.adUnitId = adUnitId;
        this.countDownSec = countDownSec;
        this.loadNewAfterClose = loadNewAfterClose;
        this.startMuteVideo = startMuteVideo;
        this.autoDismissWhenAdClicked = autoDismissWhenAdClicked;
    }

    public void SetDisplayCountDownUI(boolean displayCountDownUI) {
        this.displayCountDownUI = displayCountDownUI;
    }

    public void SetFsnListener(OnFsnLoadListener onFsnLoadListener) {
        this.onFsnLoadListener = onFsnLoadListener;
    }

    public void SetViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * At zero or below, the request carries no floor extras.
     */
    private float eCPMFloor;

    public void SetDynamicFloor(float eCPMFloor) {
        this.eCPMFloor = eCPMFloor;
    }

    /**
     * Reads the value from the cached ad's response extras; once ShowAd has taken the ad this
     * returns 0.
     */
    public double GetLoadedAdValue() {
        return getAdValue(nativeAd);
    }

    public void LoadAd(Activity activity) {
        mainHandler.post(() -> DoLoadAd(activity));
    }

    /**
     * Set when an ad arrives; IsAdReady measures the ad's age from it.
     */
    private long lastLoadTimeMs = 0;

    private void DoLoadAd(Activity activity) {
        // An expired cached ad passes this guard and is replaced, and destroyed, when the new one
        // arrives.
        if (IsAdReady() || isAdLoading) {
            return;
        }

        final Context applicationContext = activity.getApplicationContext();
        // Set on the main thread before the worker starts, so a second DoLoadAd queued behind this
        // one returns early.
        isAdLoading = true;
        if (onFsnLoadListener != null) {
            onFsnLoadListener.OnLoadingStarted();
        }

        // The loader is built and loadAd is called off the main thread; each result is posted back
        // through mainHandler.
        executeOnNewThread(() -> {
            AdLoader adLoader = new AdLoader.Builder(applicationContext, adUnitId)
                    .forNativeAd(nativeAd -> mainHandler.post(() -> {
                        // An expired ad that this one replaces is released.
                        if (FsnAd.this.nativeAd != null) FsnAd.this.nativeAd.destroy();
                        FsnAd.this.nativeAd = nativeAd;
                        lastLoadTimeMs = System.currentTimeMillis();
                        // Each paid event reports on its own new thread, with the ad source read
                        // from the loaded adapter at that moment.
                        nativeAd.setOnPaidEventListener(value -> executeOnNewThread(() -> {
                            long valueMicros = value.getValueMicros();
                            String currencyCode = value.getCurrencyCode();
                            String source = getAdSource(nativeAd);
                            if (onFsnLoadListener != null) {
                                onFsnLoadListener.OnAdPaid(source, adUnitId, valueMicros, currencyCode);
                            }
                        }));

                        // Cleared only after the ad is stored, so IsAdReady is already true when
                        // OnLoadingCompleted(0, null) reports success.
                        isAdLoading = false;
                        if (onFsnLoadListener != null) {
                            onFsnLoadListener.OnLoadingCompleted(0, null);
                        }
                    }))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Failure reports the SDK's error code and message; the cache is left
                            // as it was.
                            mainHandler.post(() -> {
                                isAdLoading = false;
                                if (onFsnLoadListener != null) {
                                    onFsnLoadListener.OnLoadingCompleted(adError.getCode(), adError.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            if (dialog != null) {
                                // Only a flag is set here; AdDialog.onWindowFocusChanged closes
                                // the dialog once focus returns after the click.
                                if (autoDismissWhenAdClicked) {
                                    dialog.setDismissAdOnNextResume(true);
                                }
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setRequestMultipleImages(true)
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(startMuteVideo).build())
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .build();

            AdRequest.Builder builder = new AdRequest.Builder();
            if (eCPMFloor > 0) {
                Bundle extras = new Bundle();
                // The floor is sent scaled by 100 as a string under the key "rusd": a floor of 1.5
                // is sent as "150.0".
                extras.putString("rusd", String.valueOf(eCPMFloor * 100f));
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            adLoader.loadAd(builder.build());
        });
    }

    /**
     * Returns an empty string when the ad, its response info or the loaded adapter info is
     * missing.
     */
    private static String getAdSource(NativeAd nativeAd) {
        if (nativeAd == null) return "";

        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        if (responseInfo == null) return "";

        AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        if (loadedAdapterResponseInfo != null) {
            return loadedAdapterResponseInfo.getAdSourceName();
        }
        return "";
    }

    /**
     * A positive "ad_value" wins; otherwise "ad_value_string" is parsed. A missing or unparsable
     * string keeps adValue, so both keys absent gives 0, and "0.42" alone gives 0.42.
     */
    private static double getAdValue(NativeAd nativeAd) {
        if (nativeAd == null) return 0;

        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        if (responseInfo == null) return 0;

        Bundle extras = responseInfo.getResponseExtras();
        double adValue = extras.getDouble("ad_value");
        String adValueString = extras.getString("ad_value_string");
        if (adValue > 0) {
            return adValue;
        } else {
            double value = adValue;
            try {
                value = Double.parseDouble(adValueString);
            } catch (Throwable e) {
            }
            return value;
        }
    }

    /**
     * Replies to the caller through OnAdCompleted: an empty message after the dialog closes,
     * otherwise a reason the ad was not shown.
     */
    public void ShowAd(Activity activity, OnFsnCompletedListener onFsnCompletedListener) {
        mainHandler.post(() -> {
            // Only one dialog at a time; a second call is refused at once and nothing else
            // changes.
            if (dialog != null) {
                //if have another ad is showing
                if (onFsnCompletedListener != null) {
                    onFsnCompletedListener.OnAdCompleted("Another ad is showing");
                }
                return;
            }


            if (IsAdReady()) {
                // The ad is taken now, so a second ShowAd before the host is created finds none.
                final NativeAd shownAd = nativeAd;
                //disable ad
                nativeAd = null;
                // The dialog is built only once the host activity exists, and it uses that
                // activity as its context.
                FsnActivity.start(activity, new FsnActivity.OnActivityLifecycleChange() {
                    @Override
                    public void onCreated(Activity createdActivity) {
                        dialog = new AdDialog(createdActivity);
                        dialog.setData(shownAd, countDownSec, displayCountDownUI, viewId);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The reference is cleared first so a later ShowAd can proceed,
                                // then the ad this dialog owned is destroyed.
                                FsnAd.this.dialog = null;
                                shownAd.destroy();

                                //finish activity after closing ad
                                if (!createdActivity.isDestroyed() && !createdActivity.isFinishing()) {
                                    createdActivity.finish();
                                }

                                if (loadNewAfterClose) {
                                    // The new load uses the activity first passed to ShowAd, not
                                    // the host.
                                    LoadAd(activity);
                                }

                                if (onFsnCompletedListener != null) {
                                    onFsnCompletedListener.OnAdCompleted("");
                                }
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onDestroy(Activity activity) {
                        // If the host is destroyed while the ad is open, dismissing still runs the
                        // listener above, which destroys the ad and may start the next load.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            } else {
                //if not have ad
                LoadAd(activity);

                if (onFsnCompletedListener != null) {
                    onFsnCompletedListener.OnAdCompleted("No ad available");
                }
            }
        });
    }

    /**
     * Example: an ad stored at 1,000,000 ms stays ready until 4,599,999 ms.
     */
    public boolean IsAdReady() {
        //ad will expire after 1 hour
        return nativeAd != null && (System.currentTimeMillis() - lastLoadTimeMs) < 3600000;
    }

    private boolean isAdLoading = false;

    public boolean IsAdLoading() {
        return isAdLoading;
    }

    /**
     * Each call starts a separate thread; nothing is pooled or joined.
     */
    private void executeOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Full-screen dialog that renders one native ad with a close countdown. setData must run
     * before show, because onCreate reads the fields it sets.
     */
    private static class AdDialog extends Dialog {
        private long currentCountDownMs = 0;
        private int countDownSec;
        private boolean dismissAdOnNextResume = false;
        private NativeAd nativeAd;
        private boolean displayCountDownUI;
        private String viewId;

        private final Handler countDownHandler = new Handler(Looper.getMainLooper());
        private final Handler dismissHandler = new Handler(Looper.getMainLooper());
        /**
         * Separate handlers for the countdown, the post-click dismissal and the delayed
         * call-to-action. onDetachedFromWindow clears all three, so no callback touches views
         * after closing.
         */
        private final Handler delayHandler = new Handler(Looper.getMainLooper());

        public AdDialog(Context context) {
            super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            countDownHandler.removeCallbacksAndMessages(null);
            dismissHandler.removeCallbacksAndMessages(null);
            delayHandler.removeCallbacksAndMessages(null);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            int layout_id = R.layout.layout_fsn;
            // A custom layout found by viewId replaces layout_fsn. It must contain the same view
            // ids looked up below. An id that names no layout keeps layout_fsn.
            if (!TextUtils.isEmpty(viewId)) {
                try {
                    layout_id = getContext().getResources().getIdentifier(viewId,
                            "layout",
                            getContext().getPackageName());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (layout_id == 0) layout_id = R.layout.layout_fsn;
            }

            setContentView(layout_id);

            final Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            // The back key cannot close the dialog; only btnClose after the countdown, or the
            // post-click dismissal, can.
            setCancelable(false);

            View rootView = findViewById(R.id.safeRootView);
            int closeBtnSize = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_close_btn_size);
            int marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_ad_choice_size);

            // keep the top of the content clear of the display cutout
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                // Example: with a 120 px cutout, a 48 px button and a 40 px margin, the top
                // padding is max(40, 96) = 96.
                int top = Math.max(marginTop,
                        insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top - closeBtnSize / 2);
                v.setPadding(0, top, 0, 0);
                return insets;
            });

            // Example: countDownSec 3 gives 3000 ms, which doCountDown shows as "3".
            currentCountDownMs = countDownSec * 1000L;

            populateData();
            registerCloseBtnClick();

            // iv_close stays hidden until the countdown ends. When displayCountDownUI is false,
            // btnClose starts hidden, and the countdown still reveals it at the end.
            findViewById(R.id.iv_close).setVisibility(View.GONE);
            findViewById(R.id.btnClose).setVisibility(displayCountDownUI ? View.VISIBLE : View.GONE);
            findViewById(R.id.tv_countdown).setVisibility(displayCountDownUI ? View.VISIBLE : View.GONE);

            doCountDown();

            //setup delay for cta
            View ctaView = findViewById(R.id.cta);
            // A call-to-action that is not a TextView is hidden for 1000 ms before it can be
            // tapped.
            if (!(ctaView instanceof TextView)) {
                ctaView.setVisibility(View.INVISIBLE);
                delayHandler.postDelayed(() -> ctaView.setVisibility(View.VISIBLE), 1000);
            }
        }

        private void registerCloseBtnClick() {
            findViewById(R.id.btnClose).setOnClickListener(v -> {
                //delay for user close ad
                if (currentCountDownMs > 0) return;

                // Dismissal reaches the listener set in ShowAd, which destroys the ad and finishes
                // the host.
                dismiss();
            });
        }

        /**
         * Each tick subtracts 1000 ms and reposts itself: 3000 shows "3", then "2", then "1", and
         * at 0 reveals the close views. Removing pending callbacks first keeps a single chain
         * running.
         */
        private void doCountDown() {
            View btnClose = findViewById(R.id.iv_close);
            TextView textView = findViewById(R.id.tv_countdown);
            View btnCloseContainer = findViewById(R.id.btnClose);
            textView.setText((currentCountDownMs / 1000) + "");
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.postDelayed(() -> {
                currentCountDownMs = currentCountDownMs - 1000;
                if (currentCountDownMs <= 0) {
                    btnCloseContainer.setVisibility(View.VISIBLE);
                    btnClose.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    return;
                }

                doCountDown();
            }, 1000);
        }

        private void populateData() {
            // Without an ad, the layout keeps its default content.
            if (nativeAd == null) return;

            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            String cta = nativeAd.getCallToAction();
            NativeAd.Image icon = nativeAd.getIcon();

            NativeAdView adView = findViewById(R.id.native_ad_view);

            View ctaView = findViewById(R.id.cta);
            MediaView mediaView = findViewById(R.id.media_view);
            ImageView iconImageView = findViewById(R.id.icon);
            TextView headlineTextView = findViewById(R.id.headline);
            TextView bodyTextView = findViewById(R.id.body);

            // Each asset view is registered with the NativeAdView before setNativeAd at the end,
            // so the SDK can attach the ad to these views.
            mediaView.setMediaContent(nativeAd.getMediaContent());
            adView.setMediaView(mediaView);

            headlineTextView.setText(headline);
            adView.setHeadlineView(headlineTextView);

            // Only the body view is optional; a layout lacking media_view, headline, icon or cta
            // fails here.
            if (bodyTextView != null) {
                if (!TextUtils.isEmpty(body)) {
                    bodyTextView.setText(body);
                    adView.setBodyView(bodyTextView);
                } else {
                    bodyTextView.setVisibility(View.GONE);
                }
            }

            if (ctaView instanceof TextView) {
                ((TextView) ctaView).setText(cta);
            }
            adView.setCallToActionView(ctaView);

            if (icon != null) {
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageDrawable(icon.getDrawable());
                adView.setIconView(iconImageView);
            } else {
                iconImageView.setVisibility(View.GONE);
            }

            adView.setNativeAd(nativeAd);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Immersive mode is reapplied on every focus gain, because the system bars can
            // reappear while focus is away.
            if (hasFocus) {
                setupFullScreenDialog();

                if (dismissAdOnNextResume) {
                    dismissAdOnNextResume = false;
                    // The 500 ms delay lets the dialog settle on screen after focus returns before
                    // it closes; the flag is cleared first, so one click closes the dialog once.
                    dismissHandler.postDelayed(() -> {
                        //do not close too many time
                        if (isShowing()) {
                            dismiss();
                        }
                    }, 500);
                }
            }
        }

        private void setupFullScreenDialog() {
            final Window window = getWindow();
            if (window != null) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
                WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
                windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

                // let the content extend into the display cutout area
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Requires API 28 or later; this lets the content extend into the short-edge
                    // cutout.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            }
        }

        public void setData(NativeAd nativeAd, int countDownSec, boolean displayCountDownUI, String viewId) {
            this.nativeAd = nativeAd;
            this.countDownSec = countDownSec;
            this.displayCountDownUI = displayCountDownUI;
            this.viewId = viewId;
        }

        public void setDismissAdOnNextResume(boolean dismissAdOnNextResume) {
            this.dismissAdOnNextResume = dismissAdOnNextResume;
        }
    }
}
