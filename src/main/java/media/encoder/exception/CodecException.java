/*
 * A checked exception whose constructor takes only a message.
 */
package media.encoder.exception;

/** A codec failed while running (start, write, end of stream). */
public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
