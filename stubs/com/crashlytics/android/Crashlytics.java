// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served here): it reports
// nothing, it records each exception it is given in the static list exceptions.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    public static final List<Throwable> exceptions = new ArrayList<>();

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
