/*
 * A list adapter that reads its row count from a MarketMusicDataSource. Each holder receives the
 * data source, the selected index, the play flag and a refreshLiveData shared by all rows. Holders
 * are unbound when recycled. Selection changes redraw only the old and new rows.
 */
package app.audio.music.market;

import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

public final class MarketMusicAdapter extends RecyclerView.Adapter<AudioViewHolder> {
    public final AudioViewHolder.ItemActionListener listener;
    /**
     * One LiveData shared by every bound holder, used to broadcast a refresh to all rows at once.
     */
    public final MutableLiveData<Object> refreshLiveData = new MutableLiveData<>();
    public final MarketMusicDataSource dataSource;
    public int playingPosition = RecyclerView.NO_POSITION;
    public boolean isPlaying = false;


    public MarketMusicAdapter(AudioViewHolder.ItemActionListener listener,
                              MarketMusicDataSource dataSource) {
        this.listener = listener;
        this.dataSource = dataSource;
    }


    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        holder.bind(position, dataSource, refreshLiveData, playingPosition, isPlaying);
    }

    @Override
    public void onViewRecycled(AudioViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder let go of anything it attached in bind before it is reused for another
        // row.
        holder.unbind();
    }

    public void stopPreview() {
        // Posts null to every holder that listens; playingPosition and isPlaying stay as they are.
        // setValue must be called on the main thread.
        refreshLiveData.setValue(null);
    }

    /**
     * With row 2 playing, toggle(5) redraws row 2, marks row 5 as playing and redraws it.
     * toggle(5) again only flips isPlaying, which pauses row 5. NO_POSITION clears isPlaying.
     */
    public void togglePreview(int position) {
        int oldPosition = playingPosition;
        if (oldPosition != position) {
            if (oldPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(oldPosition);
            }
            isPlaying = position != RecyclerView.NO_POSITION;
            playingPosition = position;
        } else {
            isPlaying = !isPlaying;
        }
        notifyItemChanged(position);
    }

    /**
     * When isPlaying is true, togglePreview on the same index flips it to false; when it is false,
     * nothing happens.
     */
    public void resumePreview() {
        if (!isPlaying) {
            return;
        }
        togglePreview(playingPosition);
    }

    /**
     * Clears only the play flag and keeps playingPosition, so the same row is redrawn with its
     * paused state.
     */
    public void stopPlayback() {
        isPlaying = false;
        int oldPosition = playingPosition;
        if (oldPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldPosition);
        }
    }

}
