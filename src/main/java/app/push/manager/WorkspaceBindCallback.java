/*
 * Main-thread callback for bindWorkspace: when the store reports true it records a read event for
 * the workspace, then passes the result to the caller's callback in either case.
 */
package app.push.manager;

import app.notify.stats.NotificationEventReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class WorkspaceBindCallback extends Lambda implements Function1 {
    /**
     * The workspace given to bindWorkspace, reported only on success.
     */
    public final long workspaceId;
    public final Function1 callback;

    public WorkspaceBindCallback(long workspaceId, Function1 callback) {
        super(1);
        this.workspaceId = workspaceId;
        this.callback = callback;
    }

    public final void onResult(boolean valid) {
        if (valid) {
            NotificationEventReporter.instance.reportReadEvent(workspaceId);
        }
        // Called on both true and false, after the report.
        this.callback.invoke(Boolean.valueOf(valid));
    }

    @Override
    public Object invoke(Object result) {
        onResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }
}
