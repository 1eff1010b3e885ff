/*
 * View contract paired with the extract presenters, declaring nothing beyond BaseView.
 */
package app.media.audio;

import ui.base.BaseView;

public interface ExtractView extends BaseView {
}
