/*
 * Calls the presenter makes on the picker: show the list, select by name, warn.
 */
package app.textfont.picker;

import ui.base.BaseView;

import java.util.ArrayList;

public interface FontView extends BaseView {

    void showFonts(ArrayList<FontItem> items);

    void selectFontByName(String fontName);

    void showDownloadUnsupported(String name);
}
