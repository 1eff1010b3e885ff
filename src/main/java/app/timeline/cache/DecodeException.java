package app.timeline.cache;

/**
 * Checked exception that FrameDecoder throws when a requested frame cannot be decoded.
 */
public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
