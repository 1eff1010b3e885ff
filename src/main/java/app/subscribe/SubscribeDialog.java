/*
 * Shows a full-screen subscription dialog that either lists plans to buy or, for a user who is
 * already VIP, shows the success state with an optional upgrade offer. On view creation it reads
 * its arguments, picks the banner style from the A/B variant, binds views and listeners, and then
 * asks the presenter to load either products or upgrade info. The presenter answers through the
 * SubscribeView callbacks (showProducts, showTip, showError, hideLoading), which lead into
 * onSkuLoadResult, onRestoreFinished, onUpgradeInfoResult and onConnectError. Purchases started by
 * button clicks come back through PurchaseManager.PurchaseCallback and are then acknowledged or
 * consumed, with this dialog as the response listener. VIP state is shared through the
 * activity-scoped VipViewModel and the "vip_status_changed" event bus key.
 */
package app.subscribe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import app.pro.feature.TemplateConfig;
import app.billing.PurchaseManager;
import app.billing.PurchaseUtils;
import app.main.core.business.billing.VipViewModel;
import app.rating.RatingManager;
import app.promo.pop.PromoManager;
import app.entitlement.DownloadStateManager;
import app.main.core.ui.base.BaseDialogFragment;
import app.base.BaseViewModel;
import app.util.ClickUtils;
import app.util.TimeUtils;
import app.core.AppContext;
import app.player2.PlayerFactory;
import app.player2.VideoPlayer;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.util2.FeatureFlags;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.toast.ToastUtils;

import java.util.List;

/**
 * Pro会员订阅的弹窗页面
 */
