/*
 * Callback that receives info and error log messages as text.
 */
package com.optimizely.logging;

public interface LogListener {
    void onInfo(String message);

    void onError(String message);
}
