/*
 * Checked exception that carries an integer code along with either a message or a wrapped cause;
 * getCode reads the code back.
 */
package ads.async.futures;

public final class CodedException extends Exception {
    public final int code;

    public CodedException(int error, String message) {
        super(message);
        this.code = error;
    }

    public CodedException(int error, Throwable cause) {
        super(cause);
        this.code = error;
    }

    public final int getCode() {
        return this.code;
    }
}
