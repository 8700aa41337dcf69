package com.norsalio.util;

public class StateFlags {
    /**
     * Holds -1 to mark a value that is not set.
     */
    public static int unsetValue = -1;

    public StateFlags() {

    }
}
