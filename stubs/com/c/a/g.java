// Stands in for the ProGuard name of Hawk 2.0.1 (com.orhanobut.hawk.Hawk); hands every call on to it.
package com.c.a;

import com.orhanobut.hawk.Hawk;

public final class g {

    public static <T> boolean a(String key, T value) {
        return Hawk.put(key, value);
    }

    public static <T> T a(String key) {
        return Hawk.get(key);
    }

    public static <T> T b(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static boolean b(String key) {
        return Hawk.delete(key);
    }

    public static boolean c(String key) {
        return Hawk.contains(key);
    }
}
