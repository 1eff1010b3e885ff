/*
 * Hosts a two-page editor for the current clip, a filter page and an adjust page, in a
 * TabPageLayout driven by a TabLayout, and turns the footer buttons into applies on those pages.
 * The complete button applies the visible page to the one clip and the apply-all button applies
 * every editable page to every main-track clip. Both open the premium screen instead when the
 * filter page reports an applied filter; otherwise they push one undo step, sync the NLE and
 * dismiss through DialogListener. The clip index comes from the host activity when it implements
 * PlaybackController, and pages are reached by index, so the filter page must stay first.
 */
package app.editor.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.c.Action;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.TabPageLayout;
import com.belnebex.promovie.imovieaction.market.bean.MarketSelectedBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.base.Clip;

import app.editor.clip.ClipEditManager;
import app.event.IdNameEvent;
import app.download.group.GroupItem;
import app.logging2.Logger;
import app.pro.feature.TemplateConfig;
import app.timeline.playback.PlaybackController;
import app.util.ClickUtils;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterDialogFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    public List<TabPageLayout.TabItem> tabPages = new ArrayList<>(2);

    /**
     * 0 for the filter page, 1 for the adjust page; initViews uses it to choose the starting page
     * and tab selection updates it.
     */
    public int selectedTab = 0;
    public TabLayout tabLayout;
    public ImageView completeButton;
    public TextView applyAllButton;
    public TabPageLayout pageLayout;
    public DialogListener dialogListener;
    /**
     * Host activity when it implements PlaybackController; source of the clip index.
     */
    public PlaybackController adjustHost;
    public MarketSelectedBean marketBean;

    public static FilterDialogFragment newInstance(int selectFilterId) {
        Bundle args = new Bundle();
        args.putInt("select_id", selectFilterId);
        FilterDialogFragment fragment = new FilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the current page is a filter page with a locked filter selected, the premium screen opens
     * and the dialog stays open.
     */
    public final void applyToAll() {
        if (!(pageLayout.getCurrentFragment() instanceof FilterDialogFragment.EditableFragment))
            return;

        EditableFragment cur = (EditableFragment) pageLayout.getCurrentFragment();
        if (cur instanceof FilterFragment) {
            FilterFragment filterFragment = (FilterFragment) cur;
            if (filterFragment.hasAppliedFilter()) {
                onPremiumItemClicked(filterFragment.getSelectedFilter());
                return;
            }
        }

        // Change flag and result are ORed over all pages; the current page is applied first with
        // NLE sync requested, the rest without.
        boolean workSpaceHasChanged = cur.isAdjusted();
        boolean appliedNle = cur.applyFilter(true, true); // apply selected first
        for (int i = 0; i < pageLayout.getSize(); i++) {
            Fragment frag = pageLayout.getFragmentAt(i);
            if (frag instanceof EditableFragment && i != pageLayout.getCurrentItem()) {
                EditableFragment editable = (EditableFragment) frag;
                workSpaceHasChanged = editable.isAdjusted() || workSpaceHasChanged ? true : false;
                // applyFilter sits left of || so it runs for every page even after an earlier one
                // reported a change.
                appliedNle = editable.applyFilter(true, false) || appliedNle ? true : false;
            }
        }

        // An undo step is pushed only if some page changed anything: labelled none if any page was
        // reset or restored, else apply to all. The dialog is dismissed either way.
        if (appliedNle) {
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(workSpaceHasChanged ? R.string.bottom_filter_none : R.string.apply_to_all));

            ClipEditManager.getInstance().refreshAndSyncNle(false);
            LiveEventBus.get(IdNameEvent.class).post(new IdNameEvent(R.drawable.ic_apply_to_all, getString(R.string.apply_to_all)));
        }

        if (dialogListener != null) {
            dialogListener.dismiss();
        }
    }

    public void confirmApply() {
        Fragment fm1 = pageLayout.getFragmentAt(0);
        if (fm1 instanceof FilterFragment) {
            FilterFragment fragment = (FilterFragment) fm1;
            if (fragment.hasAppliedFilter()) {
                fragment.onFilterReset();
            }
        }
        applyToAll();
    }

    /**
     * Only applies when page 0 is a FilterFragment; otherwise nothing is applied or dismissed.
     */
    public void resetAndApply() {
        Fragment fm1 = pageLayout.getFragmentAt(0);
        if (fm1 instanceof FilterFragment) {
            FilterFragment fragment = (FilterFragment) fm1;
            if (fragment.hasAppliedFilter()) {
                fragment.onFilterReset();
            }
            applyCurrent();
        }
    }

    public final void applyCurrent() {
        if (!(pageLayout.getCurrentFragment() instanceof FilterDialogFragment.EditableFragment))
            return;

        EditableFragment cur = (EditableFragment) pageLayout.getCurrentFragment();
        boolean isFilterFragment = cur instanceof FilterFragment;
        if (isFilterFragment) {
            FilterFragment fragment = (FilterFragment) cur;
            if (fragment.hasAppliedFilter()) {
                onPremiumItemClicked(fragment.getSelectedFilter());
                return;
            }
        }

        // Read before applying: a reset or restored page gets the none label, otherwise the
        // filter's second path or the adjust label.
        boolean hasNotChanged = cur.isAdjusted();
        boolean appliedNle = cur.applyFilter(false, true); // apply selected first
        if (appliedNle) {
            String label = ColorUtils.getString(R.string.bottom_filter_none);
            if (!hasNotChanged) {
                if (isFilterFragment) {
                    label = ColorUtils.getFormattedString(R.string.edit_operation_filter, ((FilterFragment) cur).getSelectedFilter().getSecondPath());
                } else {
                    label = ColorUtils.getString(R.string.bottom_toolbar_adjust);
                }
            }
            ClipEditManager.getInstance().pushUndoAction(label);
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        }

        if (dialogListener != null) {
            dialogListener.dismiss();
        }
    }

    public final void bindListeners() {
        applyAllButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
    }

    public void initTabs() {
        // Pages are added once per fragment instance, so a re-created view doesn't duplicate them;
        // bindClip's casts rely on this order.
        if (tabPages.isEmpty()) {
            tabPages.add(TabPageLayout.newTabItem(1005, FilterFragment.class, getString(R.string.bottom_toolbar_filter)));
            tabPages.add(TabPageLayout.newTabItem(1008, AdjustFragment.class, getString(R.string.bottom_toolbar_adjust)));
        }
    }

    /**
     * Runs on every editable page, current or not; for the adjust page that restores the clip's
     * bound values.
     */
    public void applyAllAdjustments() {
        for (int i = 0; i < pageLayout.getSize(); i++) {
            Fragment frag = pageLayout.getFragmentAt(i);
            if (frag instanceof EditableFragment) {
                ((EditableFragment) frag).applyAdjustments();
            }
        }
    }

    public final void syncMarketBean() {
        if (marketBean == null) return;

        Fragment curFragment = pageLayout.getCurrentFragment();
        // The bean reaches the filter page only when it is the current page.
        if (curFragment instanceof FilterFragment) {
            ((FilterFragment) curFragment).setSelectedMarketBean(marketBean);
        }
    }

    public void setMarketBean(MarketSelectedBean marketBean) {
        this.marketBean = marketBean;
        // Before the fragment is added the bean is only stored; initViews passes it on later.
        if (isAdded()) {
            syncMarketBean();
        }
    }

    public final void initViews(View view) {
        int selectFilterId = -1;
        if (getArguments() != null) {
            selectFilterId = getArguments().getInt("select_id", -1);
        }

        applyAllButton = view.findViewById(R.id.btn_apply_all);
        tabLayout = view.findViewById(R.id.tl_filter_adjust);
        completeButton = view.findViewById(R.id.iv_complete);
        pageLayout = view.findViewById(R.id.tab_page_layout);

        initTabs();
        pageLayout.setup(getChildFragmentManager(), tabPages);
        pageLayout.setupWithTabLayout(tabLayout);
        // Any non-zero selectedTab opens the adjust page.
        if (selectedTab == 0) {
            pageLayout.setCurrentItem(0);
        } else {
            pageLayout.setCurrentItem(1);
        }

        syncMarketBean();
    }

    /**
     * must call before onCreateView;
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setTitle(String title) {
        if (dialogListener != null) {
            dialogListener.setTitle(title);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Without a PlaybackController host, getClipIndex returns -1.
        if (context instanceof PlaybackController) {
            adjustHost = (PlaybackController) context;
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int selected = pageLayout.getCurrentItem();
        // With no valid current page the dialog just closes.
        if (tabPages.isEmpty() || selected < 0 || selected >= tabPages.size()) {
            if (dialogListener != null) {
                dialogListener.dismiss();
            }
            return;
        }

        if (view.getId() == R.id.btn_apply_all) {
            applyToAll();
        } else if (view.getId() == R.id.iv_complete) {
            applyCurrent();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter, container, false);
        initViews(view);
        bindListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        if (tabLayout != null) {
            // Pairs with bindListeners, which adds this listener on every onCreateView.
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    public int getClipIndex() {
        // The clip index is whatever the host's getPlayState returns.
        return adjustHost != null ? adjustHost.getPlayState() : -1;
    }

    /**
     * Floors value to a multiple of imp (0 means 10) and returns that bucket, e.g. 37 with 10
     * gives "30~40"; integer division truncates toward zero, so -7 gives "0~10".
     */
    public static String formatRange(int value, int imp) {
        imp = imp == 0 ? 10 : imp;
        int tmpPer = (value / imp) * imp;

        return tmpPer + "~" + (tmpPer + imp);
    }

    public void bindClip(Clip clip) {
        onPageChanged(clip.getMid());

        // Casts by page index rely on initTabs order; either page may still be null if not yet
        // created.
        FilterFragment filterFragment = (FilterFragment) pageLayout.getFragmentAt(0);
        AdjustFragment adjustFragment = (AdjustFragment) pageLayout.getFragmentAt(1);

        if (filterFragment != null) {
            filterFragment.selectFilterByKey(FilterHelper.getFilterPath(clip.getMid()));
        }
        if (adjustFragment != null) {
            adjustFragment.bindClip(clip);
        }
    }

    public final void onPremiumItemClicked(GroupItem filter) {
        // With the direct-to-premium flag the filter code isn't computed.
        if (TemplateConfig.isDirectToPremium()) {
            Action.intentToPremium(getActivity());
            return;
        }

        String filterPath = filter.getGroupPath();
        FilterHelper.getInstance().toFilterCode(filterPath);
        getActivity().getSupportFragmentManager();
        Action.intentToPremium(getActivity());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger.error("1718test", "onTabSelected: pos == " + tab.getPosition());
        int pos = tab.getPosition();
        int id = tabPages.get(pos).getId();
        // Only switching to the adjust page resets the other editable pages; the filter tab just
        // records the choice.
        if (1005 == id) {
            selectedTab = 0;
        } else if (1008 == id) {
            selectedTab = 1;

            TrackEventUtils.trackEvent("Filter_Data", "Filter_click", "Filter_adjust");

            // reset the opposite tab, AdjustFragment/FilterFragment
            for (int i = 0; i < pageLayout.getSize(); i++) {
                Fragment frag = pageLayout.getFragmentAt(i);
                if (frag instanceof EditableFragment && i != pageLayout.getCurrentItem()) {
                    EditableFragment editable = (EditableFragment) frag;
                    editable.onFilterReset();
                }
            }
        }
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void onPageChanged(int pos) {
    }

    public interface DialogListener {
        void setTitle(String text);
        void dismiss();
    }

    /**
     * Pages that the footer buttons apply.
     */
    public interface EditableFragment {
        void onFilterReset();

        /**
         * @param all whether to apply to all clips.
         * @return true if anything was applied
         */
        boolean applyFilter(boolean all, boolean applyNle);

        /**
         * Called on every page by applyAllAdjustments.
         */
        void applyAdjustments();

        /**
         * Read before applyFilter to pick the undo label.
         */
        boolean isAdjusted();
    }

}
