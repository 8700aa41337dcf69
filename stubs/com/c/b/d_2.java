// Stands in for the ProGuard name of Logger 1.15 (com.orhanobut.logger.Logger); hands every call on to it.
package com.c.b;

import com.orhanobut.logger.Logger;

public final class d_2 {

    public static void a(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void a(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void b(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void c(String message, Object... args) {
        Logger.i(message, args);
    }
}
