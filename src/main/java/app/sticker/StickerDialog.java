/*
 * Bottom sheet that shows sticker groups as tabs over a ViewPager, with buttons to close it, open
 * the GIF picker or open the sticker store. StickerLoader loads the downloaded groups
 * asynchronously and calls back into onTabsLoaded. That callback merges them with the built-in
 * groups from StickerManager, hands the list to the pager adapter, rebuilds the tab views and
 * scrolls to a requested group. Selecting a tab tracks it, may fetch the group's market record
 * through onItemLoaded to update its locked look, and schedules exposure reporting. LiveEventBus
 * events for downloads and purchases reload the tabs or refresh their icons, and dismissal reports
 * the applied sticker and ends editing.
 */
package app.sticker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnebex.R;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.StoreiMovieActivity;
import com.belnebex.promovie.applemoviemaker.view.CustomTabLayout;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSelectedBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.utils.CollectionUtils;

import app.billing.PurchaseManager;
import app.dialog2.BaseBottomDialog;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.gif.detail.BottomGifDialog;
import e.e.a.e.g.v1.sticker.StickerGroup;
import e.e.a.e.g.v1.sticker.StickerLoader;
import e.e.a.e.g.v1.sticker.StickerPopupWindow;
import app.util.ClickUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class StickerDialog extends BaseBottomDialog implements View.OnClickListener, StickerLoader.LoadCallback, StickerPopupWindow.PopupListener {

    public static final String LOG_TAG = StickerDialog.class.getSimpleName();

    public ViewPager viewPager;

    public CustomTabLayout tabLayout;

    public ImageView selectButton;

    public ImageView marketButton;

    public ImageView gifButton;

    public StickerPagerAdapter pagerAdapter;

    public StickerPopupWindow popupWindow;

    public MarketSelectedBean selectedBean;

    /**
     * Tabs in display order, with loaded groups first and then built-in groups that were not
     * loaded. Indexes match tab positions and pager page positions.
     */
    public List<StickerGroup> tabBeans;

    /**
     * Built-in IDs left after removing those of the loaded groups. buildTabList rebuilds it only
     * when at least one group was loaded.
     */
    public List<String> remainingIds = new ArrayList<>();

    /**
     * True until the first onTabsLoaded, which keeps the default selection instead of jumping to
     * the last loaded group.
     */
    public boolean firstLoad = true;

    /**
     * True while the tab strip is scrolling. Exposure reporting is skipped until the scroll
     * settles.
     */
    public boolean scrolling;

    /**
     * Scroll position the strip last settled at. After a tab selection it is -1, which lets the
     * next exposure pass run at any scroll position.
     */
    public int scrollTarget = 0;

    /**
     * Keys of the tabs already reported as exposed, so each group is reported once per dialog. It
     * is created lazily and set to null on destroy.
     */
    public HashMap<String, Boolean> exposedTabs;

    /**
     * Set when a GIF was applied, so onDismiss does not also report a sticker apply.
     */
    public boolean gifApplied = false;

    /**
     * Both observers are kept in fields so onDestroy can remove them from the same LiveEventBus
     * keys.
     */
    public Observer<Boolean> downloadedObserver;

    public Observer<Boolean> buySuccessObserver;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sticker_bottom;
    }

    @Override
    public int getDialogHeight() {
        // Fixed height of 400 dp, converted to pixels for the current screen density.
        return ScreenUtils.dpToPx(Objects.requireNonNull(requireContext()), 400);
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public boolean isDismissOnComplete() {
        return false;
    }

    @Override
    public void initData() {
        // newInstance writes the "info" argument. Without arguments selectedBean stays null and no
        // tab is preselected.
        if (getArguments() != null) {
            this.selectedBean = getArguments().getParcelable("info");
        }
        selectButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);
        gifButton.setOnClickListener(this);
        observeLiveEvents();
    }

    @Override
    public void initViews(View view) {
        RelativeLayout rrMain = view.findViewById(R.id.rr_main);
        viewPager = view.findViewById(R.id.sticker_vp_list);
        tabLayout = view.findViewById(R.id.sticker_tab_layout);
        selectButton = view.findViewById(R.id.im_sticker_select);
        marketButton = view.findViewById(R.id.iv_sticker_market);
        gifButton = view.findViewById(R.id.iv_sticker_gif);
        // Behavior 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode, so only the
        // page being shown reaches the resumed state.
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // Scroll callbacks gate exposure reporting. It waits while the strip scrolls and, once it
        // settles, runs for the position the strip stopped at.
        tabLayout.setOnScrollStateListener(new CustomTabLayout.ScrollStateListener() {
            @Override
            public void onScrollStarted(int pos) {
                scrolling = true;
            }

            @Override
            public void onScrollSettled(int pos) {
                scrollTarget = pos;
                scrolling = false;
                StickerDialog.this.exposeVisibleTabs();
            }
        });
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Loading is asynchronous, and tabs appear only when onTabsLoaded runs.
        loadDownloadedStickers();
        exposeVisibleTabs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            ScreenUtils.setStatusBarLight(getDialog().getWindow());
            // Keeps the keyboard hidden and stops the dialog layout from resizing for it.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * 加载已下载贴纸
     */
    public final void loadDownloadedStickers() {
        Logger.debug(LOG_TAG, "loadDownloadStickersRes!");
        // This dialog is the LoadCallback, so the result comes back in onTabsLoaded.
        StickerLoader.loadTabs(this);
    }

    /**
     * 更新tab 图标
     */
    public final void refreshTabIcons() {
        // Replaces every tab's custom view so its background (normal or locked) and its icon match
        // the current entitlement. This is needed after setTabBeans and after a purchase.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(getContext(), i));
        }
    }

    public final void observeLiveEvents() {
        // Any non-null value, true or false, reloads the tabs.
        downloadedObserver = (update) -> {
            if (update == null) {
                return;
            }
            loadDownloadedStickers();
        };
        LiveEventBus.get("store_sticker_notify_downloaded_update", Boolean.class).observe(this, downloadedObserver);

        // Only true counts. Pages are rebuilt and tab backgrounds redrawn to show the new
        // entitlement.
        buySuccessObserver = (update) -> {
            if (update != null && update) {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                    refreshTabIcons();
                }
            }
        };
        LiveEventBus.get("store_detail_buy_suc_refresh", Boolean.class).observe(this, buySuccessObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadedObserver != null) {
            LiveEventBus.get("store_sticker_notify_downloaded_update", Boolean.class).removeObserver(downloadedObserver);
        }
        if (buySuccessObserver != null) {
            LiveEventBus.get("store_detail_buy_suc_refresh", Boolean.class).removeObserver(buySuccessObserver);
        }
        // Closes any popup that is showing and drops the exposure record.
        dismissPopup();
        exposedTabs = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The apply event is sent for the selected tab's group only when a clip is pending and no
        // GIF was applied. finishEdit runs in every case.
        if (StickerManager.getInstance().hasPendingClip() && !gifApplied) {
            int currentTabPos = tabLayout.getSelectedTabPosition();
            StickerGroup stickerBean = tabBeans.get(currentTabPos);
            if (stickerBean != null) {
                //应用
                TrackEventUtils.trackEvent("Sticker_Data", "sticker_apply", stickerBean.getName() + "-" + stickerBean.getOnlyKey());
            }
        }
        StickerManager.getInstance().finishEdit();
    }

    public final void showGifDialog() {
        if (getContext() == null) {
            return;
        }
        // Sticker editing is finished before the GIF picker opens.
        StickerManager.getInstance().finishEdit();
        BottomGifDialog gifDialog = new BottomGifDialog();
        // realDismiss true means a GIF was chosen: the flag keeps onDismiss from also reporting a
        // sticker apply, and this dialog closes too. Otherwise only the light status bar styling
        // is restored.
        gifDialog.setDismissListener(realDismiss -> {
            if (getContext() == null) {
                return;
            }
            if (realDismiss) {
                gifApplied = true;
                TrackEventUtils.trackEvent("Sticker_Data", "sticker_apply", "gif");
                dismiss();
            } else {
                ScreenUtils.setStatusBarLight(getDialog().getWindow());
            }
        });

        gifDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onTabsLoaded(List<StickerGroup> list) {
        Logger.debug(LOG_TAG, "onLoaded!!!!!");
        // The load callback may arrive after the dialog is detached, in which case nothing is
        // updated.
        if (getContext() == null) {
            return;
        }
        tabBeans = buildTabList(list);
        if (pagerAdapter != null) {
            // The listener is detached while pages and tabs are rebuilt, so selection changes made
            // here neither track events nor load items. It is reattached before the icons are
            // redrawn and the requested group is selected.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            pagerAdapter.setTabBeans(tabBeans);
            if (firstLoad) {
                firstLoad = false;
            } else {
                // Later loads jump to the last loaded group when there is no request or the
                // request's showId is already true.
                if (!CollectionUtils.isEmpty(list) && (selectedBean == null || selectedBean.isShowId())) {
                    // Loaded groups come first in tabBeans, so list.size() - 1 is the tab of the
                    // last loaded group. With no loaded group the selection stays as it is.
                    tabLayout.getTabAt(list.size() - 1).select();
                }
            }
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
            refreshTabIcons();
            // selectTab runs last, so a posted scroll to the requested group comes after the jump
            // above.
            selectTab(selectedBean);
        }
    }

    @Override
    public void onItemLoaded(boolean success, MarketCommonBean commonBean) {
        // A failed or empty market lookup leaves the tab unchanged.
        if (!success || commonBean == null) {
            return;
        }
        boolean add;
        boolean limitedFree = commonBean.isLimitedFree();
        // A limited-free group gets a local purchase record ending now plus the remaining free
        // time times 1000 (seconds to milliseconds). For example, 3600 remaining gives an expiry
        // one hour ahead. The group is also marked owned.
        if (limitedFree) {
            PurchaseManager.getInstance().saveLocalRecord(commonBean.getAndroid_purchase_id(), 0, (System.currentTimeMillis() + 1000 * commonBean.getRemainingTimeForFree()));
            DownloadStateManager.getInstance().addOwned(commonBean.getOnlyKey());
            add = true;
        } else {
            // Otherwise the tab looks unlocked only under a general unlock or when the group is
            // free, and any owned mark is dropped.
            add = DownloadStateManager.getInstance().isUnlocked() || commonBean.isFree();
            DownloadStateManager.getInstance().removeOwned(commonBean.getOnlyKey());
        }

        // When the views are gone, the entitlement state saved above is kept but no tab is
        // updated.
        if (tabLayout == null) {
            return;
        }
        // Only the first matching tab with an ImageView background is updated, and its page's
        // fragment refreshes its buttons.
        for (int i = 0; i < tabBeans.size(); i++) {
            StickerGroup item = tabBeans.get(i);
            if (item == null || !item.getOnlyKey().equals(commonBean.getOnlyKey())) {
                continue;
            }
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt == null) {
                continue;
            }
            View view = tabAt.getCustomView().findViewById(R.id.iv_tab_bottom_sticker_bg);
            if (view instanceof ImageView) {
                ImageView ivBg = (ImageView) view;
                // add selects the normal background, otherwise the locked one.
                ivBg.setBackgroundResource(add ? R.drawable.selector_toolbar_sticker_tab_icon_bg : R.drawable.selector_toolbar_sticker_tab_icon_vip_bg);
                pagerAdapter.reloadFragment(i);
                break;
            }
        }
    }

    @Override
    public void onDownloadLoaded(boolean success, MarkCloudDownListBean res, MarketCommonBean clickBean) {

    }

    /**
     * Factory that stores the requested group under "info", which initData reads back.
     */
    public static StickerDialog newInstance(MarketSelectedBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("info", bean);
        StickerDialog fragment = new StickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads tabs only when the request changes, and equal beans skip the reload. onTabsLoaded
     * then passes the new bean to selectTab.
     */
    public void setSelectedBean(MarketSelectedBean newSelectedBean) {
        if (selectedBean == null || !selectedBean.equals(newSelectedBean)) {
            selectedBean = newSelectedBean;
            loadDownloadedStickers();
        }
    }

    public final void selectTab(MarketSelectedBean requestBean) {
        // Does nothing before tabs exist or without a request.
        if (CollectionUtils.isEmpty(tabBeans) || requestBean == null) return;
        int selectPos = -1;
        // The loop does not stop at a match, so the last tab with the requested key wins.
        for (int i = 0; i < tabBeans.size(); i++) {
            StickerGroup item = tabBeans.get(i);
            if (item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(item.getOnlyKey()) && item.getOnlyKey().equals(requestBean.getIdStr())) {
                selectPos = i;
            }
        }
        // A match at index 0 is not scrolled to and leaves showId unchanged. The scroll is posted
        // so it runs after the current adapter update, and showId is then read by onTabsLoaded.
        if (selectPos > 0) {
            int finalSelectPos = selectPos;
            viewPager.post(() -> viewPager.setCurrentItem(finalSelectPos, true));
            requestBean.setShowId(true);
        }
    }

    /**
     * returns the loaded groups followed by the built-in groups that were not loaded
     */
    public final List<StickerGroup> buildTabList(List<StickerGroup> list) {
        // With built-in IDs [a, b, c] and loaded keys [b, x], the result is [b, x, a, c]. With no
        // loaded groups it is [a, b, c], each built from the ID's server id, the ID itself and its
        // localized name.
        List<StickerGroup> tabs = new ArrayList<>();
        StickerManager helper = StickerManager.getInstance();
        ArrayList<String> all = helper.getStickerIds();
        if (CollectionUtils.isEmpty(list)) {
            for (String name : all) {
                tabs.add(new StickerGroup(helper.getServerId(name), name, helper.getLocalizedName(name), null));
            }
        } else {
            tabs.addAll(list);
            remainingIds = new ArrayList<>(all);
            for (StickerGroup bean : list) {
                // indexOf and remove take out one occurrence per loaded group, and keys that are
                // not built-in are ignored.
                if (remainingIds.contains(bean.getOnlyKey())) {
                    remainingIds.remove(remainingIds.indexOf(bean.getOnlyKey()));
                }
            }
            for (String id : remainingIds) {
                tabs.add(new StickerGroup(helper.getServerId(id), id, helper.getLocalizedName(id), null));
            }
        }
        return tabs;
    }

    @Override
    public void onClick(View v) {
        // The GIF and store buttons ignore fast double clicks, and the select button only closes
        // the dialog.
        switch (v.getId()) {
            case R.id.im_sticker_select:
                dismiss();
                break;
            case R.id.iv_sticker_gif:
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                TrackEventUtils.trackEvent("Sticker_Data", "Sticker_Type", "gif");
                showGifDialog();
                break;
            case R.id.iv_sticker_market:
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                TrackEventUtils.trackEvent("Sticker_Data", "Sticker_Type", "store");
                openStickerStore();
                break;
            default:
                break;
        }
    }

    /**
     * Each selection made while the listener is attached tracks the group. onTabsLoaded detaches
     * it during rebuilds.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            StickerGroup stickerBean = tabBeans.get(position);
            if (stickerBean == null) {
                return;
            }
            TrackEventUtils.trackEvent("Sticker_Data", "Sticker_Type", stickerBean.getName() + "-" + stickerBean.getOnlyKey());
            // The "more" tab opens the store and, 500 ms later, selects the second-to-last tab.
            if ("more".equals(stickerBean.getOnlyKey())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.getTabAt(tabBeans.size() - 2).select();
                    }
                }, 500);
                openStickerStore();
            }
            // A group not yet allowed triggers a market lookup. Its result arrives in onItemLoaded
            // and updates the tab's locked look.
            if (!DownloadStateManager.getInstance().isAllowed(stickerBean.getOnlyKey())) {
                StickerLoader.loadItem(StickerDialog.this, "stickers", StickerManager.getInstance().getServerId(stickerBean.getOnlyKey()));
            }
            // -1 lets the next exposure pass run whatever the scroll position.
            scrollTarget = -1;
            exposeVisibleTabs();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Reports an expose event once for every tab currently visible in the tab strip.
     */
    public final void exposeVisibleTabs() {
        // The pass runs one second later and rechecks scrolling then, since a scroll may start in
        // between.
        if (scrolling) {
            return;
        }
        tabLayout.postDelayed(() -> {
            if (CollectionUtils.isEmpty(tabBeans) || scrolling) {
                return;
            }
            // Skips while the strip is not at the settled target, unless the target is -1 after a
            // selection.
            if (tabLayout.getScrollX() != scrollTarget && scrollTarget >= 0) {
                return;
            }
            try {
                int tabLayoutWidth = tabLayout.getWidth();
                int tabScrollX = tabLayout.getScrollX();
                int tabWidth = tabLayout.getTabAt(0).getCustomView().getWidth();
                // Example: width 400, tab width 100, scrollX 250 and padding 10 give firstPos 2
                // and offset 50 > 10, so realPos 3. Right edges are 150, 250, 350 and 450, and the
                // loop stops at 450 - 10 >= 400, so tabs 3, 4 and 5 are reported.
                int firstPos = tabScrollX / tabWidth;
                int realPos = firstPos + 1; // first visible index unless the offset is within the padding
                int offset = tabScrollX % tabWidth;
                int padding = ColorUtils.getDimensionPixels(androidx.core.R.id.async);
                if (offset <= padding) {
                    realPos--;
                }
                if (exposedTabs == null) {
                    exposedTabs = new HashMap<>(tabBeans.size());
                }
                // report each visible tab only once
                for (int i = 0; i < tabBeans.size(); i++) {
                    // Right edge in pixels of the i-th visible tab, shifted one tab further when
                    // the partly scrolled first tab counts as hidden.
                    int right = (offset <= padding ? i + 1 : i + 2) * tabWidth - offset; // pixel position
                    if (right - padding >= tabLayoutWidth) {
                        // tab is not visible
                        break;
                    }

                    int exposePosition = realPos + i;
                    StickerGroup stickerBean = tabBeans.get(exposePosition);
                    // Keys already in the map are not reported again.
                    if (exposedTabs.get(stickerBean.getOnlyKey()) == null) {
                        disposeTabIconTrackEvent(exposePosition);
                        exposedTabs.put(stickerBean.getOnlyKey(), true);
                    }
                }
            } catch (Exception e) {
                // exposure tracking is best effort
            }
        }, 1000);
    }

    private void disposeTabIconTrackEvent(int pos) {
        StickerGroup stickerBean = tabBeans.get(pos);
        Logger.info("1718test", "disposeTabIconTrackEvent: pos == " + pos);
        TrackEventUtils.trackEvent("Expose_data", "project_edit_sticker_tab", stickerBean.getName() + "-" + stickerBean.getOnlyKey());
    }


    public final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void openStickerStore() {
        // Starts the store activity for a result with request code 2.
        StoreiMovieActivity.startPageForResult(requireActivity(), 2);
    }
}
