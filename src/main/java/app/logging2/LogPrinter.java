/*
 * Output target for Logger: one method per level, plus flush, which Logger calls after every
 * message.
 */
package app.logging2;

public interface LogPrinter {

    void warn(String tag, String message);

    void error(String tag, String message);

    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void flush();
}
