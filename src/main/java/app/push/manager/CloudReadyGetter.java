/*
 * Stateless singleton task that returns the boolean result of NotificationStore.clearSticky;
 * PushManager.checkCloudReady runs it on the worker thread.
 */
package app.push.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloudReadyGetter extends Lambda implements Function0 {
    public static final CloudReadyGetter INSTANCE = new CloudReadyGetter();

    @Override
    public Boolean invoke() {
        return isCloudReady();
    }

    public final boolean isCloudReady() {
        return NotificationStore.INSTANCE.clearSticky();
    }

    public CloudReadyGetter() {
        super(0);
    }
}
