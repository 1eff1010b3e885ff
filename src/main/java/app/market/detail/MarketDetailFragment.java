/*
 * Shows one store item in a full-screen dialog with a buy or download button, an optional
 * limited-free countdown and a rewarded-ad unlock path. onViewCreated reads the arguments, wires
 * the views and calls reloadData. reloadData takes the activity-scoped PayViewModel, observes its
 * purchase state and asks the presenter to load; the presenter answers through onLoadResult and,
 * for outFlag entries, through onSkuDetailsResult after a SKU query. Download progress reaches
 * updateProgress through this fragment acting as a forever-observer of the presenter's LiveData.
 * Billing results arrive in onPurchased while the fragment is between onStart and onStop. View
 * fields live from onViewCreated to onDestroyView, and the progress observer is removed in
 * onDismiss.
 */
package app.market.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.Action;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.featured.MarketFeaturedFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.filter.MarketFilterFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.function.MarketFunctionFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.sticker.MarketStickerFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.dfsd.TempActivity;
import com.belnebex.promovie.applemoviemaker.view.MarkFreeTimeView;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.BaseMvpDialogFragment;
import e.e.a.e.g.v1.sticker.StickerFragment;
import app.util.DialogHelper;
import app.util.LayoutUtils;
import app.ui.progress.RoundedProgressDrawable;
import app.ad.dialog.ConfirmAdDialog;
import core.ads.dialog.AdTrackerDelegate;
import app.ad.load.AdManager;
import app.ad.reward.RewardAdManager;
import app.billing.PurchaseManager;
import app.billing.PayViewModel;
import app.pro.feature.TemplateConfig;
import app.entitlement.DownloadStateManager;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import app.core.AppContext;
import app.logging2.Logger;
import e.n.b.http.NetworkUtils;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as the presenter's view, the click handler, the progress observer, the
 * billing and consume callback and the countdown listener, so each of those paths shares the
 * fields below.
 */
