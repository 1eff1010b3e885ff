/*
 * Table that maps each ProtoMessage.DynamicMethod constant, less one, to a case number from 1 to
 * 7. It is filled once when the class loads.
 */
package ads.async.futures;

public final class EnumIndexMap {
    public static final int[] ordinalMap = new int[ProtoMessage.DynamicMethod.values().length];

    static {
        // Each assignment has its own try block. If a constant is missing, NoSuchFieldError leaves
        // only that slot at zero and the other slots are still filled. A zero slot falls through
        // to the default case of a switch.
        try {
            ordinalMap[ProtoMessage.DynamicMethod.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ProtoMessage.DynamicMethod.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ProtoMessage.DynamicMethod.BUILD_MESSAGE_INFO - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ProtoMessage.DynamicMethod.GET_DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ProtoMessage.DynamicMethod.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ProtoMessage.DynamicMethod.IS_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ProtoMessage.DynamicMethod.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
