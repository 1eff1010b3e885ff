/*
 * Fills, once at class initialization, a table that turns each GeneratedProto.Operation number
 * into a case label from 1 to 7 for dispatching switches. The index is the operation number minus
 * one. Any slot left unassigned keeps the value 0 and falls through to a switch's default branch.
 */
package ads.async.futures;

public final class ProtoEnumMap {
    public static final int[] ordinalMap;

    static {
        ordinalMap = new int[GeneratedProto.Operation.values().length];
        // Separate try blocks keep one missing operation constant from stopping class
        // initialization or the remaining assignments.
        try {
            ProtoEnumMap.ordinalMap[GeneratedProto.Operation.NEW_INSTANCE - 1] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ProtoEnumMap.ordinalMap[GeneratedProto.Operation.NEW_BUILDER - 1] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            ProtoEnumMap.ordinalMap[GeneratedProto.Operation.BUILD_INFO - 1] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            ProtoEnumMap.ordinalMap[GeneratedProto.Operation.GET_DEFAULT_INSTANCE - 1] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            ProtoEnumMap.ordinalMap[GeneratedProto.Operation.GET_PARSER - 1] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            ProtoEnumMap.ordinalMap[GeneratedProto.Operation.IS_INITIALIZED - 1] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            ProtoEnumMap.ordinalMap[GeneratedProto.Operation.SET_INITIALIZED - 1] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
    }
}
