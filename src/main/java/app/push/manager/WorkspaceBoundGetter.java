/*
 * Worker-thread task for bindWorkspace that calls NotificationStore.markRead with the current
 * login workspace (0 when missing) and the target workspace id, and returns the store's boolean.
 */
package app.push.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WorkspaceBoundGetter extends Lambda implements Function0 {
    public final long workspaceId;

    @Override
    public Object invoke() {
        // Returned boxed; WorkspaceBindCallback unboxes it on the main thread.
        return bindWorkspaceCheck();
    }

    public final boolean bindWorkspaceCheck() {
        NotificationStore instance = NotificationStore.INSTANCE;
        Long wsId = PushManager.INSTANCE.getLoginInfo().getWsId();
        long currentWsId = 0;
        if (wsId != null) {
            currentWsId = wsId.longValue();
        }
        return instance.markRead(Long.valueOf(currentWsId), workspaceId);
    }

    public WorkspaceBoundGetter(long workspaceId) {
        super(0);
        this.workspaceId = workspaceId;
    }
}