public class MarketDetailFragment extends BaseMvpDialogFragment
        implements MarketDetailView,
        View.OnClickListener,
        Observer<Float>,
        PurchaseManager.PurchaseCallback,
        ConsumeResponseListener,
        MarkFreeTimeView.OnFreeTimeEndListener {

    public static final String TAG = MarketDetailFragment.class.getSimpleName();

    /**
     * Built in the constructor and shared with the adapter, so the list and the button read the
     * same item state.
     */
    public final MarketDetailController presenter;
    public final MarketGridAdapter adapter;

    /**
     * Assigned in onViewCreated and set to null in onDestroyView; showContent and updateProgress
     * check for null so that late callbacks after teardown do nothing.
     */
    public View loadingView;
    public View errorView;
    public View contentView;
    public TextView titleView, descriptionView;
    public TextView btnAction;

    /**
     * Created lazily on the first fractional progress value and reused for later values, with its
     * colours and radius fixed on creation.
     */
    public RoundedProgressDrawable progressDrawable;

    /**
     * Observed with observeForever, which is not bound to a lifecycle, so the observer has to be
     * removed by hand: this happens when the LiveData is swapped and in onDismiss.
     */
    public LiveData<Float> progressData;

    /**
     * Scoped to the activity in reloadData, so the selected SKU and purchase records are shared
     * with other screens of that activity; it stays null until reloadData has run.
     */
    public PayViewModel viewModel;
    /**
     * Set to true by the purchase-success observer in observeData.
     */
    public boolean purchased;

    /**
     * Records at attach time whether the activity was fullscreen, so onDismiss can restore that
     * mode after the dialog has cleared it.
     */
    public boolean wasFullscreen;

    /**
     * When true at dismiss, a "store_detail_buy_suc_refresh" event is posted; it is set by
     * handlePurchaseRecords and by the purchase-success observer.
     */
    public boolean purchaseSuccess;

    /**
     * Read from the "id" and "type" arguments; marketType is compared with "stickers" and
     * "filters" in onClick and updateProgress.
     */
    public String marketId, marketType;
    public MarkFreeTimeView freeTimeView;
    //外链进入的
    public boolean outFlag = false;
    //触发广告
    public boolean triggerAdsFlag = false;
    /**
     * Only made visible by updateActionButton in state 2 for special languages; checkTriggerAds
     * clicks it programmatically.
     */
    public ImageView adPlayButton;
    /**
     * When non-empty, onPurchased sends it as the payment channel in a tracking event.
     */
    public String channel;
    /**
     * Loading dialog shown while a rewarded ad is requested; it is dismissed on ad show, on ad
     * error, on request failure and in onDestroyView.
     */
    public Dialog dialog;
    public ConstraintLayout proButton;
    /**
     * A single listener is created in the constructor and passed to every rewarded-ad request.
     */
    private RewardAdListener rewardAdListener;

    /**
     * The presenter is bound to the host's LiveData before any lifecycle callback runs, and the
     * adapter is built on that same presenter.
     */
    public MarketDetailFragment() {
        presenter = new MarketDetailController();
        presenter.bindLiveData(getPresenterHost());
        adapter = new MarketGridAdapter(presenter);
        rewardAdListener = new RewardAdListener();
    }

    /**
     * Returns null, and shows nothing, when id or type is empty; "tag" is stored only when
     * non-empty. The dialog is shown right away on the given manager. No flag keys are written, so
     * onViewCreated keeps outFlag and triggerAdsFlag false.
     */
    public static MarketDetailFragment newInstance(FragmentManager manager,
                                                   String tag,
                                                   String id,
                                                   String type,
                                                   String type1) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return null;
        }

        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        if (!TextUtils.isEmpty(tag)) {
            arguments.putString("tag", tag);
        }

        arguments.putString("type", type);
        arguments.putString("channel", type1);
        MarketDetailFragment fragment = new MarketDetailFragment();
        fragment.setArguments(arguments);

        fragment.show(manager, tag);
        return fragment;
    }

    /**
     * Same as newInstance, but also stores both booleans so onViewCreated can restore them;
     * channel is stored even when null.
     */
    public static MarketDetailFragment newInstanceWithFlags(FragmentManager manager,
                                                            String tag,
                                                            String id,
                                                            String type,
                                                            boolean outFlag,
                                                            boolean triggerAdsFlag,
                                                            String channel) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return null;
        }

        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        arguments.putString("type", type);
        if (!TextUtils.isEmpty(tag)) {
            arguments.putString("tag", tag);
        }
        arguments.putBoolean("out_flag", outFlag);
        // The key must stay identical to the one checked in onViewCreated, or the flag silently
        // stays false.
        arguments.putBoolean("trigge_ads_flag", triggerAdsFlag);
        arguments.putString("channel", channel);


        MarketDetailFragment fragment = new MarketDetailFragment();
        fragment.setArguments(arguments);

        fragment.show(manager, tag);
        return fragment;
    }

    /**
     * Convenience path that never auto-triggers the ad.
     */
    public static MarketDetailFragment newInstanceWithChannel(FragmentManager manager,
                                                              String tag,
                                                              String id,
                                                              String type,
                                                              boolean outFlag,
                                                              String channel) {
        return newInstanceWithFlags(manager, tag, id, type, outFlag, false, channel);
    }


    /**
     * The dialog window exists only after the dialog has been created, so window setup runs here
     * and is skipped if there is no dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null) {
            ScreenUtils.setupWindow(getDialog().getWindow());
        }
    }

    /**
     * Fullscreen is cleared while the dialog is up; onDismiss restores it using wasFullscreen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        wasFullscreen = ScreenUtils.isFullScreen(requireActivity());
        if (wasFullscreen) {
            ScreenUtils.setFullScreen(requireActivity(), false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_market_detail_close:
                dismiss();
                break;

            // Sticker and filter items go straight to the premium page; every other type also ends
            // on the premium page after reading the selected product.
            case R.id.btn_market_detail_action_pro:
                // The "store-detail" channel event is not sent when hosted in TempActivity.
                if (!(getContext() instanceof TempActivity)) {
                    TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "store-detail");
                }

                if ("stickers".equals(marketType) || "filters".equals(marketType)) {
                    Action.intentToPremium(getContext());
                    break;
                }

                SkuDetails skuDetails = viewModel.getSelectedProduct().getValue();
                if (skuDetails != null) {
                    skuDetails.getSku();
                }
                Action.intentToPremium(getContext());


                break;
            case R.id.btn_market_detail_ad_play:
                // Offline, only a toast is shown and the confirmation dialog is never opened.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showShort(getContext(), ColorUtils.getString(R.string.network_error));
                    return;
                }
                showAdDialog();
                break;


            case R.id.btn_market_detail_action:
                // Only when onPurchaseClick returns true does the fragment re-bind progress and
                // refresh its hosts; the parent fragment and the activity are checked separately,
                // so either or both can be notified.
                if (presenter.onPurchaseClick()) {
                    updateProgressObserver();

                    Fragment parent = getParentFragment();
                    if (parent instanceof DetailHost) {
                        ((DetailHost) parent).onDetailRefresh();
                    }

                    FragmentActivity activity = getActivity();
                    if (activity instanceof DetailHost) {
                        ((DetailHost) activity).onDetailRefresh();
                    }
                }
                break;

            // Tapping the error view retries the whole load, including the view model lookup.
            case R.id.v_market_detail_error:
                reloadData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // choose view theme
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Relies on the dialog already existing at this point of a DialogFragment's lifecycle.
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);

        return inflater.inflate(R.layout.dialog_market_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For outFlag entries the shared view model's selected SKU is cleared, so this item's
        // product does not stay selected for other screens of the activity.
        if (outFlag) {
            viewModel.getSelectedProduct().setValue(null);
        }

    }

    @Override
    public void onDestroyView() {
        // Views are released here, but the fragment may outlive them, so later callbacks meet null
        // view fields.
        super.onDestroyView();

        loadingView = null;
        errorView = null;
        contentView = null;

        titleView = null;
        descriptionView = null;

        btnAction = null;
        DialogHelper.dismiss(dialog);
        // Stops the countdown timer so it cannot call onFreeTimeEnd after the view is gone.
        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
        }
        AdManager.getInstance().release(2);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes the forever-observer; without this, progress updates would keep reaching this
        // fragment after it is dismissed.
        if (progressData != null) {
            progressData.removeObserver(this);
            progressData = null;
        }

        if (wasFullscreen && getActivity() != null) {
            ScreenUtils.setFullScreen(getActivity(), true);
        }

        // The refresh event fires only for purchases that left purchaseSuccess true, which
        // handlePurchaseRecords leaves true only for limited-free items.
        if (purchaseSuccess) {
            LiveEventBus.get("store_detail_buy_suc_refresh").post(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so billing callbacks reach this instance only while
        // it is started.
        PurchaseManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PurchaseManager.getInstance().removeListener(this);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            marketId = arguments.getString("id");
            marketType = arguments.getString("type");
            arguments.getString("tag");

            // containsKey keeps the false defaults for fragments created through newInstance,
            // which never writes these keys.
            if (arguments.containsKey("out_flag")) {
                outFlag = arguments.getBoolean("out_flag");
            }
            if (arguments.containsKey("trigge_ads_flag")) {
                triggerAdsFlag = arguments.getBoolean("trigge_ads_flag");
            }
            channel = arguments.getString("channel");
            Logger.debug(TAG, "mId=" + marketId + " mType=" + marketType + "channel=" +
                    channel + " out_flag=" + outFlag + " trigge_ads_falg=" + triggerAdsFlag);
        }

        // All views are looked up before reloadData, because reloadData and its callbacks write to
        // them.
        proButton = (ConstraintLayout) findView(R.id.btn_market_detail_action_pro);
        loadingView = findView(R.id.v_market_detail_loading);
        errorView = findView(R.id.v_market_detail_error);

        contentView = findView(R.id.lyt_market_detail_content);

        titleView = (TextView) findView(R.id.tv_market_detail_title);
        descriptionView = (TextView) findView(R.id.tv_market_detail_description);

        RecyclerView listView = (RecyclerView) findView(R.id.tv_market_detail_list);
        btnAction = (TextView) findView(R.id.btn_market_detail_action);

        freeTimeView = (MarkFreeTimeView) findView(R.id.mftv_mark_detail_free);
        freeTimeView.setOnFreeTimeEndListener(this);

        TextView save_tips = (TextView) findView(R.id.tv_save_tips);

        adPlayButton = (ImageView) findView(R.id.btn_market_detail_ad_play);
        adPlayButton.setOnClickListener(this);
        proButton.setOnClickListener(this);
        errorView.setOnClickListener(this);

        findView(R.id.btn_market_detail_close).setOnClickListener(this);

        Context context = requireContext();
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The item decoration and the adapter are attached once per view creation.
        listView.addItemDecoration(new MarketLastItemDecoration(context));
        listView.setAdapter(adapter);

        btnAction.setOnClickListener(this);
        // Hidden outright when the template config says so; updateActionButton repeats the same
        // check in state 2.
        btnAction.setVisibility(TemplateConfig.shouldHideAction() ? View.GONE : View.VISIBLE);

        new AdTrackerDelegate();
        registerView(this);

        // Starts the load; the result comes back through onLoadResult.
        reloadData();
    }

    /**
     * On failure, only the error view stays visible and can be tapped to retry. On success, a
     * regular entry syncs and shows content at once, while an outFlag entry first tries to load
     * SKU details.
     */
    @Override
    public void onLoadResult(boolean success) {
        if (!success) {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
            return;
        }

        if (!isOutFlag()) {
            syncPurchase();
            showContent();
        } else {
            loadDetailOrShow();
        }

    }

    /**
     * Takes the first SKU as the selected product. Content is shown even when the query fails or
     * returns nothing, so the loading view never stays up; in that case the button keeps whatever
     * text it had.
     */
    @Override
    public void onSkuDetailsResult(boolean success, List<SkuDetails> productDetails) {

        if (success && !CollectionUtils.isEmpty(productDetails)) {
            SkuDetails product = productDetails.get(0);

            viewModel.selectProduct(product);
            observeData();
        }
        syncPurchase();
        showContent();
    }

    /**
     * Ignored until reloadData has set the view model. Otherwise the record's expiry is applied to
     * the download state and the record is saved locally.
     */
    @Override
    public void onExport1080pTrial(PurchaseRecord record) {
        if (viewModel == null) {
            return;
        }
        DownloadStateManager.getInstance().applyPurchase(true, record.getPastTime());
        PurchaseManager.getInstance().saveLocalRecord(record.sku, record.getPurchaseTime(), record.getPastTime());
    }

    /**
     * Same handling as onExport1080pTrial: apply the record's expiry, then save it locally.
     */
    @Override
    public void onRemoveLogoTrial(PurchaseRecord record) {

        if (viewModel == null) {
            return;
        }
        DownloadStateManager.getInstance().applyPurchase(true, record.getPastTime());
        PurchaseManager.getInstance().saveLocalRecord(record.sku, record.getPurchaseTime(), record.getPastTime());
    }


    /**
     * Dismisses first, then, for regular entries only, passes the loaded item to a DetailHost
     * parent fragment; outFlag entries just close.
     */
    @Override
    public void showOwned() {

        dismiss();

        if (!outFlag) {
            MarketItemDownloader bean = presenter.getDetail();
            Fragment target = getParentFragment();
            if (target instanceof DetailHost) {
                ((DetailHost) target).onDetailPurchased(bean.getBean());
            }
        }

    }

    /**
     * Example: 0.5 shows "50%" on the button; 1.0 restores the state button and, for an outFlag
     * entry, closes the dialog through showOwned.
     */
    @Override
    public void onChanged(Float progress) {

        updateProgress(progress);

        if (progress != null && progress >= 1f && outFlag) {
            showOwned();
        }
    }

    /**
     * Does nothing until the presenter has a detail; otherwise it marks the presenter as loading
     * when the item's purchase id is recorded as purchased.
     */
    public final void syncPurchase() {

        MarketItemDownloader bean = presenter.getDetail();
        if (bean == null) {
            return;
        }

        if (viewModel.isPurchased(bean.getBean().getAndroid_purchase_id())) {
            presenter.setLoading(true);
        }
    }

    /**
     * Runs at the end of every showContent call, after updateActionButton has decided whether the
     * ad button is visible; clicking it goes through the network check and the ad confirmation in
     * onClick.
     */
    public final void checkTriggerAds() {
        if (!triggerAdsFlag) {
            return;
        }
        if (adPlayButton.getVisibility() == View.VISIBLE) {
            Logger.debug(TAG, "checkTriggeAds!!");
            adPlayButton.performClick();
        }

    }

    public final void showContent() {
        // A null view field means onDestroyView has run, so content is not shown.
        if (loadingView == null) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        titleView.setText(formatTitle(presenter.getName()));
        descriptionView.setText(presenter.getDescription());

        // Limited-free items start the countdown from the presenter's remaining time; when it
        // ends, onFreeTimeEnd hides the countdown.
        if (presenter.isLimitedFree()) {
            setFreeTimeVisible(true);
            freeTimeView.startCountDown(presenter.getRemainingTime());
        } else {
            setFreeTimeVisible(false);
        }
        // Rebinds progress after the list refresh, so the button reflects any download already
        // running.
        adapter.notifyDataSetChanged();
        updateProgressObserver();
        checkTriggerAds();
    }

    /**
     * Without a purchase id there is no SKU to query, so content is shown directly; otherwise
     * onSkuDetailsResult shows it.
     */
    public final void loadDetailOrShow() {
        String sendId = presenter.getPurchaseId();
        if (TextUtils.isEmpty(sendId)) {
            showContent();
        } else {
            presenter.loadSkuDetails(sendId);
        }
    }

    /**
     * Called from reloadData and again from onSkuDetailsResult, so the price label is refreshed
     * once a SKU has been selected.
     */
    public final void observeData() {
        // When everything is unlocked, the upsell and ad buttons are hidden and the presenter
        // switches to function mode.
        if (DownloadStateManager.getInstance().isUnlocked()) {
            proButton.setVisibility(View.GONE);
            presenter.setFunctionMode(true);
            adPlayButton.setVisibility(View.GONE);
        }
        if (viewModel.getSelectedProduct().getValue() != null) {
            // The selected SKU's localized price becomes the button label.
            String value_btn = viewModel.getSelectedProduct().getValue().getPrice();
            btnAction.setText(value_btn);

            boolean purchased = viewModel.isPurchased(viewModel.getSelectedProduct().getValue().getSku());
            presenter.setLoading(purchased);
            if (purchased) {
                proButton.setVisibility(View.GONE);
                adPlayButton.setVisibility(View.GONE);
            }
        }

        viewModel.getPurchaseSuccess().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean purchase) {

                // Only a true emission acts; false leaves the screen unchanged.
                if (!purchase) {
                    return;
                }

                purchased = true;
                proButton.setVisibility(View.GONE);
                adPlayButton.setVisibility(View.GONE);
                presenter.setLoading(true);
                updateActionButton();
                setFreeTimeVisible(false);
                // Limited-free items keep purchaseSuccess true so that dismissal posts the refresh
                // event.
                if (presenter.isLimitedFree()) {
                    purchaseSuccess = true;
                }
            }
        });
        // Each change to the purchase records re-syncs ownership, redraws the button and
        // re-evaluates the countdown.
        viewModel.getPurchaseRecords().observe(getViewLifecycleOwner(), new Observer<List<PurchaseRecord>>() {
            @Override
            public void onChanged(List<PurchaseRecord> records) {

                syncPurchase();
                updateActionButton();
                setFreeTimeVisible(presenter.isLimitedFree());
            }
        });
    }

    public final void reloadData() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.INVISIBLE);

        // ViewModelProvider scoped to the activity returns the same instance on every retry, so
        // repeated reloads share its state.
        viewModel = new ViewModelProvider(requireActivity()).get(PayViewModel.class);

        observeData();

        presenter.startLoad(marketType, marketId);
    }

    public final boolean isOutFlag() {
        return outFlag;
    }

    /**
     * Only the exact title "REMOVE WATERMARK & LOGOROLL" gets a line break; any other title, empty
     * or null included, is returned unchanged.
     */
    public final String formatTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }

        if ("REMOVE WATERMARK & LOGOROLL".equals(title)) {
            return "REMOVE \n WATERMARK & LOGOROLL";
        }

        return title;
    }

    public final void updateProgressObserver() {
        // Before the presenter is ready there is no progress to follow, so only the state button
        // is drawn.
        if (!presenter.isReady()) {
            updateActionButton();
            return;
        }

        LiveData<Float> data = presenter.getProgress();
        // Observers are swapped only when the LiveData instance changes, so repeated calls never
        // register this fragment twice with observeForever.
        if (progressData != data) {
            if (progressData != null) {
                progressData.removeObserver(this);
            }

            progressData = data;
            if (progressData != null) {
                progressData.observeForever(this);
            }
        }

        // Pushes the current value at once, so the button is correct even before the next
        // emission.
        updateProgress(data == null ? null : data.getValue());
    }

    /**
     * Resets the text colour and background first, because updateProgress replaces them with white
     * text and the progress drawable. Unknown states only get that reset.
     */
    public final void updateActionButton() {
        int state = presenter.getPurchaseState();
        btnAction.setTextColor(btnAction.getContext().getColor(R.color.sticker_download_color));
        btnAction.setBackgroundResource(R.drawable.btn_bg_market_detail_action);
        switch (state) {
            case 0: // free
                adPlayButton.setVisibility(View.GONE);
                btnAction.setText(R.string.market_action_free);
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setEnabled(true);
                btnAction.setActivated(true);
                break;

            case 4:
                adPlayButton.setVisibility(View.GONE);
                // State 4 on a filter item also tells the filter store to refresh its downloaded
                // marks.
                if (isFiltersType())
                    LiveEventBus.get("store_filter_notify_downloaded_update").post(true);
                btnAction.setVisibility(View.VISIBLE);

                btnAction.setText(R.string.common_use);
                btnAction.setTextColor(ColorUtils.getColor(R.color.public_color_brand));
                btnAction.setEnabled(true);
                btnAction.setActivated(true);
                break;

            case 1: // limited
                adPlayButton.setVisibility(View.GONE);
                btnAction.setText(R.string.market_action_limited);
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setEnabled(true);
                btnAction.setActivated(true);
                break;

            case 2:
                // In state 2, only special languages on a filter item get the ad unlock button.
                if (isSpecialLanguage()) {
                    adPlayButton.setVisibility(View.VISIBLE);
                } else {
                    adPlayButton.setVisibility(View.GONE);
                }

                btnAction.setText(R.string.market_action_buy_separately);
                // A selected SKU's price replaces the generic buy-separately label.
                if (viewModel.getSelectedProduct().getValue() != null) {
                    String value_btn = viewModel.getSelectedProduct().getValue().getPrice();
                    btnAction.setText(value_btn);
                }

                btnAction.setVisibility(TemplateConfig.shouldHideAction() ? View.GONE : View.VISIBLE);
                btnAction.setEnabled(true);
                btnAction.setActivated(true);
                break;

            case 3:
                adPlayButton.setVisibility(View.GONE);
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setEnabled(true);
                btnAction.setActivated(true);
                btnAction.setText(R.string.market_action_purchase);
                break;

            default:
                break;
        }
    }

    /**
     * Null or negative progress restores the state button. A value of 1 or more also restores it
     * and, for filters, posts the downloaded event. Values in between draw the progress bar.
     */
    public final void updateProgress(Float progress) {
        if (btnAction == null) {
            return;
        }

        if (progress == null || progress < 0) {
            updateActionButton();
            return;
        }

        if (progress >= 1) {
            updateActionButton();
            if ("filters".equals(marketType))
                LiveEventBus.get("store_filter_notify_downloaded_update").post(true);
            return;
        }

        if (progressDrawable == null) {
            Context context = btnAction.getContext();
            progressDrawable = new RoundedProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_text_other_blue2),
                    ContextCompat.getColor(context, R.color.public_color_text_gray));
            progressDrawable.setRadius(ScreenUtils.dp2px(context, 8));
        }

        btnAction.setVisibility(View.VISIBLE);
        btnAction.setBackground(progressDrawable);

        // The cast truncates, so 0.375 becomes "37%"; Locale.US keeps the digits ASCII whatever
        // the device locale.
        String text = String.format(Locale.US, "%d%%", (int) (progress * 100));
        btnAction.setTextColor(Color.parseColor("#FFFFFF"));
        // The button is disabled while downloading, so a tap cannot start the action again.
        btnAction.setEnabled(false);
        btnAction.setActivated(true);

        progressDrawable.setProgress(progress);
        btnAction.setText(text);
    }

    /**
     * Safe to call after onDestroyView because it guards against a null view.
     */
    public final void setFreeTimeVisible(boolean visible) {
        if (freeTimeView == null) {
            return;
        }
        freeTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPurchase() {
        // Without a loaded SKU, billing cannot start, so a toast asks the user to check the server
        // instead.
        if (viewModel.getSelectedProduct().getValue() != null) {
            PurchaseManager.getInstance().launchBillingFlow2(viewModel.getSelectedProduct().getValue(), getActivity());
        } else {
            ToastUtils.showShort(getActivity(), ColorUtils.getString(R.string.check_google_server_tips));
        }
    }

    /**
     * When the countdown ends, the presenter's limited-free time is cleared and the button is
     * redrawn, normally leaving the free state.
     */
    @Override
    public void onFreeTimeEnd() {
        if (freeTimeView != null) {
            freeTimeView.stopCountDown();
            freeTimeView.setVisibility(View.GONE);
            //关闭免费试用
            presenter.clearLimitedFreeTime();
        }
        updateActionButton();
    }

    @Override
    public void onFailed() {
        Logger.debug(TAG, "onPayFailed");
    }

    @Override
    public void onCancelled() {
        Logger.debug(TAG, "onPayCancel");
    }

    /**
     * The channel event is sent whenever the callback fires with a non-empty channel, even if no
     * record matched.
     */
    @Override
    public void onPurchased(List<Purchase> purchases, int code) {
        handlePurchaseRecords(purchases);

        if (!TextUtils.isEmpty(channel)) {
            TrackEventUtils.trackEvent("ProPage_Data", "payment_channel_suc", channel);
        }
    }

    /**
     * An empty or null list changes nothing. Otherwise purchaseSuccess starts true, and each
     * record in state 1 (PURCHASED in the billing library) is handled.
     */
    public final void handlePurchaseRecords(List<Purchase> purchases) {
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }
        purchaseSuccess = true;

        for (Purchase record : purchases) {
            // 已购买
            if (record.getPurchaseState() == 1) {
                SkuDetails product = viewModel.getSelectedProduct().getValue();
                // Only a record for the selected SKU, while the view still exists, updates the
                // screen and starts the item's action.
                if (product != null
                        && record.getSkus().contains(product.getSku())
                        && getView() != null) {

                    // Regular purchases clear purchaseSuccess so that dismissal posts no refresh;
                    // limited-free purchases keep it true.
                    if (!presenter.isLimitedFree()) {
                        //非免费试用购买
                        purchaseSuccess = false;
                    }
                    // The whole list is converted, not only the matching record.
                    viewModel.addPurchaseRecords(PurchaseRecord.valueOfPurchase(purchases));

                    proButton.setVisibility(View.GONE);
                    btnAction.setText(R.string.market_action_purchase);
                    btnAction.setTextColor(Color.parseColor("#FF6654"));
                    btnAction.setBackgroundResource(R.drawable.background_marketdetail_vip);
                    presenter.setLoading(true);
                    presenter.recordView();
                    // Routes through onClick's action case, so presenter.onPurchaseClick runs as
                    // if the user had tapped the button.
                    btnAction.performClick();
                }

                // 消耗品  已经购买但是没有消耗
                if (!record.isAcknowledged()) {
                    PurchaseManager.getInstance().consumePurchase(record, this);
                }

                MarketItemDownloader bean = presenter.getDetail();

                if (bean != null && bean.getBean() != null) {
                    MarketCommonBean commonBean = bean.getBean();

                    // Later checks override earlier ones, so function wins over sticker and
                    // sticker wins over filter; the value stays empty if none match.
                    String storeType = "";
                    if (commonBean.isFilter()) {
                        storeType = "filter";
                    }
                    if (commonBean.isSticker()) {
                        storeType = "sticker";
                    }
                    if (commonBean.isFunction()) {
                        storeType = "function";
                    }

                    TrackEventUtils.trackPurchase(record, storeType, commonBean.getName());
                    trackPurchaseSuccess(commonBean);
                }
            }
        }

    }

    /**
     * The first matching host decides the event. Inside HomeActivity or TempActivity the method
     * always returns there, whether or not an event was sent. Parent-fragment branches fall
     * through to the next check when neither the id nor the type matches. Example: in
     * HomeActivity, a "filter" item with onlyKey "k" sends "project_filter_store_suc" with
     * "filter_k".
     */
    public final void trackPurchaseSuccess(MarketCommonBean bean) {
        Fragment parent = getParentFragment();
        if (getContext() instanceof HomeActivity) {
            if ("17".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "project_logo_rm_watermark_suc", "1");
                return;
            }
            if ("filter".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "project_filter_store_suc", "filter_" + bean.getOnlyKey());
                return;
            }
            return;
        }

        if (getContext() instanceof TempActivity) {
            if ("17".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "template_logo_rm_watermark_suc", "1");
            }
            return;
        }

        if (parent instanceof MarketFeaturedFragment) {
            if ("17".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature_suc", "remove_watermark");
                return;
            }
            if ("18".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature_suc", "1080p");
                return;
            }
            if ("sticker".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature_suc", "sticker_" + bean.getOnlyKey());
                return;
            }
            if ("filter".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_feature_suc", "filter_" + bean.getOnlyKey());
                return;
            }

        }

        if (parent instanceof MarketFunctionFragment) {

            if ("17".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_tools_suc", "remove_watermark");
                return;
            }
            if ("18".equals(bean.getId())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_tools_suc", "1080p");
                return;
            }

        }

        if (parent instanceof MarketStickerFragment) {
            if ("sticker".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_sticker_suc", bean.getId() + "-" + bean.getOnlyKey());
                return;
            }
        }

        if (parent instanceof MarketFilterFragment) {
            if ("filter".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "store_buy_filter_suc", "filter_" + bean.getOnlyKey());
                return;
            }
        }

        if (parent instanceof StickerFragment) {
            if ("sticker".equals(bean.getTypeName())) {
                TrackEventUtils.trackEvent("Store_Data", "project_sticker_store_suc", bean.getId() + "-" + bean.getOnlyKey());
                return;
            }
        }
    }

    /**
     * True only for filter items whose language is one of the three listed codes; every other item
     * returns false.
     */
    public final boolean isSpecialLanguage() {
        if (isFiltersType()) {
            String language = LayoutUtils.getLanguage();
            if ("in".equals(language)
                    || "hi".equals(language)
                    || "fil".equals(language)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Checks the presenter's loaded type rather than the marketType argument.
     */
    public final boolean isFiltersType() {
        return "filters".equals(presenter.getDetailType());
    }

    /**
     * Only logs the consume result code and token.
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult,
                  String purchaseToken) {
        Logger.debug(TAG,
                "onConsumeResponse code=" + billingResult.getResponseCode() + "  s=" + purchaseToken);

        billingResult.getResponseCode();
    }

    /**
     * Asks for confirmation first. On yes, with a live activity, it shows the loading dialog and
     * requests a rewarded ad; a failed request only closes the loading dialog, and the reward is
     * handled by rewardAdListener.
     */
    public final void showAdDialog() {
        ConfirmAdDialog.ConfirmListener callback = new ConfirmAdDialog.ConfirmListener() {

            @Override
            public void onChoice(boolean isShow) {
                if (isShow && getActivity() != null && !getActivity().isDestroyed()) {
                    dialog = DialogHelper.showLoading(getActivity(), "");

                    AdManager admob = AdManager.getInstance();
                    admob.showRewardedAd(getActivity(), new AdManager.RewardCallback() {
                        @Override
                        public void onFailure() {
                            DialogHelper.dismiss(dialog);
                        }

                        @Override
                        public void success() {
                        }
                    }, rewardAdListener);
                }
            }
        };

        ConfirmAdDialog dialogShow = new ConfirmAdDialog(getActivity(), callback);
        dialogShow.show();
    }

    /**
     * Turns rewarded-ad events into local unlocks, tracking events and handling of the loading
     * dialog.
     */
    private class RewardAdListener implements RewardAdManager.RewardAdInteractionListener {
        /**
         * Grants the item locally: the purchase is recorded with the current time, a matching
         * record is added to the view model, whose observer then redraws the button, and the
         * item's key is whitelisted.
         */
        public void onVideoComplete() {
            Logger.debug(TAG, "onUserEarnedReward!");
            TrackEventUtils.trackEvent("Ad_UI", "ad_finish", "ad_finish");

            MarketItemDownloader bean = presenter.getDetail();
            String adSuccessMessage = ColorUtils.getFormattedString(R.string.ad_rewarded_success, bean.getBean().getName());
            ToastUtils.showShort(getActivity(), adSuccessMessage);

            PurchaseManager.getInstance().recordPurchase(bean.getBean().getAndroid_purchase_id(), System.currentTimeMillis());
            PurchaseRecord purchaseRecord = PurchaseRecord.valueOf(bean.getBean().getAndroid_purchase_id(), System.currentTimeMillis());
            List<PurchaseRecord> purchases = new ArrayList<>();
            purchases.add(purchaseRecord);
            viewModel.addPurchaseRecords(purchases);

            DownloadStateManager.getInstance().addToWhitelist(bean.getBean().getOnlyKey());
        }

        public void onRewardVerify(boolean verified, int amount, String name) {
        }

        /**
         * Closes the loading dialog and uses the application context for the toast, so it works
         * even when the activity is gone.
         */
        public void onVideoError() {

            Logger.debug(TAG, "TTAD " + "onVideoError: ");
            DialogHelper.dismiss(dialog);
            String failedMessage = ColorUtils.getString(R.string.ad_rewarded_show_failed);
            ToastUtils.showShort(AppContext.getInstance().getContext(), failedMessage);
        }

        public void onSkippedVideo() {
        }

        public void onAdClose() {
        }

        /**
         * The ad is on screen, so the loading dialog is no longer needed.
         */
        public void onAdShow() {
            DialogHelper.dismiss(dialog);
            TrackEventUtils.trackEvent("operation_ad_expo", "ad_position", "store_filter");
        }

        public void onAdVideoBarClick() {
            TrackEventUtils.trackEvent("operation_ad_click", "ad_position", "store_filter");
        }
    }

    /**
     * Implemented by a parent fragment or an activity. onDetailRefresh follows a successful action
     * click, and onDetailPurchased is sent from showOwned, to the parent fragment only.
     */
    public interface DetailHost {

        /** Unless a host does more, a purchase refreshes it as a download does. */
        default void onDetailPurchased(MarketCommonBean bean) {
            onDetailRefresh();
        }

        /**
         * Called after the action button has started work, from both the parent fragment and the
         * activity when they implement this interface.
         */
        void onDetailRefresh();
    }


}
