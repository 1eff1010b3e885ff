/*
 * Creates instances of this yt1 subclass. When the session has e() data and flag u is set, it adds
 * one extra xc2 task to the inherited task list.
 */
package e.g.b.b.g.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ez1 extends yt1 {

    public ez1(Context context, String videoId, boolean isRecoveryDroid, int versionCode) {
        super(context, videoId, isRecoveryDroid, versionCode);
    }

    public static ez1 a(String videoId, Context context, boolean isRecoveryDroid) {
        // Uses d11.a as the version code.
        return b(videoId, context, isRecoveryDroid, d11.a);
    }

    public static ez1 b(String videoId, Context context, boolean isRecoveryDroid, int versionCode) {
        // Both static yt1 calls run before the instance is constructed.
        yt1.a(context, isRecoveryDroid);
        yt1.a(videoId, context, isRecoveryDroid, versionCode);
        return new ez1(context, videoId, isRecoveryDroid, versionCode);
    }

    @Override
    public final List<Callable<Void>> a(cc2 session, Context context, hj0.a_2 eventHandler, xb0 loginChecker) {
        // If either condition fails, the call returns the inherited list with nothing added.
        if (session.e() == null || !u) {
            return super.a(session, context, eventHandler, loginChecker);
        }

        int code = session.c();
        List callables = new ArrayList<>();
        // Inherited tasks come first. The added xc2 task gets the session's c() code and the fixed
        // value 24 as its last argument.
        callables.addAll(super.a(session, context, eventHandler, loginChecker));
        callables.add(new xc2(session, "mLW4WfBtN0b1ZboDT/Xcg0iQ140V7G6lHXVBVeBNgLy2jqsT86h2d5npN9bwHugA", "7PTXHfesCwrygeE6a5SpFPYapA+6N5AjzCxH/Yeev9s=", eventHandler, code, 24));
        return callables;
    }
}
