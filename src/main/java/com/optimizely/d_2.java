package com.optimizely;

/**
 * Short entry point the app calls to track a custom event.
 */
public class d_2 {
    public static void a(String eventName) {
        Optimizely.trackEvent(eventName);
    }
}
