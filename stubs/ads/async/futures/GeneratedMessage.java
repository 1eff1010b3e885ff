// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public class GeneratedMessage {
    /** Protobuf-lite method selectors as int constants 1..7. */
    public static final class Operation {
        public static final int CREATE_INSTANCE = 1;
        public static final int CREATE_BUILDER = 2;
        public static final int DESCRIBE = 3;
        public static final int DEFAULT_INSTANCE = 4;
        public static final int PARSER = 5;
        public static final int GET_STATE = 6;
        public static final int SET_STATE = 7;

        public static int[] allValues() {
            return new int[] {1, 2, 3, 4, 5, 6, 7};
        }
    }
}
