package app.push.manager;

import app.notify.stats.NotificationEventReporter;
import l.h_2;
import l.k.b.l_2;
import l.k.c.j_2;

public final class WorkspaceBindCallback extends j_2 implements l_2 {
    public final long workspaceId;
    public final l_2 callback;

    public WorkspaceBindCallback(long workspaceId, l_2 callback) {
        super(1);
        this.workspaceId = workspaceId;
        this.callback = callback;
    }

    public final void onResult(boolean valid) {
        // The read event is reported only on success, but the callback receives the result either
        // way.
        if (valid) {
            NotificationEventReporter.instance.reportReadEvent(workspaceId);
        }
        this.callback.a(Boolean.valueOf(valid));
    }

    @Override
    public Object a(Object o) {
        onResult(((Boolean) o).booleanValue());
        return h_2.a;
    }
}
