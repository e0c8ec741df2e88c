package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders (play-services-analytics, not served): a hit is a
 * map of measurement parameters. Only the members the app calls.
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> parameters = new HashMap<>();

        protected HitBuilder() {
        }

        @SuppressWarnings("unchecked")
        public final T set(String name, String value) {
            parameters.put(name, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(parameters);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
