/*
 * View contract for effect presenters; it adds nothing beyond BaseView.
 */
package app.edit.bottom;

import ui.base.BaseView;

public interface EffectListener extends BaseView {
}
