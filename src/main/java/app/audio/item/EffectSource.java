/*
 * Read access to the effects list: a count, lookup by position, and each item's name, duration,
 * download and progress state.
 */
package app.audio.item;

import androidx.lifecycle.LiveData;

public interface EffectSource {
    int getCount();

    String getName(Object item);

    Object getItem(int position);

    boolean isDownloaded(Object item);

    boolean isLoading(Object item);

    String getDuration(Object item);

    LiveData<Float> getProgress(Object item);
}
