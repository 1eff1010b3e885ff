/*
 * Static helpers; compareIndex orders two values by their position in
 * RequestSettings.RATING_ORDER.
 */
package ads.async.futures;

import android.content.Context;

import net.weldelin.add.gym.internal.ads.zzvg;

public final class FutureUtil {

    /**
     * Returns the index difference. Positions 3 and 1 give 2, so a positive result means the first
     * value comes later.
     */
    public static final int compareIndex(String protocol, String useCache) {
        int i1 = ads.sdk.RequestSettings.RATING_ORDER.indexOf(protocol);
        int i2 = ads.sdk.RequestSettings.RATING_ORDER.indexOf(useCache);
        return i1 - i2;
    }

    public static final FutureUtil INSTANCE = new FutureUtil();

    public static zzvg createRenderer(Context context, SizeConfig config){
        return null;
    }

}
