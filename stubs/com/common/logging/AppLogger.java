// Stand-in for the logging library's com.common.logging.AppLogger (not served here): it records
// each message it is given in the static list messages.
package com.common.logging;

import java.util.ArrayList;
import java.util.List;

public class AppLogger {
    public static final List<String> messages = new ArrayList<>();

    public static void log(String message) {
        messages.add(message);
    }
}
