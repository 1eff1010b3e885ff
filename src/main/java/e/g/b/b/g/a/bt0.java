/*
 * Exception that carries an el1 code alongside the usual message and cause; every constructor sets
 * the code, and a() returns it.
 */
package e.g.b.b.g.a;

public class bt0 extends Exception {
    public final el1 a;

    public bt0(el1 errorCode) {
        this.a = errorCode;
    }

    public final el1 a() {
        return a;
    }

    public bt0(el1 errorCode, String message) {
        super(message);
        this.a = errorCode;
    }

    public bt0(el1 errorCode, String message, Throwable cause) {
        super(message, cause);
        this.a = errorCode;
    }
}
