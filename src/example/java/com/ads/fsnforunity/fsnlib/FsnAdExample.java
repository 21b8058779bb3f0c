/*
 * Drives FsnAd as a game would, inside Robolectric. It configures one instance from system
 * properties, loads an ad, shows it and launches the FsnActivity that ShowAd asked for. It then
 * prints the dialog's texts and, once per simulated second, the countdown, close icon and cta, and
 * finally presses close. Loads answer off the main thread, so awaitLoad polls while idling the
 * main looper; it runs again after close, when a new load begins.
 */
package com.ads.fsnforunity.fsnlib;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Plays the game's part around FsnAd, under Robolectric: mvn -q test -Dtest=FsnAdExample
 * [-Dad.unit=… -Dcountdown=3 -Dfloor=1.5 -Dview.id=layout_fsn_2 -Dcountdown.ui=false]
 */
@RunWith(RobolectricTestRunner.class)
public class FsnAdExample {
    /** The load answers through a thread of its own, so the main looper is idled until it is over. */
    private static void awaitLoad(FsnAd fsnAd) throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // Capped at 500 rounds of 10 ms, about five seconds, so a load that never ends cannot hang
        // the run.
        for (int i = 0; i < 500 && fsnAd.IsAdLoading(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("IsAdReady " + fsnAd.IsAdReady() + ", GetLoadedAdValue " + fsnAd.GetLoadedAdValue());
    }

    private static String shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void run() throws InterruptedException {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The loop below prints seconds 0 through countDownSec, so the default 3 gives four
        // states: countdown 3, 2, 1, then the ended state with the close icon shown.
        int countDownSec = Integer.getInteger("countdown", 3);
        FsnAd fsnAd = new FsnAd();
        fsnAd.Init(System.getProperty("ad.unit", "fsn-ad-unit"), countDownSec, true, true, false);
        fsnAd.SetDisplayCountDownUI(Boolean.parseBoolean(System.getProperty("countdown.ui", "true")));
        // An id naming no layout keeps the default one; in layout_fsn_2 the cta is not a TextView,
        // so the print below reports its visibility instead of its text.
        fsnAd.SetViewId(System.getProperty("view.id", ""));
        // FsnAdTest shows this floor coming back from GetLoadedAdValue after the load: 1.5 in, 1.5
        // out.
        fsnAd.SetDynamicFloor(Float.parseFloat(System.getProperty("floor", "1.5")));
        fsnAd.SetFsnListener(new OnFsnLoadListener() {
            @Override
            public void OnLoadingStarted() {
                System.out.println("OnLoadingStarted()");
            }

            @Override
            public void OnLoadingCompleted(int code, String message) {
                System.out.println("OnLoadingCompleted(" + code + ", " + message + ")");
            }

            @Override
            public void OnAdPaid(String source, String adUnitId, long valueMicros, String currencyCode) {
                System.out.println("OnAdPaid(" + source + ", " + adUnitId + ", " + valueMicros + ", " + currencyCode + ")");
            }
        });

        fsnAd.LoadAd(game);
        awaitLoad(fsnAd);
        // Without a held ad, ShowAd would only answer "No ad available", so the run ends here.
        if (!fsnAd.IsAdReady()) {
            return;
        }
        fsnAd.ShowAd(game, message -> System.out.println("OnAdCompleted(\"" + message + "\")"));
        shadowOf(getMainLooper()).idle();
        // ShowAd only starts FsnActivity by intent, and Robolectric does not create it, so the
        // activity is built from that intent here; its setup opens the dialog read next.
        Robolectric.buildActivity(FsnActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View cta = dialog.findViewById(R.id.cta);
        System.out.println("headline: " + ((TextView) dialog.findViewById(R.id.headline)).getText()
                + ", body: " + ((TextView) dialog.findViewById(R.id.body)).getText()
                + ", cta: " + (cta instanceof TextView ? ((TextView) cta).getText() : "(not a TextView) " + shown(dialog, R.id.cta)));
        for (int second = 0; second <= countDownSec; second++) {
            System.out.println("after " + second + " s: countdown " + ((TextView) dialog.findViewById(R.id.tv_countdown)).getText()
                    + " " + shown(dialog, R.id.tv_countdown) + ", close icon " + shown(dialog, R.id.iv_close)
                    + ", cta " + shown(dialog, R.id.cta));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("pressing close");
        dialog.findViewById(R.id.btnClose).performClick();
        awaitLoad(fsnAd);
    }
}
