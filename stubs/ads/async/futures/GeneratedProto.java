// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public class GeneratedProto {
    /** Protobuf-lite method selectors as int constants 1..7. */
    public static final class Operation {
        public static final int NEW_INSTANCE = 1;
        public static final int NEW_BUILDER = 2;
        public static final int BUILD_INFO = 3;
        public static final int GET_DEFAULT_INSTANCE = 4;
        public static final int GET_PARSER = 5;
        public static final int IS_INITIALIZED = 6;
        public static final int SET_INITIALIZED = 7;

        public static int[] values() {
            return new int[] {1, 2, 3, 4, 5, 6, 7};
        }
    }
}
