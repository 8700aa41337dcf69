package com.norsalio.util;

import android.util.Base64;

public class Base64Utils {

    /**
     * Same flags as android.util.Base64, e.g. 2 (NO_WRAP) leaves out the line breaks.
     */
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
