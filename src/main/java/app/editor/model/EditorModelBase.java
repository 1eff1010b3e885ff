/*
 * Abstract presenter whose attached view type is EditorModel; it declares nothing itself.
 */
package app.editor.model;

import ui.base.BasePresenter;

public abstract class EditorModelBase extends BasePresenter<EditorModel> {
}
