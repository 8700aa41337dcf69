// Stand-in for Flurry's com.flurry.android.FlurryAgent: it sends nothing, it records the events it
// is given in a static list a test can read.
package com.flurry.android;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    public static final List<Pair<String, Map<String, String>>> events = new ArrayList<>();

    public static void logEvent(String eventName) {
        events.add(Pair.create(eventName, (Map<String, String>) null));
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        events.add(Pair.create(eventName, parameters));
    }

    public static void setAge(int userAge) {
    }

    public static void setUserId(String id) {
    }

    public static class Builder {

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String key) {
        }
    }
}
