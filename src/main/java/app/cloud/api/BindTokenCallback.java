package app.cloud.api;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.BindTokenRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * token 绑定回调
 */
public final class BindTokenCallback extends Lambda implements Function3 {
    public final Function3 callback;

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        int s = ((Number)p1).intValue();
        BindTokenRes data = (BindTokenRes)p3;
        String msg = (String)p2;
        onBindResult(s, msg, data);
        return Unit.INSTANCE;
    }

    public BindTokenCallback(Function3 callback1) {
        super(3);
        callback = callback1;
    }

    /**
     * Only status 0 forwards the machine number. Any other status passes null, even if data came
     * back.
     */
    public final void onBindResult(int s, String msg, BindTokenRes data) {
        if (s == 0) {
            callback.invoke(s, msg, data != null ? data.getMachineNo() : null);
        } else {
            callback.invoke(s, msg, null);
        }
    }
}
