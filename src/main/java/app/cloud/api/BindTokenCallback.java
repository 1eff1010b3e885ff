/*
 * Narrows the untyped response triple from ApiCallback to a bind result and forwards only the
 * bound machine number to the caller, never the whole response.
 */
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
    public Object invoke(Object status, Object message, Object response) {
        // The casts assume ApiCallback supplied a Number code, a String message and a BindTokenRes
        // or null.
        int code = ((Number)status).intValue();
        BindTokenRes data = (BindTokenRes)response;
        String msg = (String)message;
        onBindResult(code, msg, data);
        return Unit.INSTANCE;
    }

    public BindTokenCallback(Function3 callback) {
        super(3);
        this.callback = callback;
    }

    public final void onBindResult(int code, String msg, BindTokenRes data) {
        if (code == 0) {
            // Data is forwarded only on code 0, and a null body there still gives a null machine
            // number.
            callback.invoke(code, msg, data != null ? data.getMachineNo() : null);
        } else {
            callback.invoke(code, msg, null);
        }
    }
}
