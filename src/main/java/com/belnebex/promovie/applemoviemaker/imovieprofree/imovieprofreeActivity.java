/*
 * Home screen with a template page and a project page in a ViewPager, a promotion banner carousel,
 * and entry points for launch, push and share intents. Intents are routed by parseIntent,
 * handleWgpNotification and handleMessageIntent, in that order, from both initialize and
 * onNewIntent. Actions that need permissions go through presenter.requestPermission with a request
 * code. They end in handlePermissionGranted, reached from checkPermissions when nothing is denied
 * or from onRequestPermissionsResult when every permission is granted. Presenter callbacks push
 * projects, banners and templates into the shared HomeProjectViewModel. The fields projectList,
 * showProjects, fromShortcut and promoShown carry state between these paths.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.ActivityCompat;

import com.c.Action;
import com.d.BackDialog;
import com.g.GetData;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.ghfghfghfghfg.SettingiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.StoreiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesConfigBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.applemoviemaker.homepage.HomeProjectFragment;
import com.belnebex.promovie.applemoviemaker.homepage.fragment.TemplateHomeFragment;
import com.belnebex.promovie.applemoviemaker.iouyiyuuyyu.TutiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.view.banner.CycleModel;
import com.belnebex.promovie.applemoviemaker.view.banner.CycleView;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.utils.CollectionUtils;

import app.pro.feature.TemplateConfig;
import app.ui.testfloat.TrackTestFloatWindow;
import app.editor.main.common.launch.task.LaunchTaskManager;
import app.link.LinkUtils;
import app.editor.main.common.popup.guide.GuideDialogManager;
import app.rating.RatingManager;
import app.promo.pop.PromoManager;
import app.punchin.PunchManager;
import app.billing.PurchaseManager;
import app.billing.PurchaseUtils;
import app.ui.transition.ResourceGroup;
import app.ui.transition.ResourceFileItem;
import app.ui.transition.ResourceLoadTask;
import app.entitlement.DownloadStateManager;
import app.editor.main.constant.EditorConstants;
import app.dialog.PushMessageDialog;
import app.editor.main.ui.home.pager.HomePagerAdapter;
import app.template.widget.DurationScroller;
import app.home.presenter.HomePresenter;
import app.home.presenter.HomeProjectViewModel;
import app.editor.main.ui.home.view.HomeView;
import app.ui.tip.TipDialog;
import app.media.audio.ResourceManager;
import ui.base.BaseFragment;
import app.editor.main.ui.template.BillingPresenter;
import app.editor.main.ui.template.BillingView;
import app.templates.util.TemplateManager;
import app.editor.main.ui.template.banner.TemplateFilter;
import app.util.CameraUtils;
import app.util.ClickUtils;
import app.util.ProjectManager;
import app.util.StorageUtils;
import app.dialog2.LoadingDialog;
import app.ui.dialog.AlertDialog;
import app.config2.JsonUtils;
import app.logging2.Logger;
import ui.base.BaseActivity;
import app.lib.base.net.NetWorkUtils;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.lib.base.util.DebugUtils;
import app.util2.LauncherUtils;
import app.util2.PermissionUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.lib.base.util.ShortcutUtils;
import app.lib.base.util.StorageSettingsUtils;
import app.lifecycle.AppManager;
import app.core.AppContext;
import app.notify.stats.NotificationEventReporter;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Home screen activity. It hosts the template and project tabs, the promotion banner carousel,
 * push and deep-link entry points, permission-gated shortcuts and the billing callbacks. It
 * implements AcknowledgePurchaseResponseListener and ConsumeResponseListener so it can be passed as the acknowledge and consume callbacks.
 */
