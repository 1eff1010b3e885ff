/*
 * Display callbacks the presenter forwards from StickerManager: hiding the loader, list and page
 * results, the purchase dialog for a locked sticker, the empty state and a new sticker list.
 */
package app.market.item;

import app.base.UiState;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public interface StickerView extends UiState {
    void hideLoading();

    void showDownloadResult(boolean loadOk, String toastHint);

    void showPageLoaded(boolean refreshing, int lastPageSize);

    void showPurchaseDialog(SkuDetails bestShow, StickerItem item);

    void showEmpty();

    void showStickers(ArrayList<StickerItem> stickers);
}
