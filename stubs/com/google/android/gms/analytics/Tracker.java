// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: it sends nothing, it
// records each hit (the hit's fields over the tracker's own fields) in the static list hits.
// enableAdvertisingIdCollection records nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final List<Map<String, String>> hits = new ArrayList<>();

    public final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void setSessionTimeout(long seconds) {
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
    }
}
