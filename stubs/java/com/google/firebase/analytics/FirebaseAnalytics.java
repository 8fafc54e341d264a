// Stand-in for Firebase Analytics (not served here): logEvent writes the event and its parameters
// to the log (tag "FirebaseAnalytics", INFO), e.g. "ad_impression {currency=USD, value=1.5}".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    // Bundle.get is the one read that takes any value type.
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        // Only writes to the log; the real logEvent queues the event for upload.
        Log.i("FirebaseAnalytics", name + " " + values);
    }
}
