package app.push.manager;

import l.k.b.a_2;
import l.k.c.j_2;

public final class WorkspaceBoundGetter extends j_2 implements a_2 {
    public final long workspaceId;

    @Override
    public Object a() {
        return bindWorkspaceCheck();
    }

    /**
     * A missing current workspace id is passed as 0. The result is markRead's outcome for the
     * given workspace.
     */
    public final boolean bindWorkspaceCheck() {
        NotificationStore instance = NotificationStore.instance;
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
