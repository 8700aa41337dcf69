/*
 * Wraps the Flurry SDK: the constructor starts the agent with logging enabled and an API key, and
 * logEvent and logEventWithParams then forward named events, with or without string parameters.
 */
package com.norsalio.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryTracker {
    public FlurryTracker(Context context) {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, "YOUR_FLURRY_API_KEY");
    }

    public void logEvent(String eventName){
        FlurryAgent.logEvent(eventName);
    }

    public void logEventWithParams(String eventName, Map<String, String> params){

        FlurryAgent.logEvent(eventName, params);

    }
}
