/*
 * Shows a transition picker: category tabs above a horizontal list of items, plus a seek bar for
 * the duration in seconds. onCreateView binds the views and wires the list and seek bar.
 * loadTransitionGroups then fills groups and the adapter asynchronously and posts a
 * ScrollToSelectedTask 200 ms later. Tabs and list follow each other: choosing a tab scrolls to
 * that group's first item, and scrolling selects the tab of the centered item's group. Choices go
 * to TransitionChangeListener, the duration when the seek bar is released.
 */
package app.timeline.transition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.utils.CollectionUtils;

import app.dialog2.SpacingItemDecoration;
import app.event.IdNameEvent;
import app.ui.transition.ResourceFileItem;
import app.ui.transition.ResourceGroup;
import app.ui.transition.ResourceLoadTask;
import app.util2.ScreenUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransitionDialogFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Upper bound in seconds for duration. Set it with setMaxDuration before setTransition, since
     * setTransition clamps against the value held at that moment; at the default of 0 the clamp
     * yields 0.
     */
    public float maxDuration;
    /**
     * Seconds; setTransition keeps it between 0.1 and maxDuration, while resetSelection sets 1.0
     * directly.
     */
    public float duration = 0.1F;
    public String transitionName;

    public TabLayout categoryTabs;
    public RecyclerView transitionList;
    public SeekBar durationSeekBar;
    public TextView durationValue;
    public AppCompatImageView completeButton;
    public AppCompatTextView applyAllButton;

    public List<ResourceGroup> groups;
    public TransitionAdapter adapter;
    public TransitionChangeListener listener;

    /**
     * selectedIndex and pendingScroll hold a deferred scroll: scrollToItem sets them when the
     * target lies past the last visible item, and the scroll listener consumes them on the next
     * scroll state change.
     */
    public int selectedIndex = 0;
    public boolean pendingScroll = false;

    public interface TransitionChangeListener {
        void onTransitionChanged(String transitionId, float duration);

        void onApplyAll();

        void onComplete();
    }

    public void setListener(TransitionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with maxDuration 2, a duration of 5 becomes 2 and 0.05 becomes 0.1. The adapter is
     * updated only if it exists; otherwise setupTransitionList applies transitionName later.
     */
    public void setTransition(String id, float duration) {
        this.duration = Math.min(Math.max(duration, 0.1F), maxDuration);
        this.transitionName = id;
        if (adapter != null) {
            adapter.setSelectedId(id);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bottom_transition, container, false);

        categoryTabs = root.findViewById(R.id.tl_transition_category);
        transitionList = root.findViewById(R.id.rv_transition_list);
        durationSeekBar = root.findViewById(R.id.sb_transition);
        durationValue = root.findViewById(R.id.tv_transition_Value);
        completeButton = root.findViewById(R.id.iv_complete);
        applyAllButton = root.findViewById(R.id.btn_apply_all);

        // groups is still empty here, so no tabs appear yet; loadTransitionGroups calls
        // populateTabs again after loading.
        populateTabs();
        setupTransitionList();
        setupSeekBar();
        loadTransitionGroups();

        applyAllButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        return root;
    }

    /**
     * Sets duration without clamping and clears the adapter's selection; the listener is not
     * notified.
     */
    public void resetSelection() {
        duration = 1.0F;
        if (adapter != null) {
            adapter.setSelectedId(null);
        }
    }

    /**
     * Tabs are added in groups order. scrollToGroup and syncTabWithVisibleItem index groups with
     * the value tab.getPosition() returns, so the two orders must match. No tab is added before groups load.
     */
    public final void populateTabs() {
        categoryTabs.removeAllTabs();

        if (groups != null) {
            for (ResourceGroup group : groups) {
                TabLayout.Tab tab = categoryTabs.newTab();
                tab.setText(group.getName());
                categoryTabs.addTab(tab);
            }
        }

        categoryTabs.addOnTabSelectedListener(this);
    }

    public final void updateSeekBarMax() {
        // Does nothing before onCreateView, since durationSeekBar is still null then.
        if (durationSeekBar != null) {
            // Progress counts milliseconds above the 0.1 s floor, e.g. maxDuration 2.0 gives a max
            // near 1900.
            int max = (int) ((maxDuration - 0.1F) * 1000);
            durationSeekBar.setMax(max);
        }
    }

    public final void setupTransitionList() {
        if (adapter == null) {
            adapter = new TransitionAdapter(getContext());
        }
        adapter.setSelectedId(transitionName);
        // trackTransitionClick runs first, so the position it logs is read before the selection
        // changes. Position 0 clears the transition; any other position selects it.
        adapter.setListener((pos, item) -> {
            trackTransitionClick(item);
            if (pos == 0) {
                resetTransition();
                TrackEventUtils.trackEvent("Transition_Data", "Transition_Type", "None");
            } else {
                selectTransition(pos, item);
            }
        });

        transitionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        transitionList.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(getContext(), 6), true, true));
        transitionList.setAdapter(adapter);
        transitionList.addOnScrollListener(scrollListener);
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The flag is cleared before scrollToItem, which may set it again if the target is
            // still off screen.
            if (pendingScroll) {
                pendingScroll = false;
                scrollToItem(selectedIndex);
            }
            // Tabs follow the list only when idle or while the user drags, so a smooth scroll
            // started in code updates the tab once it stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                syncTabWithVisibleItem();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                syncTabWithVisibleItem();
            }
        }
    };

    public final void setupSeekBar() {
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Text tracks the thumb only for user drags, because updateDurationUi sets it
                // itself for changes made in code; the label moves in both cases.
                if (fromUser) {
                    durationValue.setText(roundToTenth(progressToDuration(progress)) + "s");
                }
                moveValueLabel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener hears the new duration once, when the drag ends.
                notifyListener();
            }
        });
    }

    public final void loadTransitionGroups() {
        ResourceLoadTask.start(groupList -> {
            // A result that arrives after the view is gone, or that is empty, is dropped.
            if (getView() == null || CollectionUtils.isEmpty(groupList)) {
                return;
            }
            if (groups == null) {
                groups = new ArrayList<>();
            }
            groups.clear();

            List<ResourceFileItem> resources = new ArrayList<>();

            for (int i = 0; i < groupList.size(); i++) {
                ResourceGroup group = groupList.get(i);
                // Null groups are skipped, so groups, tabs and the flattened resources keep one
                // order, which scrollToGroup and syncTabWithVisibleItem rely on.
                if (group != null) {
                    groups.add(group);
                    resources.addAll(group.getItems());
                }
            }

            populateTabs();
            adapter.setItems(resources);
            adapter.updateSelection();
            adapter.notifyDataSetChanged();
            updateDurationUi();
            // scrollToItem reads visible positions from the layout manager, which reflect the new
            // items only after a layout pass; the 200 ms delay runs it later.
            transitionList.postDelayed(new ScrollToSelectedTask(TransitionDialogFragment.this), 200);
        });
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onTransitionChanged(adapter.getSelectedId(), progressToDuration(durationSeekBar.getProgress()));
        }
    }

    public final void syncTabWithVisibleItem() {
        LinearLayoutManager lm = (LinearLayoutManager) transitionList.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        // Index of the middle visible item, e.g. first 3 and last 8 give 5.
        int centerIndex = first + (lm.findLastVisibleItemPosition() - first) / 2;
        int tabCount = categoryTabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = categoryTabs.getTabAt(i);
            String groupName = groups.get(tab.getPosition()).getId();
            String mes =  "groupName:"+groupName+"   item:"+adapter.getItem(centerIndex).getSourcePath();
            if (groupName.equals(adapter.getItem(centerIndex).getGroupId())) {
                // The listener is removed around selectTab so onTabSelected does not call
                // scrollToGroup and pull the list away from where the user scrolled.
                categoryTabs.removeOnTabSelectedListener(this);
                categoryTabs.selectTab(tab);
                categoryTabs.addOnTabSelectedListener(this);
                return;
            }
        }
    }

    public void resetTransition() {
        if (listener != null) {
            // Reports a null id with duration 0.
            listener.onTransitionChanged(null, 0);
        }
        int currentPos = adapter.getSelectedPosition();
        // Both the reset row and the previously selected row are rebound, then the selection is
        // cleared.
        adapter.notifyItemChanged(0);
        adapter.notifyItemChanged(currentPos);
        adapter.setSelectedId(null);
    }

    @SuppressLint("SetTextI18n")
    public final void updateDurationUi() {
        if (durationValue != null) {
            durationValue.setText(roundToTenth(duration) + "s");
        }
        if (durationSeekBar != null) {
            // Inverse of progressToDuration, e.g. duration 1.0 with maxDuration 2.0 and max 1900
            // gives 0.9 * 1900 / 1.9 = 900.
            int progress = (int) ((duration - 0.1F) * durationSeekBar.getMax() / (maxDuration - 0.1F));
            durationSeekBar.setProgress(progress);
            moveValueLabel(progress);
        }
    }

    public void refreshUi() {
        updateDurationUi();
        scrollToItem(adapter.getSelectedPosition());
    }

    public void scrollToItem(int pos) {
        LinearLayoutManager lm = (LinearLayoutManager) transitionList.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();

        // A target at or before the first visible item is brought in with smoothScrollToPosition.
        if (pos <= first) {
            transitionList.smoothScrollToPosition(pos);
        } else if (pos <= last) {
            // A visible target is aligned to the list's start by scrolling by its left edge;
            // getChildAt takes an index among laid-out children, hence pos - first.
            int left = transitionList.getChildAt(pos - first).getLeft();
            transitionList.smoothScrollBy(left, 0);
        } else {
            // the target is not laid out yet; finish the scroll once the list settles
            transitionList.smoothScrollToPosition(pos);
            selectedIndex = pos;
            pendingScroll = true;
        }
    }

    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public final void scrollToGroup(int tabIndex) {
        String groupName = groups.get(tabIndex).getId();
        // Starts at 1, skipping position 0, which the click listener treats as the reset entry,
        // and scrolls to the group's first item.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            if (groupName.equals(adapter.getItem(i).getGroupId())) {
                scrollToItem(i);
                return;
            }
        }
    }

    public final void selectTransition(int pos, ResourceFileItem item) {
        if (listener != null) {
            // The item's data path serves as the transition id, the same kind of id setTransition
            // passes to setSelectedId.
            listener.onTransitionChanged(item.getDataPath(), progressToDuration(durationSeekBar.getProgress()));
        }
        int previous = adapter.getSelectedPosition();
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(pos);
        adapter.setSelectedId(item.getDataPath());
    }

    public final float progressToDuration(int progress) {
        // Maps progress 0..max to 0.1..maxDuration seconds, e.g. 950 of 1900 with maxDuration 2.0
        // gives 1.05. The division is in float, so a max of 0 yields NaN or infinity instead of
        // throwing.
        return 0.1F + (maxDuration - 0.1F) * progress / durationSeekBar.getMax();
    }

    public final float roundToTenth(float value) {
        // new BigDecimal(float) takes the float's exact binary value, so 1.05f, about 1.04999995,
        // becomes 1.0 rather than 1.1.
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public void setMaxDuration(float max) {
        this.maxDuration = max;
        updateSeekBarMax();
    }

    public final void moveValueLabel(int progress) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) durationValue.getLayoutParams();
        // The bias is progress / max, from 0 to 1, so the label slides with the thumb; 950 of 1900
        // centers it.
        params.horizontalBias = (progress * 1.0f) / durationSeekBar.getMax();
        durationValue.setLayoutParams(params);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        scrollToGroup(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        scrollToGroup(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_apply_all) {
            if (listener != null) {
                listener.onApplyAll();
                // The apply-to-all event is posted only when a listener is set.
                LiveEventBus.get(IdNameEvent.class).post(new IdNameEvent(R.drawable.ic_apply_to_all, getString(R.string.apply_to_all)));
            }
        } else if (viewId == R.id.iv_complete) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public int getAdapterSelection() {
        return adapter == null ? 0 : adapter.getSelectedPosition();
    }

    /**
     * Finds the clicked item's tab name by comparing its group id with the first three groups in
     * order, using an empty name when none match. It then logs that name with the current adapter
     * selection as loc in a JSON-shaped string.
     */
    public final void trackTransitionClick(ResourceFileItem item) {
        if (item != null && !TextUtils.isEmpty(item.getGroupId())) {
            String tabName;
            String groupId = item.getGroupId();
            ResourceGroup resourceGroup = groups.get(0);
            if (resourceGroup != null && groupId.equals(resourceGroup.getId())) {
                tabName = resourceGroup.getName();
            } else {
                resourceGroup = groups.get(1);
                if (resourceGroup != null && groupId.equals(resourceGroup.getId())) {
                    tabName = resourceGroup.getName();
                } else {
                    resourceGroup = groups.get(2);
                    tabName = resourceGroup != null && groupId.equals(resourceGroup.getId())
                            ? resourceGroup.getName() : "";
                }
            }

            int position = getAdapterSelection();
            String parameter2 = "{\"tab_name\":\"" + tabName + "\",\"loc\":" + position + "}";
            TrackEventUtils.trackEvent("Transition_Data", "transition_element_click", parameter2);
        }
    }

}
