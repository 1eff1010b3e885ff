/*
 * Empty view interface extending BaseView; EditorModelBase uses it as its view type.
 */
package app.editor.model;

import ui.base.BaseView;

public interface EditorModel extends BaseView {
}
