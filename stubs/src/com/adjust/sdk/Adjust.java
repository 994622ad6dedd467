// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves. There are no Google
// Play services and no Adjust backend here: resume / pause are only logged, there is no Adjust
// id, and the advertising id read answers null on the main thread, as the SDK does when none can
// be read.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static String getAdid() {
        return null;
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdRead) {
        new Handler(Looper.getMainLooper()).post(() -> onDeviceIdRead.onGoogleAdIdRead(null));
    }
}
