/*
 * Reports a push token together with its alias, tag and an is_jpush flag.
 */
package app.listener;

public interface TokenReporter {

    void report(String token, String alias, String tag, long is_jpush);
}