public class SubscribeDialog extends BaseDialogFragment implements SubscribeView ,
        SubscribeCallback, View.OnClickListener , PurchaseManager.PurchaseCallback, AcknowledgePurchaseResponseListener,
        ConsumeResponseListener {

    /**
     * Log tag, taken from the simple class name.
     */
    public static final String TAG = SubscribeDialog.class.getSimpleName();

    /**
     * Shown once the user holds VIP. handlePurchases also uses it as its only check that the view
     * still exists, because onDestroyView sets it to null.
     */
    public View successLayout;

    public Button googleButton;
    public Button upgradeButton;
    public View loadingLayout;
    public View errorLayout;
    /**
     * Re-posts itself every 3 seconds, so the pager moves one page per tick until onDestroyView
     * removes the handler's callbacks.
     */
    public Runnable autoScrollRunnable;
    /**
     * Created on first use by startAutoScroll, on the thread that calls it, which is the main
     * thread during view setup.
     */
    public Handler handler;
    public ViewPager2 picViewPager;
    public RecyclerView typeRecyclerView;
    public TextureView videoBanner;
    public TextView restoreButton;
    public TextView restorePayingButton;
    /**
     * Created only when abTestVariant is 2; released and cleared in onDestroyView.
     */
    public VideoPlayer videoPlayer;
    public ConstraintLayout upgradeContainer;
    public TextView upgradeSkuText;
    public TextView expiredTimeText;
    public View connectFailedLayout;
    /**
     * Shown instead of the plan list for the template study entry, with thenPriceText set from the
     * price of the presenter's first item.
     */
    public ConstraintLayout threeDayFreeLayout;
    public TextView thenPriceText;
    public ConstraintLayout subsFeatureLayout;

    /**
     * 是否由用户发起了恢复购买
     */
    public boolean restoring = false;

    /**
     * 是否需要在关闭时，取消隐藏状态栏
     */
    public boolean statusBarHidden;

    /**
     * Entry page key from the "from" argument. While it is null, trackPaymentFunnel sends nothing
     * and the template-specific branches are skipped.
     */
    public String fromPage;
    /**
     * Channel from the "v505_channel" argument; when it is empty, every channel-tagged tracking
     * event is skipped.
     */
    public String channel;

    /**
     * 跳转至指定特色栏目
     */
    public String feature;

    /**
     * Built in the constructor so it exists before any view; its view LiveData is bound to this
     * dialog again in onViewCreated.
     */
    public final SubscribePresenter presenter;

    /**
     * Shares the presenter, so a plan picked in the list becomes presenter.getSelection(), which
     * the purchase button reads.
     */
    public final SubscribeListAdapter listAdapter;

    /**
     * Created by showPurchaseDialog and dismissed when onPurchased arrives.
     */
    public PayProgressDialog payProgressDialog;

    /**
     * True when opened from the first-launch flow; it adds the page_flow first_active tracking
     * events.
     */
    public boolean fromFirstDialog;

    public VipViewModel viewModel;

    /**
     * Read from TemplateConfig in onViewCreated. 2 selects the looping video banner, 0 and 1 the
     * picture pager, and 1 also lays the plan list out horizontally.
     */
    public int abTestVariant = 0;
    /**
     * 0 for a normal purchase and 1 for an upgrade; set by the button click and read in
     * onPurchased to tag the success event.
     */
    public int payFlow = 0;
    public SubscribeAdapter bannerAdapter;

    /**
     * 升级价格
     */
    public SkuDetails upgradeSku;

    /**
     * 当前会员等级信息
     */
    public PurchaseRecord currentPurchase;

    /**
     * 构造方法
     */
    public static SubscribeDialog newInstance(String from, String channel) {
        // Delegates with fromFirstDialog false and an empty feature.
        return newInstance(from, false, channel);
    }

    /**
     * Same as the two-argument form, but the feature picks the banner page shown first.
     */
    public static SubscribeDialog newInstance(String from, String channel, String feature) {
        return newInstance(from, false, channel, feature);
    }

    /**
     * Passes an empty feature, so scrollToFeature leaves the pager on its first page.
     */
    public static SubscribeDialog newInstance(String from, boolean fromFirstDialog, String channel) {
        return newInstance(from, fromFirstDialog, channel, "");
    }

    /**
     * 带参数的构造方法
     *
     * @param from           从哪个Activity跳转过来
     * @param fromFirstDialog 是否是第一个弹窗
     * @param channel        用户投放的渠道
     * @param feature        跳转至指定的特性栏目
     */
    public static SubscribeDialog newInstance(String from, boolean fromFirstDialog, String channel, String feature) {
        // The values go into arguments rather than fields so that they survive fragment
        // recreation; readArguments reads back the same keys.
        SubscribeDialog dialog = new SubscribeDialog();
        Bundle arguments = new Bundle();
        arguments.putString("from", from);
        arguments.putBoolean("from_first_dialog", fromFirstDialog);
        arguments.putString("v505_channel", channel);
        arguments.putString("from_feature", feature);
        dialog.setArguments(arguments);
        return dialog;
    }

    public SubscribeDialog() {
        // The presenter is built through its base type so that bindLiveData can take this dialog
        // as its view before the cast.
        BaseViewModel<SubscribeView, UpgradePresenter> basePresenter = new SubscribePresenter();
        basePresenter.bindLiveData(new MutableLiveData<>(this));
        presenter = (SubscribePresenter) basePresenter;
        listAdapter = new SubscribeListAdapter(this, presenter);
        // 每3秒自动轮播到下一页
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads picViewPager when it runs, so it must not run before initViews assigns it;
                // startAutoScroll is only called after that.
                picViewPager.setCurrentItem(picViewPager.getCurrentItem() + 1);
                // Schedules the next tick, which makes a 3-second loop.
                handler.postDelayed(autoScrollRunnable, 3000L);
            }
        };
    }

    @Override
    public int getCount() {
        // Returns the A/B variant, which stays 0 until onViewCreated reads the config.
        return abTestVariant;
    }

    @Override
    public void refresh() {
        // Rebinds every row, so changes to the presenter's items or selection show without
        // tracking positions.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after initViews, because every button field used here is assigned there. The
     * ViewModel observer is tied to the view lifecycle, the event bus observers to the fragment.
     */
    public final void bindListeners() {
        findViewById(R.id.btn_subscribe_close).setOnClickListener(this);

        findViewById(R.id.btn_subscribe_link_terms).setOnClickListener(this);
        findViewById(R.id.btn_subscribe_link_privacy).setOnClickListener(this);

        googleButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);

        restoreButton.setOnClickListener(this);
        restorePayingButton.setOnClickListener(this);

        // The ViewModel is scoped to the activity, so other fragments of the same activity share
        // the VIP flag.
        viewModel = new ViewModelProvider(requireActivity()).get(VipViewModel.class);
        viewModel.getVipStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean vip) {
                // The LiveData value and PurchaseUtils must both report VIP before the success
                // state shows; a false value changes nothing on screen.
                if (vip && PurchaseUtils.isVip()) {
                    successLayout.setVisibility(View.VISIBLE);
                    googleButton.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    showExpireText(0);
                }
            }
        });

        // Null values are ignored. A true value coming from the template study page also stores a
        // preference flag for that page.
        LiveEventBus.get("vip_status_changed", Boolean.class).observe(this, isVip -> {
            if (isVip == null) {
                return;
            }
            // Forwards the event into the ViewModel, which triggers the observer above.
            viewModel.getVipStatus().setValue(isVip);
            if (isVip && "from_template_study".equals(fromPage)) {
                PrefsUtils.put("template_study_get_free", true);
            }
        });
        // Updates the expiry line only while the upgrade container is visible, that is, after
        // updateUpgradeSku found an upgrade.
        LiveEventBus.get("vip_expiry_time_notify", Long.class).observe(this, time -> {
            if (time == null) {
                return;
            }
            Logger.debug(TAG, "接收到的会员到期时间为: " + TimeUtils.formatDateTime(time));
            if (expiredTimeText != null && upgradeContainer.getVisibility() == View.VISIBLE) {
                String dateText = ColorUtils.format(R.string.subscribe_expired_date, TimeUtils.formatWithPattern(time, "yyyy.MM.dd"));
                expiredTimeText.setText(dateText);
                expiredTimeText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets up the banner first, because setupPicViewPager and initVideoBanner need picViewPager
     * and videoBanner. All other views are looked up afterwards and must exist before
     * bindListeners runs.
     */
    public final void initViews() {
        picViewPager = (ViewPager2) findViewById(R.id.pic_viewpager);
        videoBanner = (TextureView) findViewById(R.id.video_banner);
        subsFeatureLayout = (ConstraintLayout) findViewById(R.id.cl_subs_feature);

        // Variant 2 hides the pager and plays the video with the feature list; every other value,
        // including unknown ones, uses the picture pager.
        if (abTestVariant == 2) {
            picViewPager.setVisibility(View.GONE);
            videoBanner.setVisibility(View.VISIBLE);
            subsFeatureLayout.setVisibility(View.VISIBLE);
            initVideoBanner();
        } else {
            picViewPager.setVisibility(View.VISIBLE);
            videoBanner.setVisibility(View.GONE);
            subsFeatureLayout.setVisibility(View.GONE);
            setupPicViewPager();
        }

        successLayout = findViewById(R.id.lyt_subscribe_success);
        loadingLayout = findViewById(R.id.lyt_subscribe_loading);
        errorLayout = findViewById(R.id.lyt_subscribe_error);
        typeRecyclerView = (RecyclerView) findViewById(R.id.rv_subscribe_type);
        restoreButton = (TextView) findViewById(R.id.btn_subscribe_restore);
        restorePayingButton = (TextView) findViewById(R.id.btn_subscribe_restore_paying_user);

        upgradeContainer = (ConstraintLayout) findViewById(R.id.cl_upgrade_container);
        upgradeSkuText = (TextView) findViewById(R.id.tv_upgrade_sku);
        expiredTimeText = (TextView) findViewById(R.id.tv_expired_time);
        upgradeButton = (Button) findViewById(R.id.btn_upgrade);

        threeDayFreeLayout = (ConstraintLayout) findViewById(R.id.rl_three_day_free);
        thenPriceText = (TextView) findViewById(R.id.tv_then_price);

        connectFailedLayout = findViewById(R.id.ll_connect_failed);


        googleButton = (Button) findViewById(R.id.btn_subscribe_google);
        upgradeThenPriceText = (TextView) findViewById(R.id.tv_upgrade_then_price);
    }

    /**
     * Scrolls to the requested feature before starting the 3-second loop, so the loop continues
     * from that page.
     */
    public final void setupPicViewPager() {
        bannerAdapter = new SubscribeAdapter(getContext());
        picViewPager.setAdapter(bannerAdapter);
        scrollToFeature();
        startAutoScroll();
    }

    public TextView upgradeThenPriceText;


    /**
     * 查询商品
     */
    public final void queryProducts() {
        // Resets the screen to loading and asks the presenter for products for the entry page. The
        // answer comes back through showProducts, to onSkuLoadResult unless a restore is in
        // progress.
        successLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        presenter.handleSource(fromPage);
    }

    /**
     * 查询Vip信息
     */
    public final void queryVipState() {
        // Unlike queryProducts, it leaves successLayout as it is; upgrade results are handled by
        // onUpgradeInfoResult, reached through showTip.
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        presenter.loadUpgrades();
    }

    /**
     * Must run before initViews, because the pager setup reads feature. An empty "from" keeps the
     * previous fromPage, while channel and feature are copied as they are and may be null.
     */
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String page = bundle.getString("from");
            fromFirstDialog = bundle.getBoolean("from_first_dialog", false);
            if (!TextUtils.isEmpty(page)) {
                this.fromPage = page;
            }
            this.channel = bundle.getString("v505_channel");
            if (!TextUtils.isEmpty(this.channel)) {
                // Reports the channel on each view creation when one was given.
                TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel_new", this.channel);
            }
            this.feature = bundle.getString("from_feature");
        }
    }

    /**
     * 内购成功，在这里更新Vip状态信息和展示
     */
    public void handlePurchases(List<Purchase> purchases) {
        // Only the first purchase in the list is stored, as JSON, under the valid-subscription
        // preference key.
        if (!CollectionUtils.isEmpty(purchases)) {
            Purchase pRecord = purchases.get(0);
            PurchaseRecord purchaseRecord = PurchaseRecord.valueOf(pRecord);
            PrefsUtils.put("pro_vip_valid_subs_sku", JsonUtils.toJson(purchaseRecord));
        }
        // Skips the view updates when the callback arrives after onDestroyView, which cleared
        // successLayout.
        if (successLayout != null) {
            googleButton.setVisibility(View.INVISIBLE);
            successLayout.setVisibility(View.VISIBLE);

            upgradeContainer.setVisibility(View.GONE);
            expiredTimeText.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.GONE);
        }

        // Reported even for an empty list, because it comes before the early return below.
        if (fromFirstDialog) {
            TrackEventUtils.trackEvent("page_flow", "first_active", "first_pay_suc");
        }

        // A null or empty list ends here, so there is no funnel event, no VIP update and no
        // acknowledgement.
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }
        // Counts one funnel success per callback, not one per purchase.
        trackPaymentFunnel(fromPage, true);
        for (Purchase purchase : purchases) {
            // 1 is the billing library's PURCHASED state; only purchases in that state grant VIP
            // here.
            if (purchase.getPurchaseState() == 1) {
                if (!TextUtils.isEmpty(channel)) {
                    // 内购成功上报，以渠道包区分
                    TrackEventUtils.trackEvent("ProPage_Data", "payment_channel_suc_sku", "{\"" + channel + "\":\"" + purchase.getSkus().get(0) + "\"}");
                }
                // 刷新内购状态
                viewModel.getVipStatus().setValue(true);
                // VIP is pushed to the shared ViewModel, to DownloadStateManager and to the event
                // bus; the bus event also comes back to this dialog's own observer.
                DownloadStateManager.getInstance().setVip(true);
                LiveEventBus.get("vip_status_changed").post(true);

                // Monthly purchases are tracked as first-time or returning, using
                // PurchaseManager's check for an earlier monthly subscription.
                if(purchase.getSkus().get(0).contains("pro_monthly")){
                    if(PurchaseManager.getInstance().hasNoMonthlySub()){
                        TrackEventUtils.trackEvent("Store_Data", "payment_success", "pro_monthly_new");
                    }else{
                        TrackEventUtils.trackEvent("Store_Data", "payment_success", "pro_monthly_new_old");
                    }
                }
            }
            // Unacknowledged purchases are finished here: the permanent one-time SKU is consumed
            // and every other SKU is acknowledged. The replies come back to onConsumeResponse or
            // onAcknowledgePurchaseResponse.
            if (!purchase.isAcknowledged()) {
                if (purchase.getSkus().get(0).contains("filmorago_pro_permanently_a")) {
                    PurchaseManager.getInstance().consumePurchase(purchase, (ConsumeResponseListener) this);
                } else {
                    PurchaseManager.getInstance().acknowledgePurchase2(purchase, (AcknowledgePurchaseResponseListener) this);
                }
            }
        }
    }

    public final void initVideoBanner() {
        // The size listener scales the video into the TextureView each time the player reports the
        // video size.
        videoPlayer = (VideoPlayer) PlayerFactory.create(2);

        videoPlayer.setSizeListener(new VideoPlayer.SizeListener() {
            @Override
            public void onVideoSize(int width, int height) {
                // Uses the view's size at callback time, so the fit follows the laid-out
                // TextureView.
                videoPlayer.fitVideoToView(videoBanner.getWidth(), videoBanner.getHeight(), width, height);
            }
        });
        videoPlayer.setTextureView(videoBanner);

        // Opens the bundled pro.mp4 asset; any exception while opening or setting it is caught and
        // ignored.
        try {
            AssetFileDescriptor resource = getContext().getAssets().openFd("pro.mp4");
            videoPlayer.setDataSourceAsset(resource);
        } catch (Exception e) {
        }

        // Playback starts only once the player reports prepared. On completion it seeks to the
        // start and plays again, so the video loops.
        videoPlayer.setListener(new VideoPlayer.OnPlayerListener() {
            @Override
            public void onPrepared() {
                videoPlayer.play();
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onCompleted() {
                videoPlayer.seekTo(0);
                videoPlayer.play();
            }
        });
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW.
     */
    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 开始恢复购买
     */
    public final void startRestore() {
        // Sets restoring before the refresh so that the next showProducts answer is handled as the
        // restore result. Nothing in this class sets it back, so later answers also go to
        // onRestoreFinished.
        restoring = true;
        loadingLayout.setVisibility(View.VISIBLE);
        presenter.refreshSkus();
    }

    /**
     * 跳转推荐栏目
     */
    public final void scrollToFeature() {
        // Maps each known feature key to the position of the matching icon in the banner adapter,
        // and unknown keys leave the page as it is. If the icon is missing, indexOf gives -1,
        // which ViewPager2 clamps to the first page.
        if (!TextUtils.isEmpty(feature)) {
            if ("remove_logo_roll".equals(feature)) {
                picViewPager.setCurrentItem(bannerAdapter.getFeatureIcons().indexOf(R.mipmap.feature_watermark), true);
            }
            if ("filters".equals(feature)) {
                picViewPager.setCurrentItem(bannerAdapter.getFeatureIcons().indexOf(R.mipmap.feature_filter), true);
            }
            if ("stickers".equals(feature)) {
                picViewPager.setCurrentItem(bannerAdapter.getFeatureIcons().indexOf(R.mipmap.feature_stickers), true);
            }
            if ("export_1080p_a".equals(feature)) {
                picViewPager.setCurrentItem(bannerAdapter.getFeatureIcons().indexOf(R.mipmap.feature_hd), true);
            }
        }
    }

    /**
     * Shows the progress dialog only when the presenter's selection is a SkuDetails; a null
     * selection or any other type shows nothing.
     */
    public void showPurchaseDialog() {
        Object sku = presenter.getSelection().getValue();
        if (sku != null && sku instanceof SkuDetails) {
            payProgressDialog = new PayProgressDialog(getActivity());
            payProgressDialog.setDialogType(1);
            payProgressDialog.setInfo((SkuDetails) sku);
            payProgressDialog.show();
        }
    }

    /**
     * Always shows the success state, then asks the presenter for an upgrade target for the stored
     * valid subscription. With no target only the expiry date is shown; otherwise the upgrade box
     * with its price and the upgrade tip.
     */
    public final void updateUpgradeSku() {
        successLayout.setVisibility(View.VISIBLE);
        googleButton.setVisibility(View.INVISIBLE);
        currentPurchase = PurchaseUtils.getValidSubsRecord();
        upgradeSku = presenter.findUpgradeSkuFor(currentPurchase);

        if (upgradeSku == null) {
            upgradeContainer.setVisibility(View.GONE);
            expiredTimeText.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.GONE);
            showExpireText(0);
        } else {
            upgradeContainer.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);

            if(upgradeSku.getSku().contains("pro_monthly")){
                // Only the exact pro_monthly SKU, with no earlier monthly subscription, shows the
                // introductory first-month price and the regular price as the "then" line. Other
                // monthly SKUs show the normal monthly price.
                if("pro_monthly".equals(upgradeSku.getSku()) && PurchaseManager.getInstance().hasNoMonthlySub()){
                    upgradeThenPriceText.setText(ColorUtils.format(R.string.pro_then_price, upgradeSku.getOriginalPrice()));
                    upgradeThenPriceText.setVisibility(View.VISIBLE);
                    upgradeSkuText.setText(ColorUtils.getString(R.string.pro_first_month).toLowerCase() + " : " + upgradeSku.getIntroductoryPrice());
                }else {
                    upgradeSkuText.setText("1 " + ColorUtils.getString(R.string.unit_month) + " : " + upgradeSku.getPrice());
                    upgradeThenPriceText.setVisibility(View.GONE);
                }

            }
            // Annual SKUs set the label to the yearly price and leave the then-price line as it
            // was.
            if(upgradeSku.getSku().contains("pro_annual")){
                upgradeSkuText.setText("1 " + ColorUtils.getString(R.string.unit_year) + " : " + upgradeSku.getPrice());
            }
            // Type 1 selects the upgrade-tip wording for the expiry line.
            showExpireText(1);
            Logger.debug(TAG, "upgradeSkuDetails = " + JsonUtils.toJson(upgradeSku));
        }


    }

    /**
     * Reads the stored expiry time. A value at or before now, including the 0 default when none is
     * stored, hides the text but keeps its space. Type 0 uses the expired-date string and any
     * other type the upgrade tip.
     */
    public final void showExpireText(int type) {
        long expiryTime = PrefsUtils.getLong("pro_vip_expire_time", 0L);
        if (expiryTime > System.currentTimeMillis()) {
            String dateText = type == 0
                    ? ColorUtils.format(R.string.subscribe_expired_date, TimeUtils.formatWithPattern(expiryTime, "yyyy.MM.dd"))
                    : ColorUtils.format(R.string.upgrade_tips, TimeUtils.formatWithPattern(expiryTime, "yyyy.MM.dd"));
            expiredTimeText.setText(dateText);
            expiredTimeText.setVisibility(View.VISIBLE);
        } else {
            expiredTimeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the handler once and posts the first tick 3 seconds later.
     */
    public final void startAutoScroll() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(autoScrollRunnable, 3000);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar style is applied only when a dialog, and so a window, exists.
        if (getDialog() != null) {
            ScreenUtils.setStatusBarDark(getDialog().getWindow());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Remembers whether the activity was full screen, so that onDismiss undoes only the change
        // made here.
        statusBarHidden = ScreenUtils.isFullScreen(requireActivity());
        if (statusBarHidden) {
            ScreenUtils.setFullScreen(requireActivity(), true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_subscribe_close:
                "from_template_detail".equals(fromPage);
                // Closing from the template editor while VIP first tells the editor through the
                // event bus, then dismisses.
                if ("from_template_edit".equals(fromPage) && PurchaseUtils.isVip()) {
                    LiveEventBus.get("template_vip_status_confirm").post(true);
                }
                requireDialog().dismiss();
                break;
            case R.id.lyt_subscribe_error:
                //报错之后重新查询商品
                queryProducts();
                break;
            case R.id.btn_subscribe_google:
                // Quick repeated taps are dropped so that the billing flow is not launched twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                payFlow = 0;

                if (fromFirstDialog) {
                    TrackEventUtils.trackEvent("page_flow", "first_active", "first_pay_click");
                }

                // 执行支付流程
                SkuDetails skuDetails = (SkuDetails) presenter.getSelection().getValue();
                // The result of the billing flow arrives later through onPurchased, onFailed or
                // onCancelled.
                PurchaseManager.getInstance().launchBillingFlow2(skuDetails, getActivity());

                // Tracks the plan type taken from the selected SKU id.
                trackStoreProduct(skuDetails);

                if (!TextUtils.isEmpty(channel)) {
                    TrackEventUtils.trackEvent("ProPage_Data", "payment_channel", channel);
                }

                TrackEventUtils.trackEvent("pro_pay", "pay", "0");
                TrackEventUtils.trackEvent("ProPage_Data", "payment_pro_type", "pro");
                break;
            case R.id.btn_subscribe_restore:
            case R.id.btn_subscribe_restore_paying_user:
                startRestore();
                break;
            case R.id.btn_subscribe_link_terms:
                openUrl(getString(R.string.settings_agreement_url));
                break;
            case R.id.btn_subscribe_link_privacy:
                openUrl(getString(R.string.settings_privacy_url));
                break;
            case R.id.btn_upgrade:
                // The upgrade needs both the target SKU and the current purchase, which
                // updateUpgradeSku sets; without them the click does nothing.
                if (ClickUtils.isFastDoubleClick() || upgradeSku == null || currentPurchase == null) {
                    return;
                }
                payFlow = 1;
                Logger.debug(TAG, "currentValidSubs sku=" + currentPurchase.getSku() + "  currentValidSubs token=" + currentPurchase.getPurchaseToken());
                Logger.debug(TAG, "upgradeSkuDetails sku=" + upgradeSku.getSku());
                TrackEventUtils.trackEvent("ProPage_Data", "payment_pro_type", "upgrade_pro");
                // Passes the current SKU and its purchase token so that the billing flow replaces
                // the existing subscription with upgradeSku.
                PurchaseManager.getInstance().launchUpgradeFlow(requireActivity(), currentPurchase.getSku(), currentPurchase.getPurchaseToken(), upgradeSku);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies no title and the full-screen cutout style before the dialog is created.
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, com.belnebex.R.style.CutoutFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_subscribe, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Nulls the layouts that late callbacks check (handlePurchases tests successLayout, the
        // restore delay tests loadingLayout), releases the player and drops pending scroll ticks.
        super.onDestroyView();

        loadingLayout = null;
        errorLayout = null;
        successLayout = null;

        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        if (handler != null) {
            // Removing all callbacks stops the self-reposting scroll loop.
            handler.removeCallbacksAndMessages(null);
        }

        if (autoScrollRunnable != null) {
            autoScrollRunnable = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Undoes full screen only if onAttach found the activity full screen.
        if (statusBarHidden && getActivity() != null) {
            ScreenUtils.setFullScreen(getActivity(), false);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The purchase listener is registered only between onStart and onStop.
        PurchaseManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PurchaseManager.getInstance().removeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: first the arguments (feature, fromPage), then the A/B variant that
        // initViews and the later load callbacks read, then the views and listeners, and only then
        // the first load.
        readArguments();

        abTestVariant = (int) TemplateConfig.getAbVariant();

        // 只有测试包才会显示变量的UI提示。
        if (FeatureFlags.isDebugMode()) {
            ToastUtils.showDebug(requireActivity(), "ab test: 方案" + abTestVariant);
        }

        initViews();
        // Rebinds the presenter's view LiveData to this dialog now that the views exist.
        presenter.bindLiveData(new MutableLiveData<>(this));
        bindListeners();

        checkVipStatus();

        PromoManager.getInstance().tryShowPop(getActivity(), 2);
    }

    /**
     * 检测订阅状态，需要升级的展示可升级入口。
     * <p>
     * 其他情况展示不同的订阅入口。
     */
    public final void checkVipStatus() {
        // Either source reporting VIP is enough to load upgrade info, whereas onSkuLoadResult
        // needs both before it shows the success state.
        DownloadStateManager manager = DownloadStateManager.getInstance();
        if (manager.isVip() || PurchaseUtils.isVip()) {
            queryVipState();
        } else {
            queryProducts();
        }
    }

    @Override
    public void onFailed() {
        // Only the funnel failure is reported; the loading and error layouts stay as they are.
        Logger.debug(TAG, "onPayFailed!!");
        trackPaymentFunnel(fromPage, false);
    }

    @Override
    public void onCancelled() {
        Logger.debug(TAG, "onPayCancel!!");
    }

    public void onUpgradeInfoResult(boolean failed, String message) {
        // Hides loading and error whether the query failed or not. A failure only adds a debug
        // toast, and updateUpgradeSku still runs, falling back to the plain expiry text when it
        // finds no upgrade SKU.
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (failed && FeatureFlags.isDebugMode()) {
            ToastUtils.showDebug(requireActivity(), "获取升级sku信息失败(测试弹出)");
        }
        // Variants 0 and 1 use the picture pager, which has a bannerAdapter; variant 2 skips this.
        if (abTestVariant == 1 || abTestVariant == 0) {
            scrollToFeature();
        }
        updateUpgradeSku();
    }

    /**
     * Needs an entry page. For example, from "home" gives "home_success" on success and
     * "home_failure" on failure, sent under Store_Data and Payment_Funnel.
     */
    public final void trackPaymentFunnel(String from, boolean success) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        String key = "Payment_Funnel";
        String value = success ? from + "_success" : from + "_failure";
        Logger.debug(TAG, "购买pro链路的埋点上报: key=" + key + " value=" + value);
        TrackEventUtils.trackEvent("Store_Data", "Payment_Funnel", value);
    }

    public void onSkuLoadResult(boolean failed, String debugMessage) {
        // Hides the connect-failed notice but keeps its space. A failed load shows the error
        // layout, and tapping it retries queryProducts.
        loadingLayout.setVisibility(View.GONE);
        connectFailedLayout.setVisibility(View.INVISIBLE);
        if (failed) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {

            // 切换订阅页视频banner/ viewPager方案
            if (abTestVariant == 1 || abTestVariant == 0) {
                scrollToFeature();
            }
            DownloadStateManager manager = DownloadStateManager.getInstance();
            boolean isVip = false;
            // Here both sources must report VIP.
            if (manager.isVip() && PurchaseUtils.isVip()) {
                isVip = true;
            }
            if (isVip) {
                errorLayout.setVisibility(View.GONE);

                googleButton.setVisibility(View.INVISIBLE);
                successLayout.setVisibility(View.VISIBLE);

                upgradeContainer.setVisibility(View.GONE);
                expiredTimeText.setVisibility(View.GONE);
                upgradeButton.setVisibility(View.GONE);
                showExpireText(0);
            } else {
                // The template study entry replaces the list with the free-trial card, priced from
                // the presenter's first item; if the item or its price is null, nothing changes.
                if ("from_template_study".equals(fromPage)) {
                    Object sku = presenter.getItem(0);
                    if (sku != null) {
                        String price = presenter.getPrice(sku);
                        if (price != null) {
                            threeDayFreeLayout.setVisibility(View.VISIBLE);
                            typeRecyclerView.setVisibility(View.INVISIBLE);
                            thenPriceText.setText(ColorUtils.format(R.string.pro_then_price, price));
                        }
                    }
                } else {
                    threeDayFreeLayout.setVisibility(View.INVISIBLE);
                    typeRecyclerView.setVisibility(View.VISIBLE);

                    // Variant 1 lays the plans out horizontally and the others vertically; the
                    // spacing decoration follows that orientation.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                    // 切换订阅页视频banner/ viewPager方案
                    if (abTestVariant == 1) {
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    }
                    typeRecyclerView.setLayoutManager(layoutManager);
                    typeRecyclerView.addItemDecoration(new FeatureSpacingDecoration(requireContext(), layoutManager.getOrientation()));
                    typeRecyclerView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        // Each plan view holder type exposes its item, and the chosen one becomes the presenter's
        // selection, which the purchase button reads later. Other holder types are ignored.
        if (holder instanceof PlanCardViewHolder) {
            presenter.setSelectedSku(((PlanCardViewHolder) holder).getItem());
        } else if (holder instanceof ListPlanViewHolder) {
            presenter.setSelectedSku(((ListPlanViewHolder) holder).getItem());
        } else if (holder instanceof CompactPlanViewHolder) {
            presenter.setSelectedSku(((CompactPlanViewHolder) holder).getItem());
        }
    }

    public void onConnectError(int code, String message) {
        // Only hides loading and shows the connect-failed layout; the code and message are not
        // used.
        loadingLayout.setVisibility(View.GONE);
        connectFailedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPurchased(List<Purchase> purchases, int responseCode) {
        // Closes the progress dialog if showPurchaseDialog opened it.
        if (payProgressDialog != null && payProgressDialog.isShowing()) {
            payProgressDialog.dismiss();
        }

        // Updates state and finishes the purchases before the rating prompt and the success
        // tracking.
        handlePurchases(purchases);

        if (RatingManager.getInstance().showRating(getActivity(), false)) {
            TrackEventUtils.trackEvent("Rating_UI", "Rating_expose", "Rating_pro");
        }

        if (!TextUtils.isEmpty(channel)) {
            TrackEventUtils.trackEvent("ProPage_Data", "payment_channel_suc", channel);
        }
        // Tags the success as a normal or an upgrade purchase, using the payFlow set by the last
        // button click.
        TrackEventUtils.trackEvent("ProPage_Data", "payment_suc_pro_type", payFlow == 0 ? "pro" : "upgrade_pro");

        TrackEventUtils.trackEvent("pro_pay_suc", "pay_suc", "0");
        // Revenue tracking uses only the first purchase and its first SKU.
        if(!CollectionUtils.isEmpty(purchases) && purchases.get(0) != null){
            Purchase purchase = purchases.get(0);
            TrackEventUtils.trackPurchase(purchase, "pro", purchase.getSkus().get(0));
        }
    }

    /**
     * Maps the SKU id to a plan label by substring, checked in the order week, monthly, annual,
     * permanent. The first match wins, and unknown ids send nothing.
     */
    public final void trackStoreProduct(SkuDetails skuDetails) {
        if (skuDetails == null) {
            return;
        }
        String skuId = skuDetails.getSku();
        if (skuId.contains("pro_week")) {
            TrackEventUtils.trackEvent("Store_Data", "Store_Pro", "$XX/week");
        } else if (skuId.contains("pro_monthly")) {
            TrackEventUtils.trackEvent("Store_Data", "Store_Pro", "$XX/Month");
            if ("pro_monthly".equals(skuId)) {
                if(PurchaseManager.getInstance().hasNoMonthlySub()){
                    TrackEventUtils.trackEvent("ProPage_Data", "payment_channal_monthly", "first_month");
                }else {
                    TrackEventUtils.trackEvent("ProPage_Data", "payment_channal_monthly", "not_first_month");
                }
            }
        } else if (skuId.contains("pro_annual")) {
            TrackEventUtils.trackEvent("Store_Data", "Store_Pro", "$XX/Year");
        } else if (skuId.contains("filmorago_pro_permanently_a")) {
            TrackEventUtils.trackEvent("Store_Data", "Store_Pro", "$XX/time-purchase");
        }
    }


    public void onRestoreFinished(boolean success, List<Purchase> validSubs) {
        // Hides loading after 500 ms. The lambda checks loadingLayout again because onDestroyView
        // may have cleared it in the meantime.
        loadingLayout.postDelayed(() -> {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }, 500);

        // Shows a success or failure toast through the application context, so it does not depend
        // on the dialog's own context.
        if (success) {
            ToastUtils.showResource(AppContext.getInstance().getContext(), R.string.market_restore_success, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showResource(AppContext.getInstance().getContext(), R.string.market_restore_failed, Toast.LENGTH_SHORT);
        }
        if (validSubs == null) {
            return;
        }
        // Only auto-renewing purchases are acknowledged. Each reply reaches
        // onAcknowledgePurchaseResponse, which shows another success toast when the code is 0 and
        // restoring is set.
        for (Purchase validPurchase : validSubs) {
            if (validPurchase.isAutoRenewing()) {
                PurchaseManager.getInstance().acknowledgePurchase2(validPurchase, (AcknowledgePurchaseResponseListener) this);
            }
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult responseCode) {
        // 0 is the billing library's OK code. The toast appears only during a restore, so a normal
        // purchase finishes without one.
        if (responseCode.getResponseCode() == 0 && restoring) {
            ToastUtils.showResource(AppContext.getInstance().getContext(), R.string.market_restore_success, Toast.LENGTH_SHORT);
        }
        responseCode.getResponseCode();
    }

    @Override
    public void onConsumeResponse(BillingResult responseCode, String errMsg) {
        // Same rule as for acknowledgement: a success toast only for an OK reply during a restore.
        if (responseCode.getResponseCode() == 0 && restoring) {
            ToastUtils.showResource(AppContext.getInstance().getContext(), R.string.market_restore_success, Toast.LENGTH_SHORT);
        }
        responseCode.getResponseCode();
    }
    @Override
    public void showProducts(boolean queryResult, List<Purchase> products) {
        // After Restore the purchase query's answer is the restore's.
        if (restoring) {
            onRestoreFinished(queryResult, products);
        } else {
            // queryResult is inverted because onSkuLoadResult takes a failure flag. The product
            // list is not passed on, because the screen reads its items from the presenter.
            onSkuLoadResult(!queryResult, null);
        }
    }

    @Override
    public void showPurchaseResult(boolean bought, String productID) {
        // Only a completed purchase opens the progress dialog.
        if (bought) showPurchaseDialog();
    }

    @Override
    public void showTip(boolean failed, String msg) {
        // Sends presenter tips to the upgrade result handler.
        onUpgradeInfoResult(failed, msg);
    }

    @Override
    public void showError(int errorCode, String debugMsg) {
        onConnectError(errorCode, debugMsg);
    }

    @Override
    public void hideLoading() {
        // Hides only the loading view; the other layouts stay as they are.
        loadingLayout.setVisibility(View.GONE);
    }
}
