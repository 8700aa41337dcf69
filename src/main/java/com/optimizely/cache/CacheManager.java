/*
 * Keeps a reference to the client object it is built with.
 */
package com.optimizely.cache;

import com.optimizely.Optimizely;

public class CacheManager {
    private final Optimizely optimizely;

    public CacheManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
