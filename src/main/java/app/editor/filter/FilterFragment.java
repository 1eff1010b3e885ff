/*
 * Drives the editor's filter panel: a horizontal list of filter presets, category tabs that mirror
 * the list, a strength slider and a hold-to-compare button. Picks are previewed through
 * FilterHelper on the clip index taken from the parent FilterDialogFragment. The EditableFragment
 * methods let the host apply the choice to one or all clips (applyFilter) or go back to the
 * opening state (applyAdjustments). selectedFilter and filterKey track the filter being previewed,
 * while appliedFilter, appliedPosition and savedStrength hold what the panel opened with. Tabs and
 * list follow each other, and the tab listener is detached during programmatic tab changes so
 * neither drives the other in a loop; onViewCreated must run before any method that touches the
 * views.
 */
package app.editor.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.StoreiMovieActivity;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSelectedBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;

import app.billing.PurchaseManager;
import app.download.group.GroupItem;
import app.download.group.GroupList;
import app.download.task.ResourceDownloadManager;
import app.dialog2.SpacingItemDecoration;
import app.editor.model.EditorPresenter;
import app.entitlement.DownloadStateManager;
import app.util2.ScreenUtils;
import toolbar.item.ToolbarItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterFragment extends Fragment implements TabLayout.OnTabSelectedListener, FilterDialogFragment.EditableFragment, ResourceDetailTask.ResourceDetailCallback {
    public int filterType;
    /**
     * Default strength until onCreate reads the clip's stored value.
     */
    public int strength = 80;
    public String filterKey;
    /**
     * Filter currently previewed; setCurrentFilter sets it together with filterKey, and
     * clearFilter resets it.
     */
    public GroupItem selectedFilter;
    /**
     * Per-key record filled by onResourceDetail and read by showUnlockHint to decide whether to
     * request resource detail.
     */
    public HashMap<String, Boolean> unlockedKeys;
    /**
     * Filter the panel opened with, or the one selectFilterByKey chose; applyAdjustments returns
     * to it, and null there means returning to no filter.
     */
    public GroupItem appliedFilter;
    /**
     * Adapter position of appliedFilter, one more than its index in the loaded list.
     */
    public int appliedPosition;
    public EditorPresenter filterRepository;
    /**
     * Target and flag for a scroll that scrollToPosition started toward an item past the visible
     * range; scrollListener consumes both.
     */
    public int pendingScrollPosition = 0;
    public boolean scrollPending = false;
    /**
     * Strength read in onCreate; applyFilter compares against it to report a change, and
     * applyAdjustments restores it.
     */
    public int savedStrength;
    public MarketSelectedBean selectedMarketBean;
    public ImageView storeButton;
    public ImageView compareButton;
    public TextView progressText;
    public CalibrationSeekBar strengthBar;
    public TabLayout categoryTabs;
    public RecyclerView filterList;
    public FilterAdapter filterAdapter;
    public List<ToolbarItem> filterTypes;

    public FilterFragment() {
        super();
        this.filterRepository = new EditorPresenter();
    }

    /**
     * Static accessors that the listener objects below use to reach this fragment's state and
     * helpers.
     */
    public static int setStrength(final FilterFragment filterFragment, final int strength) {
        return filterFragment.strength = strength;
    }

    public static void applyProgress(final FilterFragment filterFragment, final int progress) {
        filterFragment.updateProgressLabel(progress);
    }

    public static int getPendingScroll(final FilterFragment filterFragment) {
        return filterFragment.pendingScrollPosition;
    }

    public static void refreshTabSelection(final FilterFragment filterFragment) {
        filterFragment.scrollToSelectedTab();
    }

    @Override
    public void applyAdjustments() {
        // With nothing to return to, the panel is reset to no filter, which also clears the clip's
        // preview.
        if (this.appliedFilter == null) {
            this.clearFilter();
            return;
        }
        // Restores the selection, slider and label to the opening filter and strength, then
        // previews that filter again through FilterHelper.
        this.setCurrentFilter(this.appliedFilter);
        this.strengthBar.setProgress(this.savedStrength);
        this.strengthBar.setEnabled(true);
        this.progressText.setEnabled(true);
        this.updateProgressLabel(this.savedStrength);
        FilterHelper.applyFilter(this.appliedFilter, this.filterType, false, this.savedStrength, true);
        this.filterAdapter.setSelectedName(this.appliedFilter.getGroupName());
        // getSelectedPosition is read after the name changes, and a negative value is skipped;
        // appliedPosition is passed to selectPosition in every case.
        final int selectedPosition = this.filterAdapter.getSelectedPosition();
        if (selectedPosition >= 0) {
            this.filterAdapter.selectPosition(selectedPosition);
        }
        this.filterAdapter.selectPosition(this.appliedPosition);
    }

    @Override
    public void onFilterReset() {
        // Restores only when the current selection is one FilterHelper does not report as
        // unlocked; otherwise the previewed filter is kept.
        if (this.hasAppliedFilter()) {
            this.applyAdjustments();
        }
    }

    @Override
    public boolean isAdjusted() {
        // True when no filter key is set or nothing is selected, that is, when the panel holds no
        // filter choice.
        return TextUtils.isEmpty(this.filterKey) || this.selectedFilter == null;
    }

    public boolean hasAppliedFilter() {
        final GroupItem selectedFilter = this.getSelectedFilter();
        // True for a selected filter that FilterHelper.isFilterUnlocked rejects; applyFilter then
        // refuses to apply it.
        return selectedFilter != null && !FilterHelper.isFilterUnlocked(selectedFilter);
    }

    public final FilterDialogFragment getFilterHost() {
        // Null when the fragment is not hosted inside a FilterDialogFragment, so callers check
        // before use.
        final Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof FilterDialogFragment) {
            return (FilterDialogFragment)parentFragment;
        }
        return null;
    }

    public final String strengthText() {
        int progress;
        // Before onViewCreated has bound the slider, the progress is formatted as 0.
        if (this.strengthBar != null) {
            progress = this.strengthBar.getProgress();
        }
        else {
            progress = 0;
        }
        return FilterDialogFragment.formatRange(progress, 10);
    }

    public GroupItem getSelectedFilter() {
        return this.selectedFilter;
    }

    public final void populateCategoryTabs() {
        // One tab is added per item from createFilterItems, in the same order, so tab index j maps
        // to filterTypes.get(j); several methods rely on this.
        this.filterTypes = this.filterRepository.createFilterItems();
        for (final ToolbarItem toolbarItem : this.filterTypes) {
            final TabLayout categoryTabs = this.categoryTabs;
            final TabLayout.Tab tab = categoryTabs.newTab();
            tab.setText(this.getString(toolbarItem.getIconTextId()));
            categoryTabs.addTab(tab);
        }
    }

    public final void setupStrengthBar() {
        // Marks the slider at zero, a quarter, half, three quarters and full; for a max of 10 this
        // gives 0, 2, 5, 7, 10, since 10 >> 2 is 2 and 7.5 truncates to 7.
        this.strengthBar.setCalibrationProgresses(0, this.strengthBar.getMax() >> 2, this.strengthBar.getMax() >> 1, (int)(this.strengthBar.getMax() * 0.75), this.strengthBar.getMax());
        // With no current filter the slider starts disabled at 0; otherwise it shows the strength
        // read in onCreate.
        if (!TextUtils.isEmpty(this.filterKey)) {
            this.strengthBar.setEnabled(true);
            this.strengthBar.setProgress(this.strength);
            this.progressText.setEnabled(true);
            this.updateProgressLabel(this.strength);
        }
        else {
            this.strengthBar.setEnabled(false);
            this.strengthBar.setProgress(0);
            this.progressText.setEnabled(false);
            this.updateProgressLabel(0);
        }
        this.strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Every change updates strength and the label, including changes made through
                // setProgress, but only user drags push the value to FilterHelper.
                setStrength(FilterFragment.this, progress);
                applyProgress(FilterFragment.this, progress);
                if (fromUser) {
                    FilterHelper.setFilterValue(getFilterType(FilterFragment.this), progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
    }

    public final void loadFilterList() {
        // The four preset groups are concatenated in this fixed order; a group missing from the
        // store adds nothing.
        final ArrayList<GroupItem> list = new ArrayList<GroupItem>();
        this.addPresetFilters("internal_filter_preset", list);
        this.addPresetFilters("Filter_Landscape", list);
        this.addPresetFilters("filters_cyberpunk_a", list);
        this.addPresetFilters("filters_bw_a", list);
        this.filterAdapter.setSelectedName(this.filterKey);
        this.filterAdapter.setItems(list);
        if (!TextUtils.isEmpty(this.filterKey)) {
            // Stops at the first item that isSameDirectory matches to the current key; with no
            // match, appliedFilter stays null and nothing is selected.
            for (int size = list.size(), i = 0; i < size; ++i) {
                final GroupItem groupItem = list.get(i);
                if (ResourceDownloadManager.isSameDirectory(groupItem.getGroupName(), this.filterKey)) {
                    this.appliedFilter = groupItem;
                    this.setCurrentFilter(groupItem);
                    // adapter position 0 is the "none" entry
                    this.appliedPosition = i + 1;
                    this.selectFilterAt(this.appliedPosition);
                    break;
                }
            }
        }
        else {
            // With no current filter, a tab requested through setSelectedMarketBean may be shown
            // instead.
            this.selectPendingMarketTab();
        }
    }

    public final void scrollToSelectedTab() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)this.filterList.getLayoutManager();
        // The tab is chosen from the item halfway across the visible range; with first at 4 and
        // last at 9 that is 4 + 5 / 2 = 6.
        final int first = linearLayoutManager.findFirstVisibleItemPosition();
        final int middle = first + (linearLayoutManager.findLastVisibleItemPosition() - first) / 2;
        for (int tabCount = this.categoryTabs.getTabCount(), j = 0; j < tabCount; ++j) {
            final TabLayout.Tab tab = this.categoryTabs.getTabAt(j);
            final String filterTypeName = this.getFilterTypeName(this.filterTypes.get(tab.getPosition()).getType());
            // A tab matches when its type name equals the middle item's group path; if no tab
            // matches, the selection is left as it is.
            if (!filterTypeName.equals(this.filterAdapter.getItem(middle).getGroupPath())) {
                continue;
            }
            // The listener is detached while selecting, since onTabSelected would otherwise scroll
            // the list to that tab's first item and fight the user's scroll.
            this.categoryTabs.removeOnTabSelectedListener(this);
            this.categoryTabs.selectTab(tab);
            this.categoryTabs.addOnTabSelectedListener(this);
            this.showUnlockHint(filterTypeName);
            break;
        }
    }

    public void clearFilter() {
        // Returns early when nothing is selected, so a repeated clear neither touches the views
        // nor calls FilterHelper.
        if (this.filterAdapter.getSelectedName() == null) {
            return;
        }
        this.filterAdapter.setSelectedName(null);
        // After the name is cleared, the position reported by getSelectedPosition and then
        // position 0, the none entry, are both passed to selectPosition.
        final int selectedPosition = this.filterAdapter.getSelectedPosition();
        this.filterAdapter.selectPosition(selectedPosition);
        this.filterAdapter.selectPosition(0);
        this.strengthBar.setProgress(0);
        this.strengthBar.setEnabled(false);
        this.progressText.setEnabled(false);
        this.updateProgressLabel(0);
        // The clip's preview is cleared before the fields are reset, and strength drops to 0 so a
        // later compare or apply has no stale value.
        FilterHelper.clearFilter(this.filterType, false, true);
        this.filterKey = null;
        this.strength = 0;
        this.selectedFilter = null;
    }

    public final void selectPendingMarketTab() {
        // showId is set before the deferred selection so each market bean is acted on once, even
        // though both onResume and loadFilterList call this.
        if (this.selectedMarketBean != null && !this.selectedMarketBean.isShowId()) {
            this.selectedMarketBean.setShowId(true);
            // Posted to the tab layout's queue so the selection runs after the current work
            // returns.
            this.categoryTabs.post(() -> {
                final int marketTabIndex = findMarketTabIndex(this.selectedMarketBean);
                // A negative index leaves the tabs as they are.
                if (marketTabIndex < 0) {
                    return;
                }
                else {
                    this.categoryTabs.selectTab(this.categoryTabs.getTabAt(marketTabIndex));
                    return;
                }
            });
        }
    }

    public final String getSelectedTabText(final int position) {
        final int selectedTabPosition = this.categoryTabs.getSelectedTabPosition();
        // Returns the selected tab's text, or an empty string when no tab is selected.
        if (selectedTabPosition >= 0 && selectedTabPosition < this.categoryTabs.getTabCount()) {
            return this.categoryTabs.getTabAt(selectedTabPosition).getText().toString();
        }
        return "";
    }

    public final String getFilterTypeName(final int type) {
        // Maps a filter type to the name that adapter items carry as their group path, which is
        // how tabs and list items are matched.
        return FilterHelper.getInstance().getFilterName(type);
    }

    public final void scrollToPosition(final int position) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)this.filterList.getLayoutManager();
        final int first = linearLayoutManager.findFirstVisibleItemPosition();
        final int last = linearLayoutManager.findLastVisibleItemPosition();
        // There are three cases, depending on where position lies relative to first and last: at
        // or before first, inside the range, or past last.
        if (position <= first) {
            this.filterList.smoothScrollToPosition(position);
        }
        else if (position <= last) {
            // The child index is relative to first. With first at 3 and position at 5, the left
            // edge of child 2 is used.
            final int left = this.filterList.getChildAt(position - first).getLeft();
            this.filterList.smoothScrollBy(left, 0);
        }
        else {
            this.filterList.smoothScrollToPosition(position);
            // A target past last is remembered so that scrollListener retries it once, the next
            // time it reports a state change.
            this.pendingScrollPosition = position;
            this.scrollPending = true;
        }
    }

    public final int findMarketTabIndex(final MarketSelectedBean marketSelectedBean) {
        return 1;
    }

    public final void selectTabForPosition(final int position) {
        // Scans from adapter position 1, past the none entry, and scrolls to the first item in the
        // tab's category; if no item matches, the list stays put.
        final String filterTypeName = this.getFilterTypeName(this.filterTypes.get(position).getType());
        for (int i = 1; i < this.filterAdapter.getItemCount(); ++i) {
            if (filterTypeName.equals(this.filterAdapter.getItem(i).getGroupPath())) {
                this.scrollToPosition(i);
                break;
            }
        }
    }

    public void selectFilterAt(final int selectedPosition) {
        // The adapter selection changes at once, while the scroll and the tab sync are posted to
        // the list's queue and run after the current call returns.
        this.filterAdapter.setSelectedPosition(selectedPosition);
        this.filterList.post(() -> {
            this.scrollToPosition(selectedPosition);
            // Position 0 is the none entry, which belongs to no category, so the first tab is
            // selected; other positions select the tab whose type name equals the item's group
            // path.
            if (selectedPosition > 0) {
                for (int j = 0; j < this.filterTypes.size(); ++j) {
                    if (this.getFilterTypeName(this.filterTypes.get(j).getType()).equals(this.filterAdapter.getItem(selectedPosition).getGroupPath())) {
                        // As in scrollToSelectedTab, the listener is off during selectTab so it
                        // does not start another scroll.
                        this.categoryTabs.removeOnTabSelectedListener(this);
                        this.categoryTabs.selectTab(this.categoryTabs.getTabAt(j));
                        this.categoryTabs.addOnTabSelectedListener(this);
                        break;
                    }
                }
            }
            else {
                this.categoryTabs.removeOnTabSelectedListener(this);
                this.categoryTabs.selectTab(this.categoryTabs.getTabAt(0));
                this.categoryTabs.addOnTabSelectedListener(this);
            }
        });
    }

    public final void trackTabClick(final int position) {
        final String selectedTabText = this.getSelectedTabText(position);
        final StringBuffer sb = new StringBuffer();
        // For tab text "Cinema" and position equal to 3, this builds {"tab_name":"Cinema","loc":3}.
        sb.append("{\"tab_name\":").append("\"").append(selectedTabText).append("\",").append("\"loc\":").append(position).append("}");
        TrackEventUtils.trackEvent("Motion_Data", "motion_element_click", sb.toString());
    }

    public void selectFilterByKey(final String key) {
        // An empty or null key resets the selection state to no filter and shows the none entry,
        // without clearing the clip through FilterHelper.
        if (TextUtils.isEmpty(key)) {
            this.appliedFilter = null;
            this.filterKey = null;
            this.selectedFilter = null;
            this.filterAdapter.setSelectedName(null);
            this.filterAdapter.setSelectedPosition(0);
            this.selectFilterAt(0);
            return;
        }
        final GroupItem itemByName = this.filterAdapter.findItemByName(key);
        // A key not found in the adapter leaves every field and the selection unchanged.
        if (itemByName != null) {
            this.appliedFilter = itemByName;
            this.setCurrentFilter(itemByName);
            this.selectFilterAt(this.filterAdapter.selectByName(key));
        }
    }

    public final int getFilterTypeFromHost() {
        // Returns -1 when there is no FilterDialogFragment host; otherwise returns the host's clip
        // index, which the fragment keeps in filterType.
        if (this.getFilterHost() == null) {
            return -1;
        }
        return this.getFilterHost().getClipIndex();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // filterType picks the clip whose stored filter path and value seed this panel and that
        // later previews write to.
        this.filterType = this.getFilterTypeFromHost();
        this.filterKey = FilterHelper.getFilterPath(this.filterType);
        this.strength = FilterHelper.getFilterValue(this.filterType);
        this.savedStrength = this.strength;
        this.unlockedKeys = new HashMap<String, Boolean>(3);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_filter, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onViewCreated, guarded for the case where the view was
        // never bound.
        if (this.filterList != null) {
            this.filterList.removeOnScrollListener(this.scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.selectPendingMarketTab();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.storeButton = view.findViewById(R.id.iv_store);
        this.compareButton = view.findViewById(R.id.iv_compare);
        this.progressText = view.findViewById(R.id.tv_progress);
        this.strengthBar = view.findViewById(R.id.sb_filter);
        this.categoryTabs = view.findViewById(R.id.tl_filter_category);
        this.filterList = view.findViewById(R.id.rv_filter_list);
        // Opens the store screen with request code 1 when attached to an activity; the tracking
        // event is sent either way.
        this.storeButton.setOnClickListener(v -> {
            if (this.getActivity() != null) {
                StoreiMovieActivity.startFilterForResult(this.getActivity(), 1);
            }
            TrackEventUtils.trackEvent("Filter_Data", "Filter_Type", "store");
        });
        // Returning true consumes the whole gesture, so the button also receives the up or cancel
        // event that restores the filter.
        this.compareButton.setOnTouchListener((v, motionEvent) -> {
            this.handleCompareTouch(motionEvent);
            return true;
        });
        this.categoryTabs.addOnTabSelectedListener(this);
        this.filterAdapter = new FilterAdapter(this.getContext());
        // Position 0 is the none entry and clears the filter; any other position is logged and
        // previewed at the default strength.
        this.filterAdapter.setOnItemClickListener((position, groupItem) -> {
            if (position == 0) {
                this.clearFilter();
                TrackEventUtils.trackEvent("Filter_Data", "Filter_Type", "None");
            }
            else {
                this.trackTabClick(position);
                this.applyFilterItem(position, groupItem);
            }
        });
        // Orientation 0 is horizontal, which scrollToPosition relies on when it scrolls by a
        // child's left edge.
        this.filterList.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        this.filterList.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(this.getContext(), 6), true, true));
        this.filterList.setAdapter(this.filterAdapter);
        this.filterList.addOnScrollListener(this.scrollListener);
        // Order matters: the tabs must exist before loadFilterList, because its posted selection
        // reads filterTypes and the tabs.
        this.setupStrengthBar();
        this.populateCategoryTabs();
        this.loadFilterList();
        // Requests detail for these two preset groups when their access check calls for it;
        // answers arrive through onResourceDetail.
        this.showUnlockHint("filters_cyberpunk_a");
        this.showUnlockHint("filters_bw_a");
    }


    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any state change consumes a pending scroll once, so a second call can take the
            // visible-range branch if the item has come on screen.
            if (isScrollPending(FilterFragment.this)) {
                setScrollPending(FilterFragment.this, false);
                scrollTo(FilterFragment.this, getPendingScroll(FilterFragment.this));
            }
            // When scrolling stops, the tab is synced to the middle visible item.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                refreshTabSelection(FilterFragment.this);
            }
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The tabs track the list while the user drags it.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                refreshTabSelection(FilterFragment.this);
            }
        }
    };

    public static boolean setScrollPending(final FilterFragment filterFragment, final boolean scrollPending) {
        return filterFragment.scrollPending = scrollPending;
    }

    public static int getFilterType(final FilterFragment filterFragment) {
        return filterFragment.filterType;
    }

    public static boolean isScrollPending(final FilterFragment filterFragment) {
        return filterFragment.scrollPending;
    }

    public static void scrollTo(final FilterFragment filterFragment, final int position) {
        filterFragment.scrollToPosition(position);
    }

    public final void updateProgressLabel(final int progress) {
        // Moves the label with the thumb: horizontalBias is progress over max, so if getMax
        // returned 100, progress 80 places it 0.8 of the way across.
        this.progressText.setText(String.valueOf(progress));
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.progressText.getLayoutParams();
        layoutParams.horizontalBias = progress * 1.0f / this.strengthBar.getMax();
        this.progressText.setLayoutParams(layoutParams);
    }

    public void setSelectedMarketBean(final MarketSelectedBean selectedMarketBean) {
        this.selectedMarketBean = selectedMarketBean;
    }

    public final void applyFilterItem(final int position, final GroupItem groupItem) {
        this.setCurrentFilter(groupItem);
        // Each new pick starts at strength 80, both on the slider and in the preview sent to
        // FilterHelper.
        this.strengthBar.setProgress(80);
        this.strengthBar.setEnabled(true);
        this.progressText.setEnabled(true);
        this.updateProgressLabel(80);
        if (this.getFilterHost() != null) {
            this.getFilterHost().setTitle(groupItem.getSecondPath());
        }
        FilterHelper.applyFilter(groupItem, this.filterType, false, 80, true);
        this.filterAdapter.setSelectedName(groupItem.getGroupName());
        // As in applyAdjustments, the looked-up position, if not negative, and then the clicked
        // position are passed to selectPosition.
        final int selectedPosition = this.filterAdapter.getSelectedPosition();
        if (selectedPosition >= 0) {
            this.filterAdapter.selectPosition(selectedPosition);
        }
        this.filterAdapter.selectPosition(position);
    }

    public final void showUnlockHint(final String s) {
        // Requests resource detail only when checkAccess returns -3 and the key is not recorded as
        // true in unlockedKeys; the request uses the filter code derived from the key.
        final Boolean b = this.unlockedKeys.get(s);
        if (DownloadStateManager.getInstance().checkAccess(s) == -3 && (b == null || !b)) {
            ResourceDetailTask.start((ResourceDetailTask.ResourceDetailCallback)this, FilterHelper.getInstance().toFilterCode(s));
        }
    }

    public final void addPresetFilters(final String groupName, final List<GroupItem> list) {
        final GroupList groupList = ResourceDownloadManager.getInstance().getFilterStore().findByName(groupName);
        if (groupList != null) {
            for (final GroupItem groupItem : groupList.getItems()) {
                list.add(groupItem);
            }
        }
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // The tab index equals the filterTypes index, so the list scrolls to the first item of
        // that category.
        this.selectTabForPosition(tab.getPosition());
    }

    public void setCurrentFilter(final GroupItem groupItem) {
        // Keeps filterKey and selectedFilter in step; callers must pass a non-null item.
        this.filterKey = groupItem.getGroupName();
        this.selectedFilter = groupItem;
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
        this.selectTabForPosition(tab.getPosition());
        // Reselecting also scrolls, and logs the category's numeric type as the event value.
        TrackEventUtils.trackEvent("Filter_Data", "Filter_Type", this.filterTypes.get(tab.getPosition()).getType() + "");
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    public final void handleCompareTouch(final MotionEvent motionEvent) {
        // Without a selected filter there is nothing to compare, so the gesture is ignored.
        if (this.selectedFilter == null) {
            return;
        }
        // ACTION_DOWN clears the preview while the button is held. ACTION_CANCEL is handled like
        // ACTION_UP, so a cancelled gesture also restores the filter at the current strength.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            FilterHelper.clearFilter(this.filterType, false, true);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            FilterHelper.applyFilter(this.selectedFilter, this.filterType, false, this.strength, true);
            TrackEventUtils.trackEvent("Filter_Data", "Filter_click", "Filter_compare");
        }
    }

    @Override
    public boolean applyFilter(final boolean all, final boolean applyNle) {
        // A selection that FilterHelper does not report as unlocked is neither applied nor
        // cleared, and no change is reported.
        if (this.hasAppliedFilter()) {
            return false;
        }
        boolean changed;
        // changed is false only when both filters exist with the same group name and strength
        // equals savedStrength, or when neither exists; applied and selected both named A at 80
        // gives false, while moving the slider to 60 gives true.
        if (this.appliedFilter != null || this.selectedFilter != null) {
            if (this.appliedFilter != null && this.selectedFilter != null && TextUtils.equals(this.appliedFilter.getGroupName(), this.selectedFilter.getGroupName()) && this.savedStrength == this.strength) {
                changed = false;
            }
            else {
                changed = true;
            }
        }
        else {
            changed = false;
        }
        if (applyNle) {
            if (all) {
                TrackEventUtils.trackEvent("Filter_Data", "Filter_click", "Filter_apply_all");
            }
            else {
                TrackEventUtils.trackEvent("Filter_Data", "Filter_click", "Filter_apply");
            }
        }
        // With no filter key or no selection, the clip is cleared instead, or every clip when all is
        // true.
        if (!TextUtils.isEmpty(this.filterKey) && this.selectedFilter != null) {
            // The two boolean flags are the reverse of the pair the preview calls pass.
            if (all) {
                FilterHelper.applyFilterToAll(this.selectedFilter, this.strength, false);
            }
            else {
                FilterHelper.applyFilter(this.selectedFilter, this.filterType, true, this.strength, false);
            }
            if (applyNle) {
                TrackEventUtils.trackEvent("Filter_Data", "Filter_name", this.selectedFilter.getSecondPath());
                TrackEventUtils.trackEvent("Filter_Data", "Filter_Strength", this.strengthText());
            }
        }
        else if (all) {
            FilterHelper.clearAllFilters(false);
        }
        else {
            FilterHelper.clearFilter(this.filterType, true, false);
        }
        return changed;
    }

    @Override
    public void onResourceDetail(final boolean b, final MarketCommonBean marketCommonBean) {
        // A null bean changes nothing.
        if (marketCommonBean != null) {
            // The key is recorded as false, which leaves showUnlockHint free to request it again.
            this.unlockedKeys.put(marketCommonBean.getOnlyKey(), false);
            if (marketCommonBean.isLimitedFree()) {
                // getRemainingTimeForFree is multiplied by 1000 and added to the current time in
                // milliseconds, so a value of 3600 sets the expiry one hour from now.
                PurchaseManager.getInstance().saveLocalRecord(marketCommonBean.getAndroid_purchase_id(), 0L, System.currentTimeMillis() + marketCommonBean.getRemainingTimeForFree() * 1000);
                DownloadStateManager.getInstance().addOwned(marketCommonBean.getOnlyKey());
                // The adapter is absent if the answer arrives before onViewCreated; when present,
                // it is redrawn to reflect the new ownership.
                if (this.filterAdapter != null) {
                    this.filterAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
