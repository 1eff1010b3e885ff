/*
 * Singleton that offers an accept method for Play services tasks.
 */
package app.push.fcm;

import com.google.android.gms.tasks.Task;

public final class MessageSink {
    public static final MessageSink INSTANCE = new MessageSink();

    public final void accept(Task task) {
    }
}
