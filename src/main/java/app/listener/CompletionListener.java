/*
 * Callback with no arguments, run when an operation finishes.
 */
package app.listener;

/**
 * 回调完成
 */
public interface CompletionListener {
    void onComplete();
}
