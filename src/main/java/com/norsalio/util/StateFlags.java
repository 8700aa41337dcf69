package com.norsalio.util;

public class StateFlags {
    /**
     * Width of a list row in pixels, measured once by the adapters; -1 until measured.
     */
    public static int itemWidth = -1;

    public StateFlags() {

    }
}
