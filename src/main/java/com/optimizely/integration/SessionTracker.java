/*
 * Keeps a reference to the client object it is built with.
 */
package com.optimizely.integration;

import com.optimizely.Optimizely;

public class SessionTracker {
    private final Optimizely optimizely;

    public SessionTracker(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
