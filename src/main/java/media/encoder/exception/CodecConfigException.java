/*
 * A checked exception, so callers must catch or declare it; it carries only a message.
 */
package media.encoder.exception;

/** No codec could be found or created for the requested format. */
public class CodecConfigException extends Exception {
    public CodecConfigException(String message) {
        super(message);
    }
}
