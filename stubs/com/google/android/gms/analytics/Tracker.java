// Stand-in for Google Analytics' Tracker (play-services-analytics-impl, not served). It takes the
// calls: fields set on it are added to each hit, and a sent hit is written to the log (Timber),
// not sent anywhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    public void set(String key, String value) {
        synchronized (fields) {
            if (value != null) {
                fields.put(key, value);
            } else {
                fields.remove(key);
            }
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit;
        synchronized (fields) {
            hit = new HashMap<>(fields);
        }
        hit.putAll(params);
        Timber.d("analytics hit %s", hit);
    }
}
