/*
 * Builds a static lookup table when the class is initialized. The table maps each
 * MessageBase.Operation, at its value minus one, to a case number from 1 to 7. The array is sized
 * to the number of Operation values, and slots that are never assigned keep the default 0.
 */
package ads.async.futures;

public final class AdFormatSwitchMap {
    public static final int[] switchMap = new int[MessageBase.Operation.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant skips only that
        // entry and the others still fill in. For example, NEW_BUILDER still maps to 2.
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
