/*
 * View contract for editor presenters: messages and loading state, refresh and reset, toolbar item
 * lists set or inserted or replaced at an index, item selection by path, text attributes, export
 * start and a position-changed flag.
 */
package app.editor.model;

import toolbar.item.ToolbarItem;
import ui.base.BaseView;

import java.util.List;

public interface EditorView extends BaseView {

    void showMessage(String content);

    void setLoading(boolean isLoading);

    void refresh();

    void setItems(List<ToolbarItem> items);

    void selectItem(String path[], int selectedViewId);

    void updateTextAttribute(String screeningString, String position);

    void insertItemsAt(int index, List<ToolbarItem> items);

    void replaceItemsAt(int index, List<ToolbarItem> items);

    void reset();

    void startExport(String outputFile, String projectId);

    void setPositionChanged(boolean changed);
}
