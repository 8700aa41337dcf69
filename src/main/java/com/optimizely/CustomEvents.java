package com.optimizely;

/**
 * Short entry point the app calls to track a custom event.
 */
public class CustomEvents {
    public static void trackEvent(String eventName) {
        Optimizely.trackEvent(eventName);
    }
}
