/*
 * Callback that delivers a single String result.
 */
package com.norsalio.connection.interfaces;

public interface ResultListener {
    void onResult(String result);
}
