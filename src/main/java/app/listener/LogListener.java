/*
 * Receives log output as one string per call.
 */
package app.listener;

/**
 * 日志监听
 */
public interface LogListener {
    void log(String message);
}
