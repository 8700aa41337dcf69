/*
 * Keeps a reference to the client object it is built with.
 */
package com.optimizely.callback;

import com.optimizely.Optimizely;

public class AssetManager {
    private final Optimizely optimizely;

    public AssetManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
