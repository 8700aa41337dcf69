// Stand-in for Flurry's com.flurry.android.FlurryAgent: it sends nothing, it records what it is
// given in static fields a test can read.
package com.flurry.android;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    public static final List<Pair<String, Map<String, String>>> events = new ArrayList<>();
    public static String apiKey;
    public static boolean logEnabled;
    public static int age;
    public static String userId;

    public static void logEvent(String eventName) {
        events.add(Pair.create(eventName, (Map<String, String>) null));
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        events.add(Pair.create(eventName, parameters));
    }

    public static void setAge(int userAge) {
        age = userAge;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public void build(Context context, String key) {
            FlurryAgent.logEnabled = logEnabled;
            apiKey = key;
        }
    }
}
