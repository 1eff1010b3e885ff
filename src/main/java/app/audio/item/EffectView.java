/*
 * Screen callbacks for load results, playback completion and an empty result.
 */
package app.audio.item;

import app.base.UiState;

public interface EffectView extends UiState {
    void setLoadFailed(boolean failed);

    void onPlaybackComplete();

    void onEmpty();
}
