/*
 * Handles the result of one cloud token bind. On success it clears the retry flag and saves a
 * binding built from the current login values and the returned machine number. It then restarts
 * polling when enabled and fetches messages if asked. On failure it schedules one delayed retry on
 * the main thread, with a delay that grows per attempt. Retries go on until a bind succeeds or
 * reset removes the pending one.
 */
package app.push.manager;

import app.push.params.BaseInfo;
import push.setting.PushTokenSettingInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class TokenRegisterCallback extends Lambda implements Function3 {
    /**
     * Whether to fetch cloud messages after a successful bind; copied into each retry.
     */
    public final boolean requestMessages;
    /**
     * Failed attempts before this one; the first bind uses 0.
     */
    public final int retryCount;

    public TokenRegisterCallback(boolean requestMessages, int retryCount) {
        super(3);
        this.requestMessages = requestMessages;
        this.retryCount = retryCount;
    }

    public final void handleRegisterResult(int code, String msg, String machineNo) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (code == 0) {
            PushManager.retrying = false;
            BaseInfo info = PushManager.INSTANCE.getLoginInfo();
            // Nulls become "" or 0 so the saved binding is complete; isTokenBound later compares
            // these fields with loginInfo.
            PushTokenSettingInfo settingInfo = new PushTokenSettingInfo(info.getPushToken() != null ? info.getPushToken() : "", info.getWsId() != null ? info.getWsId().longValue() : 0L, info.getClientSign() != null ? info.getClientSign() : "", machineNo != null ? machineNo : "");
            PushManager.INSTANCE.saveTokenInfo(settingInfo);
            if (PushManager.INSTANCE.isEnabled()) {
                PushManager.INSTANCE.scheduleTimeTask(300);
            }
            if (this.requestMessages) {
                PushManager.INSTANCE.requestCloudMessages();
                return;
            }
            return;
        }
        // While a retry is pending, further failures are dropped rather than queued.
        if (!PushManager.retrying) {
            PushManager.retrying = true;
            // Retry after (retryCount + 1) * 10 s, at most two minutes
            long delayMillis = RangesKt.coerceAtMost((this.retryCount + 1) * 10 * 1000L, 120000L);
            PushManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Cleared before binding again, so a failure of this retry can schedule the
                    // next one.
                    PushManager.retrying = false;
                    PushManager.INSTANCE.registerPushToken(TokenRegisterCallback.this.retryCount + 1, TokenRegisterCallback.this.requestMessages);
                }
            }, delayMillis);
        }
    }

    @Override
    public Object invoke(Object code, Object message, Object machineNo) {
        handleRegisterResult(((Number) code).intValue(), (String) message, (String) machineNo);
        return Unit.INSTANCE;
    }
}
