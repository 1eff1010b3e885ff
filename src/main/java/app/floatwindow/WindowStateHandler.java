/*
 * Abstract contract for reporting and reacting to a window's attached state.
 */
package app.floatwindow;

/**
 * description： Float Window Delegate
 */

public abstract class WindowStateHandler {

    public abstract boolean isAttached();

    public abstract void onAttach();

    public abstract void onDetach();

}
