/*
 * Declares sticker panel operations on top of UiState: tagging, key, index, refreshing and
 * selection.
 */
package e.e.a.e.g.v1.sticker;

import app.base.UiState;

public interface StickerView extends UiState {

    void setTag(String tag);

    String getOnlyKey();

    int getIndex();

    void refresh();

    void onSelect();

    void refreshStickers();

}
