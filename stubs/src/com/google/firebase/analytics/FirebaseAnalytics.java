// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry
// serves: events and user properties are recorded to the log (tag "FirebaseAnalytics") only;
// nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + (params == null ? "{}" : bundleText(params)));
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    private static String bundleText(Bundle params) {
        StringBuilder text = new StringBuilder("{");
        for (String key : params.keySet()) {
            if (text.length() > 1) text.append(", ");
            text.append(key).append('=').append(params.get(key));
        }
        return text.append('}').toString();
    }
}
