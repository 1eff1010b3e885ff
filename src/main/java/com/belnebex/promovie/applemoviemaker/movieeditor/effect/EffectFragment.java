/*
 * Shows a list of effect items in a RecyclerView and, on a tap, either adds the chosen effect to
 * the current clip or edits it, then previews the resulting clip. State comes from an
 * EffectViewModel scoped to the activity. Observers copy the effect list, the selected clip id and
 * the effect type into fields, and the click handler reads those fields. The list and adapter are
 * created in initView, and the list observer fills that same list in place, so both must exist
 * before the first list update arrives.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.effect;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.logging2.Logger;
import ui.base.BaseFragment;
import app.util2.ScreenUtils;
import app.edit.bottom.EffectEditActions;
import app.edit.bottom.EffectListAdapter;
import app.edit.bottom.EffectListener;
import app.edit.bottom.EffectViewModel;
import app.edit.bottom.EffectViewModelHost;
import app.dialog2.SpacingItemDecoration;
import app.download.history.HistoryItem;

import java.util.ArrayList;

public class EffectFragment extends BaseFragment<EffectViewModelHost> implements EffectListener {

    public static final String TAG = EffectFragment.class.getSimpleName();
    public ArrayList<HistoryItem> effects;
    public EffectListAdapter adapter;
    public int effectType;
    public int clipId;
    public EffectViewModel viewModel;
    public boolean typeChanged = false;

    /**
     * The type goes into the arguments bundle under "fragment_type", which the system keeps when
     * it re-creates the fragment.
     */
    public static EffectFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("fragment_type", type);
        EffectFragment fragment = new EffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_effect;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getInt("fragment_type");
        }
        new ArrayList<>();
        // The provider is keyed on the activity, so every fragment of that activity asking for
        // EffectViewModel gets the same instance and the same LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(EffectViewModel.class);
        viewModel.getEffects().observe(this, effects -> {
            Logger.debug(TAG, "resources size: " + effects.size());
            // Clearing and refilling keeps the list object the adapter was built with, so
            // notifyDataSetChanged shows the new items.
            this.effects.clear();
            this.effects.addAll(effects);
            adapter.notifyDataSetChanged();
        });

        viewModel.getPositionLiveData().observe(this, integer -> {
            Logger.error("1718test", "initData: clipId == " + integer);
            clipId = integer;
        });
        // typeChanged stays true until the next edit click consumes it, so only the first edit
        // after a type change is told about it.
        viewModel.getTypeLiveData().observe(this, integer -> {
            effectType = integer;
            typeChanged = true;
        });
    }

    @Override
    public void initView(View view) {
        effects = new ArrayList<>();
        adapter = new EffectListAdapter(getContext(), effects);
        rVEffectView.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(getContext(), 6), true, true));
        rVEffectView.setAdapter(adapter);
        // 2701 is the default type until the view model reports another one
        effectType = 2701;
        adapter.setClickListener((position) -> {
            reportElementClick(position);
            final HistoryItem item = effects.get(position);
            int result;
            // With the default 2701 a tap adds the item to clipId; once the type observer reports
            // any other value, taps go to editEffect instead.
            if (effectType == 2701) {
                result = EffectEditActions.addEffect(item, clipId);
            } else {
                result = EffectEditActions.editEffect(item, clipId, typeChanged);
                typeChanged = false;
            }
            Logger.debug(TAG, "mSelectedClipId: " + clipId);
            // A positive result is treated as the clip id to select; posting it on the position
            // LiveData lets the observer above update clipId, and the preview runs 500 ms later
            // with that id held in a final local.
            if (result > 0) {
                viewModel.getPositionLiveData().setValue(result);
                int newClipId = result;
                new Handler().postDelayed(() -> EffectEditActions.previewClip(newClipId), 500);
            }
            // Only the old and new rows are redrawn; a negative old position means nothing was
            // selected, so just the tapped row refreshes.
            final int oldPosition = adapter.getSelectedPosition();
            adapter.setSelectedPosition(position);
            if (oldPosition < 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyItemChanged(oldPosition);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * The tracking parameter is a hand-built JSON object; for position 3 it reads
     * {"tab_name":"预置","loc":3}.
     */
    public final void reportElementClick(int position) {
        StringBuffer param = new StringBuffer()
                .append("{").append("\"").append("tab_name").append("\"").append(":")
                .append("\"").append("预置").append("\",")
                .append("\"").append("loc").append("\"").append(":").append(position)
                .append("}");
        TrackEventUtils.trackEvent("Motion_Data", "effect_element_click", param.toString());
    }

    /**
     * Set by EffectFragment_ViewBinding from R.id.rv_effect and set back to null by its unbind.
     */
    public RecyclerView rVEffectView;

    @Override
    public EffectViewModelHost createPresenter() {
        return new EffectViewModelHost();
    }
}
