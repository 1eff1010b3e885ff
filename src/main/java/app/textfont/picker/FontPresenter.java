/*
 * Presenter contract: loads fonts and decides, given the clip text, whether an item may be used or
 * downloaded.
 */
package app.textfont.picker;

import ui.base.BasePresenter;

public abstract class FontPresenter extends BasePresenter<FontView> {

    public abstract void loadFonts();

    public abstract boolean canDownloadItem(FontItem item, String originalText);

    public abstract boolean canStartDownload(int position, String originalText);
}
