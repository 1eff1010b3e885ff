/*
 * Screen listing sound effects in a RecyclerView. The constructor creates the presenter, binds it
 * to the fragment's live data and builds the adapter over it. onViewCreated attaches the adapter,
 * registers the fragment as view state and starts the load. Row callbacks map to presenter calls:
 * selecting a row previews it and updates the selection, the download button toggles a download,
 * and add or long press puts the item on the timeline.
 */
package app.audio.item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.base.TimelineFragment;

public class EffectsFragment extends TimelineFragment implements EffectView, AudioCommonViewHolder.ItemActionListener {

    public final EffectPresenter presenter;
    public final EffectAdapter adapter;

    public EffectsFragment() {
        super(R.layout.fragmet_audio_effects);
        presenter = new EffectPresenter();
        presenter.bindLiveData(getLiveData());
        adapter = new EffectAdapter(this, presenter);
    }

    public static EffectsFragment newInstance() {
        return new EffectsFragment();
    }

    @Override
    public void setLoadFailed(boolean failed) {
        // The flag is not used; any load result simply rebinds every row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick(AudioCommonViewHolder viewHolder) {
        presenter.addToTimeline(viewHolder.getCurrentItem());
    }

    @Override
    public void onPlaybackComplete() {
        adapter.resetSelection();
    }

    @Override
    public void onItemLongClick(AudioCommonViewHolder viewHolder) {
        presenter.addToTimeline(viewHolder.getCurrentItem());
    }

    @Override
    public void onDownloadClick(AudioCommonViewHolder viewHolder) {
        presenter.togglePlay(viewHolder.getCurrentItem());
        // Rebinds the row's download controls right away, so they show the download just started
        // or cancelled.
        viewHolder.bindDownload(presenter);
    }

    @Override
    public void onItemSelected(AudioCommonViewHolder viewHolder) {
        adapter.selectPosition(viewHolder.getAdapterPosition());
        presenter.playPreview(viewHolder.getCurrentItem());
    }

    @Override
    public void onEmpty() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
        TrackEventUtils.trackEvent("Audio_Data", "Audio_Type", "audio_effect");
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        // Clears the play state in the rows when the screen leaves the foreground.
        adapter.stopPlaying();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root view must be a RecyclerView, or this cast throws.
        RecyclerView listPanel = (RecyclerView) view;
        Context context = requireContext();
        listPanel.setLayoutManager(new LinearLayoutManager(context));
        listPanel.setAdapter(adapter);
        setState(this);
        presenter.loadData();
    }

    @Override
    public void onDownloadComplete(AudioCommonViewHolder viewHolder) {
        viewHolder.bindDownload(presenter);
    }
}
