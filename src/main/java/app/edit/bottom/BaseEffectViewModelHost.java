/*
 * Abstract presenter base bound to EffectListener views; it declares no members of its own.
 */
package app.edit.bottom;

import ui.base.BasePresenter;

public abstract class BaseEffectViewModelHost extends BasePresenter<EffectListener> {
}
