// Stand-in for the crash-report library's com.crash.report.AppLogger (not served here): it records
// each error it is given, with its tag, in the static list errors.
package com.crash.report;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppLogger {
    public static final List<Pair<Throwable, String>> errors = new ArrayList<>();

    public static void logError(Throwable error, String tag) {
        errors.add(Pair.create(error, tag));
    }
}
