/*
 * Converts whole minutes to milliseconds and back, at 60,000 ms per minute.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TimeUtil {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public final long minutesToMillis(int minutes) {
            // The cast happens before multiplying, so 40,000 minutes gives 2,400,000,000 without
            // overflowing an int.
            return (long)minutes * 60000L;
        }

        public final int millisToMinutes(long millis) {
            // Integer division truncates, so 119,999 ms gives 1.
            return (int)(millis / 60000L);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
