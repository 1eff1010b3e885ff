/*
 * Bottom panel for picking a motion: a tab row of categories sits above a horizontal list that
 * holds all categories' items back to back. Groups load asynchronously, then the tabs and adapter
 * are rebuilt and a delayed task scrolls to the current selection. Tapping a tab scrolls the list
 * to that category's first item, while scrolling the list moves the tab highlight to the category
 * in view; the tab listener is detached meanwhile so the two do not feed back. Picks and the close
 * button are reported through MotionSelectListener and tracking events.
 */
package app.motion.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.utils.CollectionUtils;

import app.dialog2.SpacingItemDecoration;
import app.util2.ScreenUtils;
import resource.motion.MotionCategory;
import resource.motion.MotionItem;
import resource.motion.MotionLoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 动效选择面板
 */
public class MotionPanelFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public AppCompatImageView completeButton;
    public MotionAdapter motionAdapter;
    public List<MotionCategory> groups;
    public MotionItem selectedItem;
    public String motionId;
    /**
     * Target position for a scroll that needs a second pass; it only matters while scrollPending
     * is true.
     */
    public int selectedPosition = 0;
    public MotionSelectListener selectListener;
    /**
     * Set when scrollToPosition had to jump to an off-screen row; the next scroll-state change
     * runs scrollToPosition again so the row can be aligned now that it is visible.
     */
    public boolean scrollPending = false;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Finishes a two-step scroll: the first jump only brought the row on screen, and the
            // second call finds it inside the visible range and smooth-scrolls it to the left
            // edge.
            if (scrollPending) {
                scrollPending = false;
                scrollToPosition(selectedPosition);
            }
            // Tabs are synced once the list settles and, in onScrolled, continuously while the
            // user drags.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 当停止滚动的时候
                syncTabToScroll();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                // 在滑动过程中
                syncTabToScroll();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_motion, container, false);
        bindViews(view);
        loadData();
        setupCloseButton();
        return view;
    }

    /**
     * 找到第一个可见的和最后一个可见的，并计算出它们的中间项
     */
    public final void syncTabToScroll() {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = llm.findFirstVisibleItemPosition();
        int lastVisible = llm.findLastVisibleItemPosition();
        // For example, first visible 4 and last visible 10 give middle 7; the item at that adapter
        // position decides the tab.
        int middle = firstVisible + (lastVisible - firstVisible) / 2;
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            String groupId = groups.get(tab.getPosition()).getId();
            String logTag = "groupId:" + groupId + "   item:" + motionAdapter.getItem(middle).getItemName();
            if (groupId.equals(motionAdapter.getItem(middle).getGroupId())) {
                // The listener is removed around selectTab so that onTabSelected does not scroll
                // the list back to the start of the category.
                tabLayout.removeOnTabSelectedListener(this);
                tabLayout.selectTab(tab);
                tabLayout.addOnTabSelectedListener(this);
                break;
            }
        }
    }

    public final void bindViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.tl_motion_category);
        recyclerView = rootView.findViewById(R.id.rv_motion_list);
        completeButton = rootView.findViewById(R.id.iv_complete);
        setupTabs();
        setupRecycler();

    }

    public void clearAdapterSelection() {
        if (motionAdapter != null) {
            motionAdapter.setSelectedId(null);
        }
    }

    public int getAdapterSelectedPosition() {
        if (motionAdapter == null) {
            return 0;
        }

        return motionAdapter.getSelectedPosition();
    }

    public final void setupTabs() {
        // Tabs are rebuilt from groups in order, so tab index i matches groups.get(i); with no
        // groups yet the row stays empty.
        tabLayout.removeAllTabs();
        if (groups != null) {
            for (MotionCategory group : groups) {
                tabLayout.addTab(tabLayout.newTab().setText(group.getName()));
            }
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    public final void setupRecycler() {
        if (motionAdapter == null) {
            motionAdapter = new MotionAdapter(getContext());
        }

        motionAdapter.setSelectedId(motionId);
        // Order matters: tracking runs before the selection moves, so the logged location is the
        // previous selection. Position 0 is the "none" entry.
        motionAdapter.setSelectListener((position, item) -> {
            selectedItem = item;
            trackSelection(item);
            if (position == 0) {
                onNoneSelected();
            } else {
                selectItem(position, item);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(getContext(), 6), true, true));
        recyclerView.setAdapter(motionAdapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public final void loadData() {
        loadGroups();

    }

    public final void loadGroups() {
        MotionLoadTask.executeLoad(groups -> {
            // Ignores results that arrive after the view is gone, and keeps the current content
            // when the load returns nothing.
            if (getView() == null) {
                return;
            }

            if (CollectionUtils.isEmpty(groups)) {
                return;
            }

            if (this.groups == null) {
                this.groups = new ArrayList<>();
            }

            this.groups.clear();
            List<MotionItem> items = new ArrayList<>();
            // Null groups are skipped; items are appended group by group, so list order matches
            // tab order, which syncTabToScroll and selectTabFor rely on.
            for (int i = 0; i < groups.size(); i++) {
                MotionCategory group = groups.get(i);
                if (group == null) {
                    continue;
                }
                this.groups.add(group);
                items.addAll(group.getItems());
            }
            setupTabs();
            motionAdapter.setItems(items);
            // setItems copies the list, then the selection is recomputed from the stored id
            // against the new items.
            motionAdapter.updateSelection();
            motionAdapter.notifyDataSetChanged();
            // The scroll to the selected row is delayed 200 ms so the list has laid out its new
            // rows first.
            recyclerView.postDelayed(new ScrollToSelectedTask(MotionPanelFragment.this), 200);
        });
    }


    public final void setupCloseButton() {
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackItemClick(selectedItem);
                if (selectListener != null) {
                    selectListener.onDismiss();
                }

            }
        });
    }

    /**
     * Logs the confirmed pick on close; the category label comes from matching the item's group
     * against the first three groups in order, and stays empty for any other group.
     */
    public final void trackItemClick(MotionItem item) {
        if (item != null && !TextUtils.isEmpty(item.getGroupId())) {
            String groupId = item.getGroupId();
            String value = "";
            if (groupId.equals(groups.get(0).getId())) {
                value = "Motion_Slide";
            } else if (groupId.equals(groups.get(1).getId())) {
                value = "Motion_Swing";
            } else if (groupId.equals(groups.get(2).getId())) {
                value = "Motion_Flip";
            }
            TrackEventUtils.trackEvent("Motion_Data", value, item.getItemName());
        }
    }

    /**
     * 选中“无”时清除动效
     */
    public void onNoneSelected() {
        if (selectListener != null) {
            selectListener.onSelect(null, "");
        }
        // The adapter is refreshed at the old row and at 0 before the id is cleared, which also
        // resets the selected position to 0.
        int oldPosition = motionAdapter.getSelectedPosition();
        motionAdapter.notifyItemChanged(0);
        motionAdapter.notifyItemChanged(oldPosition);
        motionAdapter.setSelectedId(null);
    }

    public void setMotionId(String motionId) {
        this.motionId = motionId;
        if (motionAdapter != null) {
            motionAdapter.setSelectedId(motionId);
        }
    }

    /**
     * 使用指定的动效 id 更新选定状态并滚动以显示所选项目
     */
    public void setMotionIdAndScroll(String motionId) {
        this.motionId = motionId;
        if (motionAdapter != null) {
            // Redraws the previously selected row, switches the id, redraws the newly matched row,
            // then scrolls to it.
            scrollAdapterTo(motionAdapter.getSelectedPosition());
            motionAdapter.setSelectedId(motionId);
            scrollAdapterTo(motionAdapter.getSelectedPosition());
            scrollToPosition(motionAdapter.getSelectedPosition());
        }
    }

    /**
     * 滚动到指定位置
     */
    public void scrollToPosition(int adapterPosition) {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = llm.findFirstVisibleItemPosition();
        int lastVisiblePosition = llm.findLastVisibleItemPosition();

        // There are three cases. At or before the first visible row it jumps. Within the visible
        // range it smooth-scrolls by the row's left offset; for example, first visible 3 and
        // target 5 take child 2 and move it to the left edge. Past the last visible row it jumps
        // and flags a second pass.
        if (adapterPosition <= firstVisiblePosition) {
            recyclerView.scrollToPosition(adapterPosition);
        } else if (adapterPosition <= lastVisiblePosition) {
            int top = recyclerView.getChildAt(adapterPosition - firstVisiblePosition).getLeft();
            recyclerView.smoothScrollBy(top, 0);
        } else {
            recyclerView.scrollToPosition(adapterPosition);
            this.selectedPosition = adapterPosition;
            this.scrollPending = true;
        }
    }

    public void scrollAdapterTo(int index) {
        if (motionAdapter != null) {
            motionAdapter.notifyItemChanged(index);
        }
    }

    public final void selectTabFor(int position) {
        String groupId = groups.get(position).getId();
        // Starts at 1 to skip the "none" entry and scrolls to the first item of the tab's group;
        // nothing happens if the group has no items.
        for (int i = 1; i < motionAdapter.getItemCount(); i++) {
            if (groupId.equals(motionAdapter.getItem(i).getGroupId())) {
                scrollToPosition(i);
                break;
            }
        }
    }

    public void setSelectListener(MotionSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public final void selectItem(int position, MotionItem item) {
        if (selectListener != null) {
            selectListener.onSelect(item.getXmlPath(), item.getItemName());
        }
        // Old and new rows are redrawn so the highlight moves; setSelectedId then sets
        // selectedPosition from the item's XML path.
        int oldPosition = motionAdapter.getSelectedPosition();
        motionAdapter.notifyItemChanged(oldPosition);
        motionAdapter.notifyItemChanged(position);
        motionAdapter.setSelectedId(item.getXmlPath());

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 滚动到该分类的第一项
        selectTabFor(tab.getPosition());
    }

    /**
     * Logs the tapped category and its location; a null item or one without a group id is logged
     * as "none".
     */
    public final void trackSelection(MotionItem item) {
        if (item != null && !TextUtils.isEmpty(item.getGroupId())) {
            String groupId = item.getGroupId();
            String tabName = "";
            if (groupId.equals(groups.get(0).getId())) {
                tabName = "Slide";
            } else if (groupId.equals(groups.get(1).getId())) {
                tabName = "Swing";
            } else if (groupId.equals(groups.get(2).getId())) {
                tabName = "Flip";
            }
            TrackEventUtils.trackEvent("Motion_Data", "Motion_type", tabName);
            TrackEventUtils.trackEvent("Motion_Data", "motion_element_click",
                    "{\"tab_name\":" + "\"" + tabName + "\"," + "\"loc\":" + getAdapterSelectedPosition() + "}");
        } else {
            TrackEventUtils.trackEvent("Motion_Data", "Motion_type", "none");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Only the newly selected tab scrolls the list, in onTabSelected.
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    /**
     * onSelect gets the item's XML path and name, or null and an empty name for the "none" entry;
     * onDismiss fires from the close button.
     */
    public interface MotionSelectListener {
        void onSelect(String xmlPath, String name);

        void onDismiss();
    }
}
