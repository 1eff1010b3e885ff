/*
 * Builds, once at class load, a table from a GeneratedProto.Operation number to a case label from
 * 1 to 7, so switch statements can branch on fixed labels. The array has one slot per operation
 * and is indexed by the operation's number minus one. Slots that are never assigned stay 0, which
 * matches no case label.
 */
package ads.async.futures;

public final class AdFormatEnumMap {
    public static final int[] ordinalMap;

    static {
        ordinalMap = new int[GeneratedProto.Operation.values().length];
        // Each assignment has its own try, so a NoSuchFieldError for one operation leaves only
        // that slot at 0 and the rest of the table still fills in.
        try {
            AdFormatEnumMap.ordinalMap[GeneratedProto.Operation.NEW_INSTANCE - 1] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            AdFormatEnumMap.ordinalMap[GeneratedProto.Operation.NEW_BUILDER - 1] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            AdFormatEnumMap.ordinalMap[GeneratedProto.Operation.BUILD_INFO - 1] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            AdFormatEnumMap.ordinalMap[GeneratedProto.Operation.GET_DEFAULT_INSTANCE - 1] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            AdFormatEnumMap.ordinalMap[GeneratedProto.Operation.GET_PARSER - 1] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            AdFormatEnumMap.ordinalMap[GeneratedProto.Operation.IS_INITIALIZED - 1] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            AdFormatEnumMap.ordinalMap[GeneratedProto.Operation.SET_INITIALIZED - 1] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
    }
}
