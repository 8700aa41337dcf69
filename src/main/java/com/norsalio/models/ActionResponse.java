/*
 * Holds a single boolean outcome flag, read and written through its accessors.
 */
package com.norsalio.models;

public class ActionResponse {

    boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
