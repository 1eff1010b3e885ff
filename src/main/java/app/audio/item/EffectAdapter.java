/*
 * Binds the effects list to view holders, reading items from an EffectSource and tracking one
 * selected row and whether it is playing. At bind time every holder gets the same playState
 * LiveData, the selected position and the playing flag, so a change of selection needs only the
 * affected rows rebound.
 */
package app.audio.item;

import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

public final class EffectAdapter extends RecyclerView.Adapter<AudioCommonViewHolder> {

    public final MutableLiveData<Object> playState = new MutableLiveData<Object>();
    public final EffectSource source;

    public final AudioCommonViewHolder.ItemActionListener listener;
    public boolean playing = false;
    public int selectedPosition = RecyclerView.NO_POSITION;

    public EffectAdapter(AudioCommonViewHolder.ItemActionListener listener, EffectSource source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onBindViewHolder(AudioCommonViewHolder holder, int position) {
        holder.bind(position, source, playState, selectedPosition, playing);
    }

    @Override
    public void onViewRecycled(AudioCommonViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    @Override
    public AudioCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioCommonViewHolder(parent, listener);
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    /**
     * Clears the shared playState, which every bound holder was handed in bind.
     */
    public void stopPlaying() {
        playState.setValue(null);
    }

    /**
     * Keeps the selected position but marks it not playing, rebinding only that row.
     */
    public void resetSelection() {
        this.playing = false;
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Example: with row 2 selected, choosing row 5 rebinds rows 2 and 5 and sets playing; choosing
     * 5 again only flips playing and rebinds 5.
     */
    public void selectPosition(int targetPosition) {
        if (selectedPosition != targetPosition) {
            if (selectedPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition);
            }
            playing = true;
            selectedPosition = targetPosition;
        } else {
            playing = !playing;
        }
        notifyItemChanged(targetPosition);
    }
}
