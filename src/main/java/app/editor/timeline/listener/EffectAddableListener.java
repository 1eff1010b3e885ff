/*
 * A single-method callback whose boolean is the only state it carries.
 */
package app.editor.timeline.listener;

/**
 * Told whether an effect can be added at the play cursor.
 */
public interface EffectAddableListener {
    void onEffectAddableChanged(boolean effectAddable);
}
