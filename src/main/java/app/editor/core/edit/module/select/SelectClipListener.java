package app.editor.core.edit.module.select;

import ui.base.BaseView;

/** The view side of the preview pane (PlayFragment) that its presenter drives. */
public interface SelectClipListener extends BaseView {
}
