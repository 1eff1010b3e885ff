/*
 * The read-only contract through which the market list gets its item count and items by position.
 * Per-item state is read by passing back the untyped item object.
 */
package app.audio.music.market;

import androidx.lifecycle.LiveData;

public interface MarketMusicDataSource {
    int getCount();

    Object getItem(int position);

    boolean isDownloaded(Object item);

    String getItemUrl(Object item);

    String getItemName(Object item);

    LiveData<Float> getProgressLiveData(Object item);

    String getItemDuration(Object item);

    boolean isSelected(Object item);
}
