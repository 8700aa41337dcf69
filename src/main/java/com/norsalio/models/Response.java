/*
 * Top-level reply that holds a status flag and a data object.
 */
package com.norsalio.models;

public class Response {

    private boolean status;

    private Data data;

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
