package app.push.manager;

import l.k.b.a_2;
import l.k.c.j_2;

/**
 * Returns the store's clearSticky result; it runs on the worker thread through runAsync.
 */
public final class CloudReadyGetter extends j_2 implements a_2 {
    public static final CloudReadyGetter INSTANCE = new CloudReadyGetter();

    @Override
    public Boolean a() {
        return isCloudReady();
    }

    public final boolean isCloudReady() {
        return NotificationStore.instance.clearSticky();
    }

    public CloudReadyGetter() {
        super(0);
    }
}
