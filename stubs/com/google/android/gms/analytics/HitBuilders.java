// Stand-in for Google Analytics' HitBuilders (not served here): ScreenViewBuilder and
// EventBuilder take what the app sets and build the empty maps that Tracker.send drops.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder {
        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        public EventBuilder setValue(long value) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
