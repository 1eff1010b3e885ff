/*
 * Relays timed report events to a single listener held in a static field, so every instance shares
 * that one listener.
 */
package app.event2;

import androidx.annotation.NonNull;

import app.listener.TokenReporter;

public final class EventReporter {

    public static final EventReporter INSTANCE = new EventReporter();

    public static TokenReporter tracker;

    public void setTracker(TokenReporter listener) {
        tracker = listener;
    }

    public void report(@NonNull String tag, @NonNull String type, String content, long elapsed) {
        // Events reported before setTracker is called, or after it is given null, are silently
        // dropped.
        if (tracker != null) {
            tracker.report(tag, type, content, elapsed);
        }
    }
}
