/*
 * Callbacks the market music screen receives: loading state, data change and end of preview.
 */
package app.audio.music.market;

import app.base.UiState;

public interface AudioListView extends UiState {
    void setLoading(boolean loading);

    void onDataChanged();

    void onPlaybackComplete();
}
