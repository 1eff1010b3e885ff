/*
 * Fills a static int array when the class is initialized, with one slot per MessageBase.Operation
 * value. Seven operations are placed at their value minus one with case numbers 1 through 7, and
 * every other slot stays 0.
 */
package ads.async.futures;

public final class AdFormatSwitchMapHolder {
    public static final int[] switchMap = new int[MessageBase.Operation.values().length];

    static {
        // A constant that cannot be resolved raises NoSuchFieldError, which is caught here. Only
        // that slot is left at 0, and initialization goes on with the next operation.
        try {
            switchMap[MessageBase.Operation.NEW_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[MessageBase.Operation.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[MessageBase.Operation.BUILD_INFO - 1] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[MessageBase.Operation.GET_DEFAULT - 1] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[MessageBase.Operation.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[MessageBase.Operation.GET_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[MessageBase.Operation.SET_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError unused) {
        }
    }
}
