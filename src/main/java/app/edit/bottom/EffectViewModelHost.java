package app.edit.bottom;

/**
 * Concrete presenter; it declares nothing of its own.
 */
public class EffectViewModelHost extends BaseEffectViewModelHost {
}
