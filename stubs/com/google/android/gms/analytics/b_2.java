// Stand-in for Google Analytics' hit builders, under the obfuscated names the app calls: b_2.a_2 builds
// an event hit (a = category, b = action, c = label, a() = the hit), b_2.c_2 a screen-view hit; the
// fields carry the Measurement Protocol parameter names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    public static class a_2 {
        private final Map<String, String> fields = new HashMap<>();

        public a_2() {
            fields.put("&t", "event");
        }

        public a_2 a(String category) {
            fields.put("&ec", category);
            return this;
        }

        public a_2 b(String action) {
            fields.put("&ea", action);
            return this;
        }

        public a_2 c(String label) {
            fields.put("&el", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(fields);
        }
    }

    public static class c_2 {

        public Map<String, String> a() {
            Map<String, String> fields = new HashMap<>();
            fields.put("&t", "screenview");
            return fields;
        }
    }
}
