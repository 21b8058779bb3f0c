/*
 * Hosts an otherwise empty activity, locked to its current orientation, and reports its creation
 * and destruction to a callback held in a static field. start stores the callback and then
 * launches the activity. If no callback is set, onCreate finishes at once.
 */
package com.ads.fsnforunity.fsnlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class FsnActivity extends Activity {
    private static OnActivityLifecycleChange onActivityLifecycleChange;

    public static void start(Activity activity, OnActivityLifecycleChange onActivityLifecycleChange) {
        FsnActivity.onActivityLifecycleChange = onActivityLifecycleChange;
        activity.startActivity(new Intent(activity, FsnActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        if (onActivityLifecycleChange == null) {
            finish();
            return;
        }
        onActivityLifecycleChange.onCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onActivityLifecycleChange != null) {
            onActivityLifecycleChange.onDestroy(this);
            // Clearing after the report means a later onDestroy, or an activity created without
            // start, finds null and does nothing or finishes.
            onActivityLifecycleChange = null;
        }
    }

    public interface OnActivityLifecycleChange {
        void onCreated(Activity activity);

        void onDestroy(Activity activity);
    }
}