public class imovieprofreeActivity extends BaseActivity<HomePresenter>
        implements HomeView, AcknowledgePurchaseResponseListener, ConsumeResponseListener, BillingView {

    public static final String TAG = imovieprofreeActivity.class.getSimpleName();

    public static long lastClickTime;
    /**
     * Created and attached in initialize, then detached in onDestroy; its queryPurchases call
     * starts the purchase check at launch.
     */
    public BillingPresenter lifecycleHelper;
    /**
     * One list instance for the activity's life: onProjectsLoaded clears and refills it, and the
     * view model is handed this same instance. updateMoreButton and showTipIfNeeded read its size.
     */
    public ArrayList<Project> projectList = new ArrayList<>();
    /**
     * True while the project page (tab 1) is selected; it mirrors the "home_page_is_project"
     * preference, which the tab listener writes and initialize and onLocalTemplateLoaded read
     * back.
     */
    public boolean showProjects = false;
    public PopupWindow tipPopup;
    /**
     * Set in onStart from the promo pop result and possibly raised by checkRating. While it is
     * true, the rating prompt and the recover tip are skipped, so at most one of these is offered
     * per pass.
     */
    public boolean promoShown = false;
    /**
     * Built lazily on the first onStart and reused afterwards. It is added in every onStart and
     * removed in every onStop, so the purchase manager holds it only while the activity is
     * started.
     */
    public PurchaseManager.PurchaseCallback billingListener;
    /**
     * Replaced in onPromotionLoaded, pruned in place by updatePromotionBanners and sorted in place
     * by setupBanner, whose remove callback also deletes from it.
     */
    public List<PromotionConfig> promotionConfigs = new ArrayList<>();
    public HomeProjectViewModel homeViewModel;
    /**
     * Set only at the end of onProjectsLoaded, after that method's own tip check. The first load
     * therefore never shows the project tip; a later call such as the one in onResume can.
     */
    public boolean hasLoadedProjects;
    /**
     * Holds a share or view intent from parseIntent until permission request 10 is granted;
     * handlePermissionGranted then dispatches on its action.
     */
    public Intent sharedIntent;
    /**
     * Output URI returned by CameraUtils.captureVideo. onActivityResult falls back to it when the
     * camera result carries no data URI.
     */
    public Uri pendingUri;
    /**
     * Last value passed to purchaseProduct as types; the purchase listener appends it to its
     * success and failure tracking labels, e.g. 2 gives "success_id_2".
     */
    public int selectedPosition;
    /**
     * Read from the "key_from_shortcuts" extra on each intent with an action. It selects mode 11
     * when opening the editor or the media picker, and it is cleared by a true "event_add_click"
     * event or after a camera import.
     */
    public boolean fromShortcut;
    /**
     * Created on first show and then reused; hiding cancels it but keeps the instance.
     */
    public LoadingDialog loadingDialog;
    /**
     * Monitor held around every cycleView.setData call made from setupBanner and its remove
     * callback.
     */
    public final Object lock = new Object();

    public ViewGroup mCreateLayout;
    public LinearLayout home_more_project;
    public CardView homepageCamera;
    public TabLayout tabLayout;
    public AppCompatButton homepagePicture;
    public AppCompatButton homepagePip;
    public AppCompatButton homepageEffect;
    public ConstraintLayout rlBottom;
    public GifImageView homeVip;
    public LinearLayout llHot;
    public AppCompatButton homepageSpeed;
    public ConstraintLayout cl_homepage;
    public ViewPager vpHome;
    public CycleView cycleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_homepage;
    }

    @Override
    public void initialize() {
        // Copies the current VIP state into DownloadStateManager first; updatePromotionBanners
        // later reads it from there to decide whether to drop the check-in banner.
        DownloadStateManager.getInstance().setVip(PurchaseUtils.isVip());
        // Starts with an empty importer media list; the camera path in onActivityResult fills it
        // again with a single item.
        ResourceManager.obtainImporter().clearMediaList();
        registerEvents();
        // Intent handlers run in this order because handleMessageIntent finishes with
        // setIntent(null); the two before it must read the extras first.
        parseIntent(getIntent());
        handleWgpNotification();
        handleMessageIntent();
        // Restores the tab chosen in the previous session; the default is the template tab.
        showProjects = PrefsUtils.getBoolean("home_page_is_project", false);
        // Two titles indexed by tab position, so the loop expects the layout to define no more
        // than two tabs.
        String[] titles={getString(R.string.home_template), getString(R.string.home_project)};
        for (int i = 0; i <tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tv = new TextView(this);
            // Text size is converted to pixels by hand, so 16dp at density 3 is set as 48 px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dp2px(this,16));
            tv.setTextColor(getResources().getColorStateList(R.color.color_tab_item));
            tv.getPaint().setFakeBoldText(true);
            tv.setText(titles[i]);
            // Only the second tab gets the 56dp horizontal margins, which space it away from the
            // first tab.
            if(i==1){
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = ScreenUtils.dp2px(this, 56);
                layoutParams.setMargins(margin,0,margin,0);
                tv.setLayoutParams(layoutParams);
            }
            tab.setCustomView(tv);

        }
        if (showProjects) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
        } else {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }
        presenter.loadProjects();
        presenter.loadTemplates();
        lifecycleHelper = new BillingPresenter();
        lifecycleHelper.attach(this);
        lifecycleHelper.queryPurchases();
        // VIP users refresh purchases right away. Others are refreshed when an "event_pro_inited"
        // event with true arrives, see registerEvents.
        if (PurchaseUtils.isVip()) {
            presenter.refreshPurchases();
        }
        // Launch tasks run only when the remote switch value is exactly 1.
        if (TemplateConfig.getLaunchTaskSwitch() == 1L) {
            LaunchTaskManager.getInstance().run(this);
        }
        createLauncherShortcut();
        loadDefaultTransition();
    }

    /**
     * 推送通知栏埋点
     */
    public final void trackNotificationClick() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        int type = bundle.getInt("type", 0);
        if (type == 0) {
            TrackEventUtils.trackEvent("System_Data",
                    "notification_click", "notification_click_message");
        } else if (type == 1) {
            TrackEventUtils.trackEvent("System_Data",
                    "notification_click", "notification_click_letter");
        }
    }

    /**
     * 处理inAPP message
     */
    public final void handleMessageIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String messageType = bundle.getString("messageKey", "none");
                Logger.debug(TAG, String.valueOf(messageType));
                switch (messageType) {
                    case "10001":
                        openPremium();
                        break;
                    case "20001":
                        StoreiMovieActivity.start(this);
                        break;
                    case "20002":
                        StoreiMovieActivity.startStickers(this);
                        break;
                    case "20003":
                        StoreiMovieActivity.startBackgrounds(this);
                        break;
                    case "20004":
                        StoreiMovieActivity.startFonts(this);
                        break;
                    case "20005":
                        // The dialog title falls back to the app name when the extra is missing;
                        // content and URL fall back to empty strings.
                        String title = bundle.getString("messageTitle", getString(R.string.app_name));
                        String content = bundle.getString("messageContent", "");
                        String url = bundle.getString("messageUrl", "");
                        PushMessageDialog dialog = new PushMessageDialog(this, 1);
                        dialog.setContent(title, content, url);
                        dialog.show();
                        break;
                    case "20006":
                        // 跳转网页链接
                        String pageUrl = bundle.getString("messageUrl", "");
                        // Only URLs beginning with "http", which includes "https", are opened; an
                        // empty or other-scheme URL does nothing.
                        if (pageUrl.startsWith("http")) {
                            LinkUtils.openBrowser(this, pageUrl);
                        }
                        break;
                    case "20007":
                        RatingManager.getInstance().showRatingDialog(this, false, null);
                        break;
                    case "20008":
                        startActivity(new Intent(this, iMoviedfgdfMainActivity.class));
                        break;
                    case "20009":
                        String templateId = bundle.getString("messageTemplateId", "");
                        // Uses homeViewModel, which setupViews creates, so this case needs
                        // setupViews to have run before the intent is handled.
                        homeViewModel.getTemplateId().setValue(templateId);
                        break;
                    case "20010":
                        String resType = bundle.getString("messageMarketResType", "");
                        String resId = bundle.getString("messageMarketResId", "");
                        // Both the resource type and the resource id must be non-empty; when they
                        // are, the premium page opens.
                        if (!TextUtils.isEmpty(resType) && !TextUtils.isEmpty(resId)) {
                            getSupportFragmentManager();
                            Action.intentToPremium(this);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // After this, getIntent returns null, so this method, handleWgpNotification and
        // trackNotificationClick find nothing until onNewIntent stores a new intent.
        setIntent(null);

        // Runs on every call, with or without a message intent, and records an event whenever the
        // app's notifications are disabled.
        boolean notificationEnable = StorageUtils.areNotificationsEnabled(this);
        if (!notificationEnable) {
            TrackEventUtils.trackEvent(
                    "System_Data", "Push_page", "notification_close");
        }
    }

    /**
     * 处理WGP通知
     */
    public final void handleWgpNotification() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String notificationJson = intent.getExtras().getString("wgpNotification");
        if (TextUtils.isEmpty(notificationJson)) {
            return;
        }
        WGPNotification bean = JsonUtils.fromJson(notificationJson, WGPNotification.class);
        int popType = bean.getPopType();
        // 1: 不需要弹框
        if (popType == 1) {
            return;
        }
        if (popType == 2 || popType == 3) {
            PushMessageDialog dialog = new PushMessageDialog(this, 2);
            dialog.setContent(bean.getTitle(), bean.getRemark(), bean.getH5Url());
            dialog.show();
            // 上传唯一id
            NotificationEventReporter.instance.reportReadEvent(bean.getNid());
        }
    }

    @Override
    public void setupViews() {
        // The Action calls come first and do not use the views configured below.
        Action.showBanner(this);
        Action.clickButtonPremiumMain(this);
        Action.clickButtonProjectMain(this);
        // Applies only to one device model string with a navigation bar. setMargins works in
        // pixels, so the hot row and the bottom bar both get a 5 px bottom margin.
        if("Pixel 2".equals(StorageUtils.getModel())&&StorageUtils.hasNavBar(this)){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llHot.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 5);
            ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) rlBottom.getLayoutParams();
            bottomParams.setMargins(0, 0, 0, 5);
        }
        presenter.setProjectManager(ProjectManager.getInstance());
        // The view model is scoped to this activity, so the pager fragments can get the same
        // instance; every homeViewModel use elsewhere in the class depends on this line having
        // run.
        homeViewModel = new ViewModelProvider(this).get(HomeProjectViewModel.class);
        // An empty popup whose content is set later by showProjectTips. Because it is never null
        // after this, dismissTip always finds an instance.
        tipPopup = new PopupWindow();
        setupViewPager();
        TrackEventUtils.trackEvent("Expose_data", "Project_expose", "project-expo");

    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    /**
     * 处理Intent
     */
    public final void parseIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        Logger.error("1718test", "parseLink, data == " + intent.getDataString());
        fromShortcut = intent.getBooleanExtra("key_from_shortcuts", false);
        switch (intent.getAction()) {
            case "action_from_new":
                // Simulates a tap on the create layout, so the click listener attached to it runs
                // as for a user tap; the view must already be bound.
                mCreateLayout.performClick();
                break;
            // Deep link whose "page" query parameter chooses the target. "home" stays on this
            // screen, "pro" opens premium, "album" and "camera" simulate taps on the create layout
            // and camera card, and "template" starts the template screen. A missing URI or an
            // unknown page does nothing.
            case "editorfree.polo.link.INTERLINK":
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                String page = uri.getQueryParameter("page");
                if ("home".equals(page)) {
                    // 首页
                } else if ("pro".equals(page)) {
                    // 购买页
                    boolean isFromBanner = intent.getBooleanExtra("from_banner", false);
                    if (isFromBanner) {
                    }
                    Action.intentToPremium(this);
                } else if ("album".equals(page)) {
                    mCreateLayout.performClick();
                } else if ("camera".equals(page)) {
                    homepageCamera.performClick();
                } else if ("template".equals(page)) {
                    startActivity(new Intent(this, iMoviedfgdfMainActivity.class));
                }
                break;
            case Intent.ACTION_SEND_MULTIPLE:
            case Intent.ACTION_SEND:
            case Intent.ACTION_VIEW:
                // The intent is kept until storage permission (request 10) is granted, and the
                // promo and purchase managers are released first.
                sharedIntent = intent;
                releaseResources();
                // 分享进入的需要请求权限
                presenter.requestPermission(10);
                break;
        }
    }

    /**
     * 设置组件
     */
    public final void setupViewPager() {
        // 反射调用mScroller设置成我们自己的
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(vpHome.getContext(), new AccelerateInterpolator());
            mScroller.set(vpHome, scroller);
            scroller.setDuration(250);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Page order fixes positions: 0 is templates and 1 is projects. The tab listener,
        // showTipIfNeeded and refreshTemplateFragment all rely on these indices.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(TemplateHomeFragment.newInstance());
        fragments.add(HomeProjectFragment.newInstance());
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), 0, fragments);
        vpHome.setAdapter(pagerAdapter);

        // Binds the tabs to the pager pages, so swiping and tab taps stay in step.
        tabLayout.setupWithViewPager(vpHome);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            /**
             * tab选中
             * @param tab 选中的布局
             */
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 persists the template choice and tells the view model. Position 1
                // does the same for projects and also closes the project tip, which marks it as
                // seen.
                if (tab.getPosition() == 0) {
                    showProjects = false;
                    PrefsUtils.putBoolean("home_page_is_project", false);
                    homeViewModel.getShowProject().setValue(false);
                    TrackEventUtils.trackEvent("page_flow", "template", "0");
                } else if (tab.getPosition() == 1) {
                    showProjects = true;
                    PrefsUtils.putBoolean("home_page_is_project", true);
                    homeViewModel.getShowProject().setValue(true);
                    dismissTip();
                    TrackEventUtils.trackEvent("page_flow", "project", "0");
                }
                // Re-evaluated on each change, because the more-projects button is shown only on
                // the project page.
                updateMoreButton();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated during
        // creation; the two Action/GetData calls also run before the base class starts.
        setTheme(R.style.AppTheme);
        GetData.showFullAds(this,"start_app");
        Action.loadNativeBackApp(imovieprofreeActivity.this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Observers are bound to this activity's lifecycle. All five project-change events trigger a
     * full project reload. The recover-tip event shows its tip only if no promo was shown. A true
     * add-click event clears fromShortcut. A true pro-init event refreshes purchases, and a null
     * value is ignored by the explicit check.
     */
    public final void registerEvents() {
        LiveEventBus.get("save_project_success", Project.class).observe(this, this::onProjectChanged);
        LiveEventBus.get("rename_project_success", Project.class).observe(this, this::onProjectChanged);
        LiveEventBus.get("copy_project_success", Project.class).observe(this, this::onProjectChanged);
        LiveEventBus.get("delete_project_success", Project.class).observe(this, this::onProjectChanged);
        LiveEventBus.get("project_export_success", Project.class).observe(this, this::onProjectChanged);
        LiveEventBus.get("recover_old_video_has_tip").observe(this, value -> {
            if (!promoShown) {
                checkRecoverTip();
            }
        });
        LiveEventBus.get("event_add_click", Boolean.class).observe(this, clicked -> {
            if (clicked) {
                fromShortcut = false;
            }
        });
        LiveEventBus.get("event_pro_inited", Boolean.class).observe(this, inited -> {
            if (inited != null && inited) {
                presenter.refreshPurchases();
            }
        });
    }

    /**
     * The changed project itself is ignored; the whole list is reloaded and delivered again
     * through onProjectsLoaded.
     */
    public final void onProjectChanged(Project project) {
        presenter.loadProjects();
    }

    /**
     * Adds a launcher shortcut once, only on brands LauncherUtils does not restrict and only while
     * the "key_launcher_shortcuts" flag is false. On API 26 and later it goes through permission
     * request 9. Below that it checks and creates the shortcut on a background executor and sets
     * the flag only if creation succeeded, so a failed attempt is tried again on the next launch.
     */
    public final void createLauncherShortcut() {
        if (LauncherUtils.isNotRestrictedBrand() && !PrefsUtils.getBoolean("key_launcher_shortcuts", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                presenter.requestPermission(9);
            } else {
                AppContext.getInstance().getExecutor().execute(() -> {
                    if (!ShortcutUtils.hasShortcut(AppContext.getInstance().getContext(), ColorUtils.getString(R.string.app_name))
                            && ShortcutUtils.createShortcut(AppContext.getInstance().getContext(), getPackageName())) {
                        PrefsUtils.putBoolean("key_launcher_shortcuts", true);
                    }
                });
            }
        }
    }

    /**
     * Returns whether the rating prompt appeared, so the caller can store it in promoShown; the
     * exposure is tracked only when it did.
     */
    public final boolean checkRating() {
        boolean shown = RatingManager.getInstance().showRating(this,true);
        if (shown) {
            TrackEventUtils.trackEvent("Rating_UI", "Rating_expose", "Rating_3days");
        }
        return shown;
    }

    /**
     * The "recover_old_video_has_tip" preference is raised outside this class. When it is true,
     * the tip is shown non-cancellable by outside touch and the flag is cleared, so later calls
     * return false until it is raised again.
     */
    public final boolean checkRecoverTip() {
        final String key = "recover_old_video_has_tip";
        boolean shown = PrefsUtils.getBoolean(key, false);
        if (shown) {
            String text = getString(R.string.recover_old_project);
            TipDialog dialog = new TipDialog(this);
            dialog.setTip(text);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            PrefsUtils.putBoolean(key, false);
        }
        return shown;
    }

    /**
     * 释放资源
     */
    public final void releaseResources() {
        PromoManager.getInstance().release();
        PurchaseManager.getInstance().release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(intent);
        handleWgpNotification();
        handleMessageIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Promo pop slot 1. Its result is kept so that later rating and recover-tip checks stay
        // quiet when a promo appeared.
        promoShown = PromoManager.getInstance().tryShowPop(this, 1);
        // 更新Banner状态
        updatePromotionBanners(true);

        if (billingListener == null) {
            billingListener = new PurchaseManager.PurchaseCallback() {
                @Override
                public void onPurchased(List<Purchase> list, int resultCode) {
                    // Only result code 1 is tracked as a promotion-banner purchase; every other
                    // code returns silently.
                    if (resultCode != 1) {
                        return;
                    }
                    TrackEventUtils.trackEvent("promotion_banner",
                            "promotion_banner_perchase", "success_id_" + selectedPosition);

                    // An empty list or a null first entry stops after the success event; otherwise
                    // the first purchase and its first SKU are reported.
                    if (CollectionUtils.isEmpty(list) || list.get(0) == null) {
                        return;
                    }
                    Purchase purchase = list.get(0);
                    TrackEventUtils.trackPurchase(purchase, "pro", purchase.getSkus().get(0));
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onFailed() {
                    TrackEventUtils.trackEvent("promotion_banner",
                            "promotion_banner_perchase", "fail_id_" + selectedPosition);
                }
            };
        }
        PurchaseManager.getInstance().addListener(billingListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with addListener in onStart, so repeated start/stop cycles do not leave extra
        // registrations behind.
        PurchaseManager.getInstance().removeListener(billingListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingPresenter helper = lifecycleHelper;
        if (helper != null) {
            helper.detach();
        }
    }

    /**
     * 按需显示项目文件提示
     */
    public final void showTipIfNeeded() {
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab == null) {
            return;
        }
        // 首次进入项目文件的提示
        if (hasLoadedProjects && !showProjects && !projectList.isEmpty()) {
            showProjectTips(tab.view);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否触发按键为back键
            showBackDialog(getString(R.string.twice_back_exit),3000);
            return true;
        } else {
            // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }
    }

    public void showBackDialog(String msg,int time){
        new BackDialog(this).show();
    }

    /**
     * Closes the tip and records it as seen. Because tipPopup is non-null after setupViews,
     * selecting the project tab records it as seen even if the tip never appeared.
     */
    public final void dismissTip() {
        PopupWindow tipPopup = this.tipPopup;
        if (tipPopup != null) {
            tipPopup.dismiss();
            PrefsUtils.putBoolean("pop_home_project_file", true);
        }
    }

    /**
     * 展示项目文件的提示信息
     * @param view 位于的view
     */
    public final void showProjectTips(View view) {
        if (PrefsUtils.getBoolean("pop_home_project_file", false)) {
            return;
        }
        int width = ScreenUtils.dp2px(this, 180);
        int height = ScreenUtils.dp2px(this, 56);
        View pop = LayoutInflater.from(this).inflate(R.layout.layout_project_files_tips, null);
        TextView content = pop.findViewById(R.id.tv_guide_content);
        // Rewrites the event to raw screen coordinates and feeds it back to the activity, so a
        // touch on the popup still reaches the views beneath it; the popup consumes the original
        // event.
        pop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,  MotionEvent event) {
                event.setLocation(event.getRawX(), event.getRawY());
                dispatchTouchEvent(event);
                return true;
            }
        });
        content.setText(highlightText(ColorUtils.getString(R.string.pop_here),
                ColorUtils.getString(R.string.pop_home_project_file)));
        tipPopup.setContentView(pop);
        tipPopup.setWidth(width);
        tipPopup.setHeight(height);
        tipPopup.setOutsideTouchable(true);
        // Offsets are 40dp right and -(height + 8dp) down, which lifts the popup above the
        // anchor's bottom edge. At density 2 the height is 112 px and the y offset is -112 - 16 =
        // -128 px.
        tipPopup.showAsDropDown(view, ScreenUtils.dp2px(this, 40), -height - ScreenUtils.dp2px(this, 8));
    }

    /**
     * Colors the first occurrence of tag in content with the brand color. For example, tag "here"
     * in "Tap here" spans 4 to 8. If tag is absent, indexOf gives -1 and the text is returned
     * without a span.
     */
    public final SpannableString highlightText(String tag, String content) {
        SpannableString spannable = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(getColor(R.color.public_color_brand));
        int tagStart = content.indexOf(tag);
        int tagEnd = tagStart + tag.length();

        if (tagStart >= 0) {
            spannable.setSpan(foregroundColorSpan, tagStart, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Visible only when the project page is active and at least one project exists; otherwise
     * GONE, so it takes no layout space.
     */
    public final void updateMoreButton() {
        if (projectList.size() > 0 && showProjects) {
            home_more_project.setVisibility(View.VISIBLE);
        } else {
            home_more_project.setVisibility(View.GONE);
        }
    }

    /**
     * Works only while page 0 is current: true hides the template fragment and false shows it
     * again. On page 1 nothing happens. The parameter shadows the showProjects field.
     */
    public final void refreshTemplateFragment(boolean showProjects) {
        int showItem = vpHome.getCurrentItem();
        if (showItem == 0) {
            // The tag format is the one FragmentPagerAdapter gives its pages.
            TemplateHomeFragment fragment = (TemplateHomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":" + showItem);
            if (fragment != null) {
                if (showProjects) {
                    fragment.onFragmentInvisible();
                } else {
                    fragment.onFragmentVisible();
                }
            }
        }
    }

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, imovieprofreeActivity.class);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void openProjectEditor(String projectPath) {
        // Mode 11 marks an edit started from the launcher shortcut; other opens use mode 0.
        if (fromShortcut) {
            HomeActivity.start(this, projectPath, 11);
        } else {
            HomeActivity.start(this, projectPath, 0);
        }
    }

    @Override
    public void openEditor(String newProjectPath, boolean templateType) {
        // Template projects open with mode 12 and the others with mode 13.
        HomeActivity.start(this, newProjectPath, templateType ? 12 : 13);
    }

    @Override
    public void onTemplateConfigLoaded(TemplatesConfigBean bean) {
        try {
            if (bean != null) {
                if (null != bean.whitelist && bean.whitelist.size() > 0) {
                    TemplateFilter.setWhitelist((String[]) bean.whitelist.toArray(new String[bean.whitelist.size()]));
                }

                if (null != bean.blacklist && bean.blacklist.size() > 0) {
                    TemplateFilter.setBlacklist((String[]) bean.blacklist.toArray(new String[bean.blacklist.size()]));
                }
            }
            presenter.loadTemplates();
        } catch (Exception e) {
            Logger.error(TAG, "load template config error");
        }
    }

    @Override
    public void onProjectsLoaded(ArrayList<Project> projects) {
        projectList.clear();
        projectList.addAll(projects);
        homeViewModel.getProjects().setValue(projectList);
        homeViewModel.getLoading().setValue(true);
        updateMoreButton();
        showTipIfNeeded();
        hasLoadedProjects = true;
    }

    @Override
    public void onBannerLoaded(TemplatesBannerBean bean) {
        List<TemplatesBannerBean.BannerConfigBean> list = TemplateManager.buildBannerConfigs(bean);
        homeViewModel.getBanners().setValue(list);
    }

    @Override
    public void onLocalTemplateLoaded(TemplatesLocalBean bean) {
        showProjects = PrefsUtils.getBoolean("home_page_is_project", false);
        TemplatesBannerBean templateBannerLocalBean = TemplateManager.loadBannerConfig();
        List<TemplatesBannerBean.BannerConfigBean> list = TemplateManager.buildBannerConfigs(templateBannerLocalBean);
        if (!NetWorkUtils.isConnected(this)) {
            homeViewModel.getBanners().setValue(list);
        }
        homeViewModel.getLocalTemplates().setValue(bean);

        GuideDialogManager.getInstance().show(this, dialog -> {
            if (!promoShown) {
                promoShown = checkRating();
            }
            if (!promoShown) {
                checkRecoverTip();
            }
        });

        checkNewUserStatus();

        new Handler().postDelayed(() -> presenter.loadTemplatesData(this), 3000L);
    }

    /**
     * 判断新老用户，安装时间达到远端定义的天数为老用户，否则为新用户
     */
    public final void checkNewUserStatus() {
        PackageInfo packageInfo = StorageUtils.getAppPackageInfo();
        if (null != packageInfo){
            long firstInstallTime = packageInfo.firstInstallTime;
            String remoteDefJson = TemplateConfig.getRemoteDefJson();
            Logger.debug(TAG, "remoteDefJson --> " + remoteDefJson);
            if (TextUtils.isEmpty(remoteDefJson)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(remoteDefJson);
                long userDays = jsonObject.getLong("num");
                if (DebugUtils.isDebug()) {
                    ToastUtils.showText(this, "远端定义新用户天数:" + userDays + "天");
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Days are turned into milliseconds with a long constant (86400000 per day), so
                // large day counts are multiplied in long arithmetic.
                boolean newUser = (currentTimeMillis - firstInstallTime) >= (userDays * 86400000L);
                if (DebugUtils.isDebug()) {
                    ToastUtils.showText(this, "是否是新用户:" + !newUser);
                }
                PrefsUtils.putBoolean("user_status_promotion", !newUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            PrefsUtils.putBoolean("user_status_promotion", true);
        }
    }

    @Override
    public void onStorageInsufficient(ArrayList<MediaResourceInfo> mediaResourceInfoList, boolean isShare) {
        String section = StorageUtils.formatFileSize(StorageUtils.getAvailableStorage());
        TrackEventUtils.trackEvent("import_storage_toast",
                "import_storage", section);
        TrackEventUtils.trackEvent("import_storage_toast",
                "import_channel", "system");
        TrackEventUtils.trackEvent("im_ex_storage_popup",
                "im_ex_type", "import");
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
        builder.setMessageRes(R.string.free_space_dialog_content);
        builder.setPositiveButton(R.string.free_space_dialog_manager, (dialog, which) -> {
            TrackEventUtils.trackEvent("im_ex_storage_popup_manage",
                    "im_ex_type", "import");
            StorageSettingsUtils.openStorageSettings(imovieprofreeActivity.this);
        });
        builder.setNegativeButton(R.string.free_space_dialog_continue, (dialog, which) -> {
            TrackEventUtils.trackEvent("im_ex_storage_popup_continue",
                    "im_ex_type", "import");
            if (null != presenter) {
                presenter.createProjectFromMedia(mediaResourceInfoList, isShare);
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public void onPromotionLoaded(List<PromotionConfig> configList) {
        this.promotionConfigs = configList;
        updatePromotionBanners(false);
        setupBanner(promotionConfigs);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        Logger.debug(TAG, "onAcknowledgePurchaseResponse " + result);
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        Logger.debug(TAG, "onConsumeResponse " + result);
    }

    @Override
    public void onPurchasesQueried(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    PurchaseManager.getInstance().acknowledgePurchase2(purchase, (AcknowledgePurchaseResponseListener) this);
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    PurchaseManager.getInstance().consumePurchase(purchase, (ConsumeResponseListener) this);
                }
            }
        }
    }

    @Override
    public void purchaseProduct(SkuDetails productDetail, int types) {
        selectedPosition = types;
        PurchaseManager.getInstance().launchBillingFlowWithMode(productDetail, this, 1);
    }

    @Override
    public void checkPermissions(String[] permissions, int requestCode) {
        String[] deniedPermissions = PermissionUtils.getDeniedPermissions(this, permissions);
        if (deniedPermissions.length < 1) {
            handlePermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void showLoadingDialog(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, true);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        trackNotificationClick();
        presenter.fetchBanners();
        showTipIfNeeded();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = true;
        if (grantResults.length < 1) {
            allGranted = false;
        } else {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (!allGranted) {
            ToastUtils.show(this, R.string.require_permission_tips);
            return;
        }
        handlePermissionGranted(requestCode);
    }

    /**
     * 权限通过后的处理
     */
    public final void handlePermissionGranted(int requestCode) {
        switch (requestCode) {
            case 1: {
                if (fromShortcut) {
                    AddiMovieActivity.start(this, 11);
                } else {
                    AddiMovieActivity.startNewProject(this);
                }
                break;
            }
            case 2: {
                // The capture URI is kept because onActivityResult may get no data URI back from
                // the camera.
                pendingUri = CameraUtils.captureVideo(this);
                break;
            }
            case 3: {
                StoreiMovieActivity.start(this);
                break;
            }
            case 4: {
                LiveEventBus.get("template_permissions_check", Boolean.class).post(true);
                break;
            }
            case 9: {
                // API 26+: the launcher pins it; ShoiMovieReceiver sets the flag on its answer
                if (!ShortcutUtils.hasShortcut(this, ColorUtils.getString(R.string.app_name))) {
                    ShortcutUtils.createShortcut(this, getPackageName());
                }
                break;
            }
            case 1101: {
                AddiMovieActivity.startForEffect(this);
                break;
            }
            case 1102: {
                AddiMovieActivity.startForSpeed(this);
                break;
            }
            case 1103: {
                AddiMovieActivity.startForPip(this);
                break;
            }
            case 1104: {
                AddiMovieActivity.startForPicture(this);
                break;
            }
            case 1105: {
                AddiMovieActivity.startForSplicing(this);
                break;
            }
            case 10: {
                if (sharedIntent == null || sharedIntent.getAction() == null) {
                    return;
                }
                // Multiple shared items are passed with false and a single share with true; a view
                // intent is opened as a file.
                switch (sharedIntent.getAction()) {
                    case Intent.ACTION_SEND_MULTIPLE:
                        presenter.handleShareIntent(sharedIntent, false);
                        break;
                    case Intent.ACTION_SEND:
                        presenter.handleShareIntent(sharedIntent, true);
                        break;
                    case Intent.ACTION_VIEW:
                        presenter.handleOpenIntent(sharedIntent);
                        break;
                    default:
                        break;
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 拍摄返回
        if (requestCode == CameraUtils.requestCode) {
            Uri uri = data != null && data.getData() != null ? data.getData() : pendingUri;
            if (uri != null) {
                MediaResourceInfo mediaResourceInfo = CameraUtils.buildResourceInfo(uri);
                List<MediaResourceInfo> datas = new ArrayList<>();
                datas.add(mediaResourceInfo);
                ResourceManager.obtainImporter().setMediaList(datas);
                presenter.createProject(mediaResourceInfo.path);
                TrackEventUtils.trackEvent("Import_Data",
                        "Import_Num", fromShortcut ? "system" : "main_camera");
                fromShortcut = false;
                TrackEventUtils.trackEvent(
                        "project_import_num", "import", "0");
            }
        }
    }

    public void onClick(View v) {
        // Quick repeat taps are ignored before any routing, so one tap cannot start two screens or
        // two permission requests.
        boolean fastClick = ClickUtils.isFastClick();
        if (fastClick) {
            return;
        }
        switch (v.getId()) {
            // 首页的页面跳转
            case R.id.home_guide:
                startActivity(new Intent(this, TutiMovieActivity.class));
                TrackEventUtils.trackEvent("Tutorial_UI", "Tutorial_expose", "Tutorial_click_edit");
                TrackEventUtils.trackEvent("help-page", "help-page", "help-main");
                break;

            // Request code 1 leads, after permission, to the new-project picker in
            // handlePermissionGranted.
            case R.id.homepage_create:
                // 创建项目
                presenter.requestPermission(1);
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_new");
                break;

            case R.id.home_setting:
                // 跳转设置页面
                startActivity(new Intent(this,SettingiMovieActivity.class));
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_setting");
                break;

            case R.id.home_vip:
                openPremium();
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_pro");
                break;

            // Code 2 starts video capture once permission is granted; the result comes back in
            // onActivityResult.
            case R.id.cv_camera:
                //打开相机
                presenter.requestPermission(2);
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_camera");
                break;

            case R.id.cv_store:
                //打开素材商店
                presenter.requestPermission(3);
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_store");
                break;

            case R.id.home_more_project:
                // 进入项目页面
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_more");
                ProjectListiOmvieActivity.start(this, 1);
                break;

            // Codes 1101 to 1105 each open the media picker in a different editing mode after
            // permission; splicing (1105) records no tracking event.
            case R.id.homepage_speed:
                TrackEventUtils.trackEvent("main_page", "shortcut_menu", "speed");
                presenter.requestPermission(1102);
                break;

            case R.id.homepage_effect:
                TrackEventUtils.trackEvent("main_page", "shortcut_menu", "effect");
                presenter.requestPermission(1101);
                break;

            case R.id.homepage_picture:
                TrackEventUtils.trackEvent("main_page", "shortcut_menu", "picture");
                presenter.requestPermission(1104);
                break;
            case R.id.homepage_pip:
                TrackEventUtils.trackEvent("main_page", "shortcut_menu", "pip");
                presenter.requestPermission(1103);
                break;
            case R.id.homepage_splicing:
                presenter.requestPermission(1105);
                break;
            default:
                break;
        }
    }



    public void openPremium() {
        Action.intentToPremium(this);
    }

    public void showDebugTrackFloatWindow() {
        if (!DebugUtils.isDebug()) {
            return;
        }
        TrackTestFloatWindow.show();
    }

    /**
     * Loads resource groups in the background task and takes the first group with id
     * "internal_transition_motion" that has items. Its first item's data path becomes the global
     * default splicing transition; if no such group exists, the default is left unchanged.
     */
    public final void loadDefaultTransition() {
        ResourceLoadTask.start(result -> {
            if (CollectionUtils.isEmpty(result)) {
                return;
            }
            for (int i = 0; i < result.size(); i++) {
                ResourceGroup classify = result.get(i);
                if (classify == null || !"internal_transition_motion".equals(classify.getId())
                        || CollectionUtils.isEmpty(classify.getItems())) {
                    continue;
                }
                List<ResourceFileItem> list = classify.getItems();
                if (CollectionUtils.isEmpty(list)) {
                    continue;
                }
                EditorConstants.DEFAULT_SPLICING_TRANS_PATH = list.get(0).getDataPath();
                Logger.debug(TAG,
                        "DEFAULT_SPLICING_TRANS_PATH = " + EditorConstants.DEFAULT_SPLICING_TRANS_PATH);
                break;
            }
        });
    }

    /**
     * 显示Banner
     */
    public final void setupBanner(List<PromotionConfig> configList) {
        if (CollectionUtils.isEmpty(configList)) {
            return;
        }
        // 按照order值排序
        configList.sort(new Comparator<PromotionConfig>() {
            @Override
            public int compare(PromotionConfig o1, PromotionConfig o2) {
                // Arguments are swapped to sort high order first; Integer.compare avoids the
                // overflow that subtraction could cause.
                return Integer.compare(o2.getOrder(), o1.getOrder());
            }
        });
        // 最终展示的滑动banner
        final List<CycleModel> promotionBanners = new ArrayList<CycleModel>();
        final List<PromotionConfig> shownConfigs = new ArrayList<PromotionConfig>();
        for (PromotionConfig config : configList) {
            PromotionConfig.BannerConfigBean bannerConfig = config.getBanner_config();
            if (bannerConfig == null) {
                continue;
            }
            // 首先判断该banner的跳转链接
            String jumpUrl = bannerConfig.getJump_url();
            int jumpType = LinkUtils.getLinkType(jumpUrl);
            // For link type 4, only links whose "type" query is "banner" are shown, as a model
            // keyed by config id; other type-4 links are left out of the carousel.
            if (jumpType == 4) {
                // 找到该链接中的标志位, 判断该banner类型
                Uri uri = Uri.parse(jumpUrl);
                String type = uri.getQueryParameter("type");
                if ("banner".equals(type)) {
                    promotionBanners.add(new CycleModel(String.valueOf(config.getId()), true));
                    shownConfigs.add(config);
                }
            } else {
                String imageUrl = bannerConfig.getImg_url();
                // Any other link type is shown as an image banner with an empty id, so
                // onRemoveItem can match it only with an empty removeId.
                promotionBanners.add(new CycleModel("", imageUrl));
                shownConfigs.add(config);
            }
        }
        cycleView.setAlignParentCenter(24);
        cycleView.setIsHasWheel(true);
        cycleView.setCycleViewListener(new CycleView.CycleViewListener() {
            @Override
            public void onItemClick(int position) {
                //注意避免多次重复点击
                boolean fastClick = ClickUtils.isFastClick();
                if (fastClick) {
                    return;
                }
                Logger.debug(TAG, "cycleView itemClick：" + position);
                // A position past the shown configs is ignored rather than indexed.
                if (position >= shownConfigs.size()) {
                    return;
                }
                PromotionConfig config = shownConfigs.get(position);
                PromotionConfig.BannerConfigBean bannerConfig = config.getBanner_config();
                if (bannerConfig != null) {
                    TrackEventUtils.trackEvent(
                            "promotion_banner",
                            "promotion_banner_click",
                            "banner_id_" + config.getId());
                    // The click goes to the presenter, which handles the banner's jump, after a
                    // click event is tracked.
                    presenter.handleBannerClick(imovieprofreeActivity.this, config);
                }
            }

            @Override
            public void onSelectItem(int position) {
                // Exposure is tracked once per selection, with the same position guard as clicks.
                if (position >= shownConfigs.size()) {
                    return;
                }
                PromotionConfig config = shownConfigs.get(position);
                PromotionConfig.BannerConfigBean bannerConfig = config.getBanner_config();
                if (bannerConfig != null) {
                    TrackEventUtils.trackEvent(
                            "promotion_banner",
                            "promotion_banner_expose",
                            "banner_id_" + config.getId());
                }
            }

            @Override
            public void onRemoveItem(String removeId) {
                // 从配置里边删除
                for (Iterator<PromotionConfig> iterator = configList.iterator();
                     iterator.hasNext(); ) {
                    PromotionConfig config = iterator.next();
                    // Removes the first config whose id matches, from the displayed configs as
                    // well, which keeps them aligned with the displayed positions.
                    if (String.valueOf(config.getId()).equals(removeId)) {
                        iterator.remove();
                        shownConfigs.remove(config);
                        break;
                    }
                }
                // 从模型里也删除
                for (Iterator<CycleModel> iterator = promotionBanners.iterator();
                     iterator.hasNext(); ) {
                    CycleModel model = iterator.next();
                    if (model.getId().equals(removeId)) {
                        iterator.remove();
                        synchronized (lock) {
                            // 更新模型到banner: the remaining models replace the current data.
                            cycleView.setData(promotionBanners);
                        }
                        break;
                    }
                }
            }
        });

        // The initial data set happens after the listener is attached, under the same lock as the
        // remove callback.
        synchronized (lock) {
            cycleView.setData(promotionBanners);
        }
    }

    /**
     * 更新内置Banner配置数据
     * @param needsRefresh 是否需要刷新banner
     */
    public final void updatePromotionBanners(boolean needsRefresh) {
        // Drops the Punchin banner for VIP users, for users who redeemed it and for past
        // subscribers. The banner is rebuilt only when something was removed and needsRefresh is
        // true. Configs without a banner_config are skipped.
        if (CollectionUtils.isEmpty(promotionConfigs)) {
            return;
        }
        // Becomes true only when a config was removed, and the carousel is rebuilt only then.
        boolean differentFromLocal = false;
        Iterator<PromotionConfig> iterator = promotionConfigs.iterator();
        while (iterator.hasNext()) {
            final PromotionConfig config = iterator.next();
            PromotionConfig.BannerConfigBean bannerConfig = config.getBanner_config();
            if (bannerConfig == null) {
                continue;
            }
            String jumpUrl = bannerConfig.getJump_url();
            if (TextUtils.isEmpty(jumpUrl)) {
                continue;
            }
            int jumpType = LinkUtils.getLinkType(jumpUrl);
            // Only link type 3 with a non-empty "page" query can be removed, and only when the
            // page is "Punchin".
            if (jumpType == 3) {
                Uri uri = Uri.parse(jumpUrl);
                String page = uri.getQueryParameter("page");
                if (TextUtils.isEmpty(page)) {
                    continue;
                }
                if ("Punchin".equals(page)
                        && (DownloadStateManager.getInstance().isVip()
                        || PunchManager.getInstance().isRedeemed(config.getId())
                        || PurchaseUtils.hasEverSubsPro())) {
                    Logger.debug(TAG, "ResourceStateManager.getInstance().isVip() =" + DownloadStateManager.getInstance().isVip());
                    Logger.debug(TAG, "PunchManager.getInstance().isRedeemed(config.getId() =" + PunchManager.getInstance().isRedeemed(config.getId()));
                    Logger.debug(TAG, "IsVipUserUtils.hasEverSubsPro() =" + PurchaseUtils.hasEverSubsPro());
                    Logger.debug(TAG, "删除签到banner");
                    differentFromLocal = true;
                    // The iterator removes in place from promotionConfigs, so the change stays for
                    // later calls.
                    iterator.remove();
                }
            }
        }
        if (!differentFromLocal) {
            return;
        }
        // With false, the caller is expected to build the carousel itself, as onPromotionLoaded
        // does right after.
        if (!needsRefresh) {
            return;
        }
        // 刷新状态并刷新banner
        setupBanner(promotionConfigs);
    }
    @Override
    public void onRestart() {
        super.onRestart();
        presenter.loadTemplates();
        presenter.refreshBanner();
    }
}
