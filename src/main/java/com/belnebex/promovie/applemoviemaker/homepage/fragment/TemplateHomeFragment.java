/*
 * Shows a horizontal strip of template banners fed by a shared HomeProjectViewModel, opens
 * templates on tap, and reports each banner's exposure for tracking. initView builds the adapter,
 * click handling and a scroll listener, and onLazyLoad then attaches the view model observers,
 * which refill bannerList and refresh the adapter. When scrolling goes idle, the offset is
 * recorded and a one-second delayed check compares it again, reporting only if the list has stayed
 * put. The resumed flag and the exposedTemplates map are shared with the visibility callbacks, so
 * each banner is reported at most once per visible period. Pulling past the right edge opens the
 * full template screen.
 */
package com.belnebex.promovie.applemoviemaker.homepage.fragment;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.view.recycle.PullHorizontalRefreshLayout;
import com.belnebex.promovie.applemoviemaker.view.NonScrollLayoutManager;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.billing.PurchaseUtils;
import app.editor.core.ui.base.BaseLazyFragment;
import template.preview.item.RefreshCallback;
import template.preview.item.RefreshHeaderView;
import app.dialog.TemplateUnlockDialog;
import app.home.adapter.TemplateBannerAdapter;
import app.home.presenter.HomeProjectViewModel;
import app.template.widget.TemplateHomePresenter;
import app.logging2.Logger;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateHomeFragment extends BaseLazyFragment<TemplateHomePresenter> {
    public PullHorizontalRefreshLayout refreshLayout;
    public RecyclerView mRecyclerView;

    public RefreshHeaderView headerView;

    /**
     * This same list instance is handed to the adapter in initView, and the banner observer
     * refills it in place before notifying the adapter.
     */
    public List<TemplatesBannerBean.BannerConfigBean> bannerList = new ArrayList<>();
    public TemplateBannerAdapter bannerAdapter;
    /**
     * Updated on every click by isDoubleClick, whether or not the click is rejected.
     */
    public long lastClickTime;
    public TemplatesLocalBean localTemplate;

    // 第一个可见项的 left 乘以 (位置+1)，用于判断滚动是否已停稳；无法计算时返回 -1
    public final int calculateCurrentOffset() {
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstCompleteItemPosition = layoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.findViewByPosition(firstCompleteItemPosition);
            // Example: the first visible item is position 2 with left -30, which gives -30 * 3 =
            // -90.
            return (view != null) ? ((view.getLeft()) * (firstCompleteItemPosition + 1)) : -1;
        }
        return -1;
    }

    /**
     * Starts at 0, so before any idle scroll the delayed check only passes when the current offset
     * is also 0.
     */
    public int lastScrollOffset = 0;
    /**
     * Set true in onFragmentVisible and false in onFragmentInvisible; it gates both scheduling and
     * running the delayed exposure check.
     */
    public boolean resumed;
    /**
     * Null until the first delayed check runs; maps template id to description for banners already
     * reported.
     */
    public HashMap<String, String> exposedTemplates;
    public static TemplateHomeFragment newInstance() {
        return new TemplateHomeFragment();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        observeViewModel();
    }

    public void observeViewModel() {
        HomeProjectViewModel viewModel = new ViewModelProvider(requireActivity()).get(HomeProjectViewModel.class);
        // These observers use bannerAdapter, so initView must have created it before any of them
        // fires.
        viewModel.getBanners().observe(this, templatesBannerBeans -> {
            bannerList.clear();
            bannerList.addAll(templatesBannerBeans);
            bannerAdapter.notifyDataSetChanged();
        });
        viewModel.getLocalTemplates().observe(this, templatesLocalBean -> localTemplate = templatesLocalBean);
        viewModel.getBannerUpdate().observe(this,item->bannerAdapter.notifyDataSetChanged());
    }

    /**
     * 延迟 1 秒后检查可见项并上报曝光
     */
    public final void exposeVisibleBanners() {
        // 校验页面状态
        if (!resumed || mRecyclerView == null) {
            return;
        }

        // The page state is checked again inside the runnable because the fragment can become
        // invisible during the one-second wait.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 校验页面状态
                if (!resumed || mRecyclerView == null) {
                    return;
                }
                if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                View firstView = layoutManager.findViewByPosition(firstVisibleItem);
                if (firstView == null) {
                    return;
                }

                // 偏移与滚动停止时记录的不一致，说明仍在滚动
                int currentOffset = (firstView.getLeft()) * (firstVisibleItem + 1);
                // A scroll after the last idle changes the offset, so this check is dropped; the
                // next idle state schedules a fresh one.
                if (currentOffset != lastScrollOffset) {
                    Logger.log("1718test", "notifySecondMenuExposureTrackEvent: 坐标不对 left == " + firstView.getLeft() + ", mlast == " + lastScrollOffset);
                    return;
                }
                int recyclerViewWidth = mRecyclerView.getWidth();
                // 初始化 HashMap 记录已曝光项
                if (exposedTemplates == null ){
                    // Seeded from the adapter's exposure map only when first created; later
                    // visibility cycles clear this same instance and do not seed it again.
                    exposedTemplates = new HashMap(bannerAdapter.getExposureMap());
                }
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    // 第一个Item被隐藏超过10像素时不曝光
                    if (i == firstVisibleItem && firstView.getLeft() < -10){
                        continue;
                    }
                    View view = layoutManager.findViewByPosition(i);
                    // Stops at the first item whose right edge is more than 10 px past the list
                    // width, since every later item lies further right. Example: width 1080 and
                    // right 1095 gives 1095 > 1090, so the loop ends.
                    if (view == null || view.getRight() > recyclerViewWidth + 10) { // 超出可见右边界
                        break;
                    }

                    String templateId = bannerAdapter.getResIdAt(i);
                    String templateName = bannerAdapter.getDescriptionAt(i);
                    // Only ids not yet in the map are tracked, so scrolling back and forth does
                    // not report the same banner twice.
                    if (exposedTemplates.get(templateId) == null){
                        exposedTemplates.put(templateId, templateName);
                        TrackEventUtils.trackEvent("Expose_data", "banner_expose", templateId + "_"+ templateName);
                        Logger.log("1718test", "曝光: po == " + i + ", templateId == " + templateId + ", templateName == " + templateName);
                    }

                }

            }
        }, 1000);
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        resumed = false;
        // Clearing the map lets every banner be reported again the next time the fragment becomes
        // visible.
        if (exposedTemplates != null){
            exposedTemplates.clear();
        }

    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        resumed = true;
        exposeVisibleBanners();
    }

    @Override
    public TemplateHomePresenter createPresenter() {
        return new TemplateHomePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_home;
    }

    @Override
    public void initView(View view) {
        refreshLayout.setEnable(true);
        refreshLayout.setRefreshMode(0);
        // The null check keeps a repeated initView from creating and registering a second header.
        if (headerView == null) {
            headerView = new RefreshHeaderView(getContext());
            refreshLayout.setHeadListener(headerView, 1);
        }
        refreshLayout.setRefreshCallback(new RefreshCallback() {

            @Override
            public void onItemShow() {
                // The pull state is ended before the template screen opens.
                refreshLayout.finishRightRefresh();
                TrackEventUtils.trackEvent("page_flow", "MainEdit-UI", "project_more_templates");
                startActivity(new Intent(getContext(), iMoviedfgdfMainActivity.class));
            }

            @Override
            public void onItemHide() {

            }
        });
        mRecyclerView.setLayoutManager(new NonScrollLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        bannerAdapter = new TemplateBannerAdapter(getContext(), bannerList);
        bannerAdapter.setListener(new TemplateBannerAdapter.TemplateClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isDoubleClick()) { return; }

                // Position 0 opens the full template screen; any other position is shifted down by
                // one before loading. Example: position 1 gives targetPos 0, which is the only
                // case checked against the unlock dialog.
                if (position == 0){
                    Intent intent = new Intent(getContext(), iMoviedfgdfMainActivity.class);
                    startActivity(intent);
                    TrackEventUtils.trackEvent("page_flow", "MainEdit-UI", "project_all_templates");
                }else {
                    int targetPos = position - 1;
                    // If the dialog was shown, the template is not opened and only the dialog
                    // display is tracked.
                    if (targetPos == 0 && shouldShowUnlockDialog(localTemplate)){
                        TrackEventUtils.trackEvent("page_flow", "first_active_window", "first_window_show");
                        return;
                    }
                    bannerAdapter.loadThenOpenTemplate(targetPos);
                }
            }
        });
        mRecyclerView.setAdapter(bannerAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The offset is stored first so the delayed check has something to compare against.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止后记录偏移并触发曝光
                    lastScrollOffset = calculateCurrentOffset();
                    exposeVisibleBanners();
                }
            }
        });
    }

    /**
     * Returns true when less than 500 ms have passed since the previous click. The time is stored
     * in both branches, so steady rapid taps keep being rejected. Example: taps at 0, 300 and 700
     * ms reject both later taps, because each gap is under 500 ms.
     */
    public final boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * Returns false when there is no local template, when the default template export flag is set,
     * when the user is VIP, or when the free flag is set. Otherwise it shows TemplateUnlockDialog
     * at once through showNow on the parent fragment manager and returns true.
     */
    public final boolean shouldShowUnlockDialog(TemplatesLocalBean localTemplate) {
        if (localTemplate == null) return false;
        boolean isTemplateSuccess = PrefsUtils.getBoolean("has_export_default_template_success", false);
        if (isTemplateSuccess) return false;
        boolean isFree = PrefsUtils.getBoolean("template_study_get_free", false);
        if (!PurchaseUtils.isVip() && !isFree) {
            TemplateUnlockDialog.newInstance(localTemplate).showNow(getParentFragmentManager(), TemplateUnlockDialog.class.getSimpleName());
            return true;
        }

        return false;
    }

    @Override
    public String getLogTag() {
        return  "LazyLog_TemplateHomeFragment";
    }
}
