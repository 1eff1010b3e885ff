/*
 * Static lookup table from GeneratedMessage.Operation values to the case numbers 1 to 7, filled
 * once at class initialization.
 */
package ads.async.futures;

public final class EnumOrdinalMap {

    // maps each operation constant to its case number
    public static final int[] enumOrdinalMap = new int[GeneratedMessage.Operation.allValues().length];

    static {
        try {
            // Each constant's value minus one is its slot, so a constant of value 3 lands in slot
            // 2; a NoSuchFieldError is ignored, leaving that slot at 0, which matches none of the
            // case numbers.
            enumOrdinalMap[GeneratedMessage.Operation.CREATE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            enumOrdinalMap[GeneratedMessage.Operation.CREATE_BUILDER - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            enumOrdinalMap[GeneratedMessage.Operation.DESCRIBE - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            enumOrdinalMap[GeneratedMessage.Operation.DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            enumOrdinalMap[GeneratedMessage.Operation.PARSER - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            enumOrdinalMap[GeneratedMessage.Operation.GET_STATE - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            enumOrdinalMap[GeneratedMessage.Operation.SET_STATE - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
