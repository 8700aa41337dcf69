// Stands in for the ProGuard name of Iconics 2.8.0's Utils (com.mikepenz.iconics.utils.Utils).
package com.mikepenz.iconics.utils;

import android.content.Context;

public class e_2 {

    public static int a(Context context, float dp) {
        return Utils.convertDpToPx(context, dp);
    }
}
