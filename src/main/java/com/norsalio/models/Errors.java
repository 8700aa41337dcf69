/*
 * Holds one integer error code that is exposed read-only.
 */
package com.norsalio.models;

public class Errors {

    private int code;

    public int getCode() {
        return code;
    }
}
