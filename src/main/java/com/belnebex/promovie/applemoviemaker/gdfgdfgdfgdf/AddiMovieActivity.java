/*
 * Lets the user pick videos, images or colors from device albums and hands the picks to the
 * editor, to a template, or back to the calling screen. The launch code in the "add_resource_from"
 * extra is read in initViews and sets the selection mode, the tab pages, the bottom bar shown and
 * the path taken when the screen finishes. The presenter loads albums and resources and reports
 * back through the AddResourceView callbacks, which copy the data into this activity's lists and
 * publish it through the shared AddResourceViewModel that the tab fragments read. Picks pass
 * through handleResourceSelected, which keeps an ordered selection list, fills template clip
 * slots, or starts a one-clip import on the shared ResourceManager importer; that importer's
 * listener, set in bindResourceListener, drives the progress dialog and the final step. Template
 * mode can also show one-time guide overlays, added straight onto the window's decor view and
 * guarded by PrefsUtils flags.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.c.Action;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view.ReplaceImageDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.dfsd.TempActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.splicing.SplicingEditActivity;
import com.belnebex.promovie.imovieaction.market.bean.MarketSelectedBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;

import app.logging2.Logger;
import app.toast.ToastUtils;
import ui.base.BaseFragment;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.lib.base.util.StorageSettingsUtils;
import app.pro.feature.TemplateConfig;
import core.editor.app.module.base.BaseMvpActivity;
import app.base.EmptyObserver;
import e.e.a.e.g.pip.VideoExportManager;
import app.media.picker.ClipAdapter;
import app.media.picker.ProjectPagerAdapter;
import e.e.a.e.l.model.AlbumItem;
import e.e.a.e.l.model.TemplateClip;
import app.ui.tip.TipDialog;
import app.media.audio.AddResourcePresenter;
import app.media.audio.AddResourceView;
import app.media.audio.AddResourceViewModel;
import app.media.audio.ResourceManager;
import app.util.ClickUtils;
import app.util.LayoutUtils;
import app.util.StorageUtils;
import app.util.StringUtils;
import app.dialog2.ImportProgressDialog;
import app.dialog2.LoadingDialog;
import app.ui.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements AddResourceView so the presenter can push album lists, resources, template clips,
 * storage checks and import results back into this screen.
 */
public class AddiMovieActivity extends BaseMvpActivity<AddResourcePresenter> implements AddResourceView {

    public String tag = AddiMovieActivity.class.getSimpleName();
    /**
     * Launch code from the "add_resource_from" extra, 0 when absent. It picks the select mode, the
     * tab set, which bottom bar is visible and the branch taken in finishWithResult, and it is
     * also the result code for several finish paths.
     */
    public int fromType;
    // 1 单选，2 多选，3 模板添加，4 限时裁剪，6 单个片段
    public int selectMode;
    /**
     * Running photo count in select mode 2, raised in handleResourceSelected and lowered in
     * removeResource, and published through viewModel.getSelectedIndex.
     */
    public int photoCount;
    /**
     * Running video count in select mode 2; types 2 and 16 count here, and the value is published
     * through viewModel.getSelectedVideo.
     */
    public int videoCount;
    /**
     * Index into imageAlbums of the album now shown; the folder dialog gets it to mark the current
     * folder.
     */
    public int selectedImageIndex;
    /**
     * Index into videoAlbums of the album now shown, passed to the folder dialog in the same way.
     */
    public int selectedVideoIndex;
    /**
     * Album selected each time the image folder list is refilled, so a reload goes back to this
     * album rather than the one last chosen.
     */
    public int initialImageIndex = 0;
    /**
     * Album selected each time the video folder list is refilled, including reloads started by the
     * media observer.
     */
    public int initialVideoIndex = 0;
    /**
     * Read from the "add_resource_home_pip_album" extra with a default of 0, and passed to
     * VideoExportManager.applySelection when fromType is 1201, 1202 or 1203.
     */
    public int homePipAlbum;
    /**
     * Only read for fromType 7. It is compared directly with info.duration, so it must use the
     * same units, and it is returned as "select_resource_limit_trim".
     */
    public long limitDuration;
    /**
     * The tab titles serve as labels and also as keys: onPageSelected and onClickEvent find the
     * tab type by comparing strings with these fields, so two equal titles could not be told
     * apart.
     */
    public String imageTitle;
    public String videoTitle;
    public String colorTitle;
    /**
     * Template file from the intent. In template mode it is loaded in initClipAdapter and later
     * passed to createProjectFromTemplate.
     */
    public String templatePath;
    public String templateId;
    /**
     * Template state from the intent, default 0, only passed on to
     * presenter.createProjectFromTemplate.
     */
    public int templateState;
    /**
     * Set only by startForTemplateFromDialog. It goes to TempActivity.launchEditor and triggers an
     * extra tracking event in onGoClick.
     */
    public boolean fromFirstDialog;
    public AddResourceViewModel viewModel;
    /**
     * Created in initData and refilled by showAlbumFolders; it holds the image folders for the
     * folder dialog.
     */
    public ArrayList<AlbumItem> imageAlbums;
    public ArrayList<AlbumItem> videoAlbums;
    /**
     * Despite its name, it is filled by showTemplateResources and published as the view model's
     * color list.
     */
    public ArrayList<MediaResourceInfo> imageResources;
    /**
     * Filled by showMediaResources and published through viewModel.getImageAlbums.
     */
    public ArrayList<MediaResourceInfo> videoResources;
    /**
     * Parallel to tabTitles: index i in both is pager page i, and flyClipToTarget looks up the
     * fragment of the current page by that index.
     */
    public ArrayList<BaseFragment> fragments;
    public List<String> tabTitles;
    /**
     * Picks in the order made for modes 1 and 2. Each entry's index field holds its 1-based
     * position and is renumbered after a removal.
     */
    public List<MediaResourceInfo> selectedResources;
    public ContentObserver mediaObserver;
    /**
     * Number of template slots cleared since the last report; trackTemplateDeleteEvents sends it
     * and sets it back to zero.
     */
    public int deleteCount;
    public String templateName;
    /**
     * Set when the template go button is clicked and used as the start of the time range tracked
     * when the import dialog is cancelled.
     */
    public long importStartTime;
    /**
     * Parcelable from startForMarket, null for other launches, and passed on to the editor in
     * showProjectReady.
     */
    public MarketSelectedBean marketSelected;

    public AppCompatButton btnResourceAdd;
    public AppCompatButton btnResourcePhoto;
    public TextView tvTips;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ResourceFolderDialog folderDialog;
    /**
     * Tip strings cycled by handleMessage. Each tip shown is moved from the head to the tail, so
     * the queue rotates.
     */
    public LinkedList<String> tipMessages = new LinkedList<>();
    public LoadingDialog loadingDialog;
    public ImportProgressDialog importDialog;
    public ConstraintLayout cl_add_layout;

    //template add
    public AppCompatImageView ivClose;
    public ConstraintLayout cl_template_layout;
    public TextView tv_clip_count;
    public RecyclerView rv_bottom_select;
    public AppCompatButton btn_template_resource_photo;
    public AppCompatButton btn_template_go;
    public TrimVideoDialog trimDialog;
    public ReplaceImageDialog replaceImageDialog;
    /**
     * The same list instance is given to ClipAdapter, so any change to it must be followed by a
     * notify call on clipAdapter.
     */
    public List<TemplateClip> templateClips;
    public ClipAdapter clipAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_resource;
    }

    /**
     * Starts the picker without waiting for a result and has no fast-click guard; the type becomes
     * fromType.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", type);
        activity.startActivity(intent);
    }

    /**
     * Code 1203, like 1201 and 1202 below, selects single-select mode and finishes through
     * VideoExportManager with the given album id.
     */
    public static void startPipColor(Activity activity, int pipAlbumId) {
        startWithPipAlbum(activity, 1203, pipAlbumId);
    }

    public static void startPipImage(Activity activity, int pipAlbumId) {
        startWithPipAlbum(activity, 1202, pipAlbumId);
    }

    public static void startPipVideo(Activity activity, int pipAlbumId) {
        startWithPipAlbum(activity, 1201, pipAlbumId);
    }

    public static void startForEffect(Activity activity) {
        start(activity, 1101);
    }

    public static void startForPip(Activity activity) {
        start(activity, 1103);
    }

    public static void startForSpeed(Activity activity) {
        start(activity, 1102);
    }

    public static void startForSplicing(Activity activity) {
        start(activity, 1105);
    }

    /**
     * Same as start(activity, 1); getImportChannel reports code 1 as "new_project".
     */
    public static void startNewProject(Activity activity) {
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", 1);
        activity.startActivity(intent);
    }

    /**
     * The request code equals the launch code 15, and finishWithResult returns 15 as the result
     * code after handing selectedResources to the importer. Returns false, launching nothing, when
     * the click comes too fast after the last one.
     */
    public static boolean startForResources(Activity activity) {
        if (ClickUtils.isFastClick()) return false;
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", 15);
        activity.startActivityForResult(intent, 15);
        return true;
    }

    /**
     * Code 14 runs single-clip mode: the picked item is imported alone and returned through
     * finishWithSelectedClip.
     */
    public static boolean startForSingleClip(Activity activity) {
        if (ClickUtils.isFastClick()) return false;
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", 14);
        activity.startActivityForResult(intent, 14);
        return true;
    }

    /**
     * Shared by the three pip starters; the album id travels as a separate extra and is read into
     * homePipAlbum.
     */
    public static void startWithPipAlbum(Activity activity, int type, int pipAlbumId) {
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", type);
        intent.putExtra("add_resource_home_pip_album", pipAlbumId);
        activity.startActivity(intent);
    }

    public static void startForPicture(Activity activity) {
        start(activity, 1104);
    }

    public static void startForMainAdd(Activity activity) {
        startForResult(activity, 3);
    }

    public static void startForCanvas(Activity activity) {
        startForResult(activity, 2);
    }

    /**
     * The request code and the launch code are the same value, and setResult in finishWithResult
     * uses fromType, so the caller gets back the code it sent.
     */
    public static boolean startForResult(Activity activity, int type) {
        if (ClickUtils.isFastClick()) return false;
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", type);
        activity.startActivityForResult(intent, type);
        return true;
    }

    /**
     * Trim mode, code 7: limitTrim is stored as limitDuration, and any video shorter than it is
     * rejected in handleResourceSelected.
     */
    public static boolean startForTrim(Activity activity, long limitTrim) {
        if (ClickUtils.isFastClick()) return false;
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", 7);
        intent.putExtra("add_resource_limit_trim", limitTrim);
        activity.startActivityForResult(intent, 7);
        return true;
    }

    /**
     * There is no fast-click guard here, so this always returns true. The bean is read back in
     * initViews and passed on to the editor in showProjectReady.
     */
    public static boolean startForMarket(Activity activity, MarketSelectedBean bean) {
        Intent intent = new Intent(activity, AddiMovieActivity.class);
        intent.putExtra("add_resource_from", 9);
        intent.putExtra("market_selected_id", bean);
        activity.startActivityForResult(intent, 9);
        return true;
    }

    /**
     * Launches template mode, code 6. It returns false and does nothing on a fast click or an
     * empty template path; the path is needed because initClipAdapter loads the template from it.
     */
    public static boolean startForTemplate(Context context, String templatePath, String templateId,
                                           String templateName, int templateState) {
        if (!ClickUtils.isFastClick() && !TextUtils.isEmpty(templatePath)) {
            Intent intent = new Intent(context, AddiMovieActivity.class);
            intent.putExtra("add_resource_from", 6);
            intent.putExtra("add_resource_template_path", templatePath);
            intent.putExtra("add_resource_template_id", templateId);
            intent.putExtra("add_resource_template_state", templateState);
            intent.putExtra("add_resource_template_name", templateName);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Same launch as startForTemplate with the from_first_dialog flag added; it reports nothing
     * back to the caller.
     */
    public static void startForTemplateFromDialog(Context context, String templatePath, String templateId,
                                                  String templateName, int templateState, boolean fromFirstDialog) {
        if (!ClickUtils.isFastClick() && !TextUtils.isEmpty(templatePath)) {
            Intent intent = new Intent(context, AddiMovieActivity.class);
            intent.putExtra("from_first_dialog", fromFirstDialog);
            intent.putExtra("add_resource_from", 6);
            intent.putExtra("add_resource_template_path", templatePath);
            intent.putExtra("add_resource_template_id", templateId);
            intent.putExtra("add_resource_template_state", templateState);
            intent.putExtra("add_resource_template_name", templateName);
            context.startActivity(intent);
        }
    }

    @Override
    public AddResourcePresenter createPresenter() {
        return new AddResourcePresenter();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String msgTip = tipMessages.pop();
            if (!TextUtils.isEmpty(msgTip) && tvTips != null) {
                tvTips.setText(msgTip);
                tipMessages.addLast(msgTip);
            }
            sendEmptyMessageDelayed(1, 5000L);
        }
    }

    @Override
    public void initViews() {
        Action.showBanner(this);
        Logger.info("1718test", "initContentView");
        deleteCount = 0;
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        selectedResources = new ArrayList<>();
        templateClips = new ArrayList<>();
        videoTitle = getResources().getString(R.string.add_resource_video);
        imageTitle = getResources().getString(R.string.add_resource_image);
        colorTitle = getResources().getString(R.string.add_resource_color);
        marketSelected = getIntent().getParcelableExtra("market_selected_id");
        fromFirstDialog = getIntent().getBooleanExtra("from_first_dialog", false);
        fromType = getIntent().getIntExtra("add_resource_from", 0);
        homePipAlbum = getIntent().getIntExtra("add_resource_home_pip_album", 0);
        templatePath = getIntent().getStringExtra("add_resource_template_path");
        templateId = getIntent().getStringExtra("add_resource_template_id");
        templateState = getIntent().getIntExtra("add_resource_template_state", 0);
        templateName = getIntent().getStringExtra("add_resource_template_name");
        // A missing template name falls back to a resource string, so tracking keys and fragment
        // arguments never get null or empty text from the intent.
        if (TextUtils.isEmpty(templateName)) {
            templateName = ColorUtils.getString(R.string.temp_detail_title);
        }

        // Example: fromType 1202 gives mode 1, 6 gives 3, 7 gives 4 and reads the trim limit, 14
        // gives 6, and any other code such as 9 or 1105 gives multi-select mode 2.
        if (fromType == 2 || fromType == 4 || fromType == 5
                || fromType == 1201 || fromType == 1202 || fromType == 1203) {
            selectMode = 1;
        } else if (fromType == 6) {
            selectMode = 3;
        } else if (fromType == 7) {
            selectMode = 4;
            limitDuration = getIntent().getLongExtra("add_resource_limit_trim", 0L);
        } else if (fromType == 14) {
            selectMode = 6;
        } else {
            selectMode = 2;
        }

        Logger.debug(tag, "initContentView: currentFromType = " + fromType);
        // Codes 2, 4 and 1102 get a single page; code 4 passes mode 5 to its fragment even though
        // selectMode is 1. Every other code gets the video, image and color pages in that order,
        // and the color tab is flagged only for code 3.
        if (fromType == 2) {
            fragments.add(ShowResourceFragment.newInstance(1, selectMode));
            tabTitles.add(imageTitle);
        } else if (fromType == 4) {
            fragments.add(ShowResourceFragment.newInstance(2, 5));
            tabTitles.add(videoTitle);
        } else if (fromType == 1102) {
            fragments.add(ShowResourceFragment.newInstance(2, selectMode));
            tabTitles.add(videoTitle);
        } else {
            boolean hasColor = fromType == 3;
            fragments.add(ShowResourceFragment.newInstanceWithTemplate(2, selectMode, templateId, templateName, hasColor));
            fragments.add(ShowResourceFragment.newInstanceWithTemplate(1, selectMode, templateId, templateName, hasColor));
            fragments.add(ShowOtherFragment.newInstance(selectMode, templateId, templateName, hasColor));
            tabTitles.add(videoTitle);
            tabTitles.add(imageTitle);
            tabTitles.add(colorTitle);
        }

        // Template mode shows the clip-slot bar and binds the importer listener. Trim and
        // single-clip modes hide both bars but keep the template folder button and the listener.
        // All other modes use the plain add bar, starting with a disabled import button.
        if (fromType == 6) {
            //template add
            cl_add_layout.setVisibility(View.GONE);
            cl_template_layout.setVisibility(View.VISIBLE);
            btn_template_resource_photo.setVisibility(View.VISIBLE);
            initClipAdapter(templatePath);
            bindResourceListener();
        } else if (fromType == 7 || fromType == 14) {
            cl_add_layout.setVisibility(View.GONE);
            cl_template_layout.setVisibility(View.GONE);
            btn_template_resource_photo.setVisibility(View.VISIBLE);
            bindResourceListener();
        } else {
            cl_template_layout.setVisibility(View.GONE);
            cl_add_layout.setVisibility(View.VISIBLE);
            btn_template_resource_photo.setVisibility(View.GONE);
            updateImportButton(0);
        }

        initViewPager();
        registerMediaObserver();

        // In template mode with guides on, the pager opens on page 1 until the step1 guide flag
        // has been stored.
        if (fromType == 6 && TemplateConfig.isGuideEnabled()) {
            if (viewPager != null) {
                if (PrefsUtils.getBoolean("template_guide_v505_step1", false)) {
                    if (fromType == 1104 || fromType == 1202 || (fromType == 1203 && fragments.size() > 2)) {
                        if (fromType == 1203) {
                            viewPager.setCurrentItem(2);
                        } else {
                            viewPager.setCurrentItem(1);
                        }
                    }
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        } else if (fromType == 1104 || fromType == 1202 || (fromType == 1203 && fragments.size() > 2)) {
            if (viewPager != null) {
                if (fromType == 1203) {
                    viewPager.setCurrentItem(2);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        }

    }

    @Override
    public void initData() {
        // Collections are created here, after initViews, because the presenter loads below can
        // call back into the showXxx methods, which clear and fill these lists.
        viewModel = new ViewModelProvider(this).get(AddResourceViewModel.class);
        videoAlbums = new ArrayList<>();
        imageAlbums = new ArrayList<>();
        videoResources = new ArrayList<>();
        imageResources = new ArrayList<>();
        // Fills the rotation queue with two tips; onResume starts cycling them through message 1.
        Collections.addAll(tipMessages,
                getString(R.string.select_material_tips_more_than_three),
                getString(R.string.select_material_tips_picture_imported));
        // Each load reports back through the AddResourceView callbacks, which need the lists
        // created just above.
        presenter.loadAlbums();
        presenter.loadAlbumFolders();
        presenter.loadMediaResources();
        presenter.loadTemplateResources();
    }

    /**
     * 初始化ViewPager和Tab
     */
    public final void initViewPager() {
        // The same fragments and tabTitles lists back the adapter, so a page index also indexes
        // tabTitles in the listener below.
        ProjectPagerAdapter adapter = new ProjectPagerAdapter(getSupportFragmentManager(), 1, fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // With at most three pages, a limit of 2 keeps every page fragment alive, so switching
        // tabs does not recreate the lists and their views stay available to flyClipToTarget.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The color tab has no folder dialog, so its folder button is hidden. In the plain
                // add bar the import button then takes the full width with MATCH_PARENT; other
                // tabs put back width 0, which in a ConstraintLayout means match constraints
                // beside the folder button.
                String tabTitle = tabTitles.get(position);
                if (tabTitle.equals(colorTitle)) {
                    if (fromType != 6 && fromType != 7 && fromType != 14) {
                        btnResourcePhoto.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnResourceAdd.getLayoutParams();
                        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                        btnResourceAdd.setLayoutParams(layoutParams);
                    } else {
                        btn_template_resource_photo.setVisibility(View.GONE);
                    }
                } else {
                    if (fromType != 6 && fromType != 7 && fromType != 14) {
                        btnResourcePhoto.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnResourceAdd.getLayoutParams();
                        layoutParams.width = 0;
                        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                        btnResourceAdd.setLayoutParams(layoutParams);
                    } else {
                        btn_template_resource_photo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * registerContentObserver
     */
    public final void registerMediaObserver() {
        // Only the external video collection is watched, without descendants, and a change reloads
        // only the video albums.
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // new Handler() uses the calling thread's looper, so onChange runs on that thread and can
        // call the presenter directly.
        mediaObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                presenter.loadAlbums();
            }
        };
        getContentResolver().registerContentObserver(videoUri, false, mediaObserver);
    }

    /**
     * Tracking is for template mode only. The template key is sent each time, but the delete count
     * only when it is above zero, and the count is reset after it is sent.
     */
    public final void trackTemplateDeleteEvents() {
        if (fromType != 6) return;
        TrackEventUtils.trackEvent("tem_album_clips_delete", "template_name", templateId + "_" + templateName);
        if (deleteCount > 0) {
            TrackEventUtils.trackEvent("tem_album_clips_delete", "delete_nums", String.valueOf(deleteCount));
            deleteCount = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // 引导遮罩显示时屏蔽返回
        if ((maskTop != null && maskTop.isAttachedToWindow())
                || (maskBottom != null && maskBottom.isAttachedToWindow())
                || (maskButton != null && maskButton.isAttachedToWindow())) {
            return;
        }
        // Clears the media list held by the shared importer before leaving, so a later screen does
        // not pick up this screen's list.
        ResourceManager.obtainImporter().clearMediaList();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The animators are stopped first, since their listeners touch views and the decor view of
        // this activity.
        cancelGuideAnimator();

        if (flyAnimator != null && flyAnimator.isRunning()) {
            flyAnimator.cancel();
        }
        super.onDestroy();
        // The observer registered in registerMediaObserver is removed here.
        getContentResolver().unregisterContentObserver(mediaObserver);
    }

    /**
     * 返回键，模板添加的时候首先需要弹窗确认
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In template mode back goes through confirmExitTemplate, and returning true stops the
        // default handling; other modes use the normal key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromType == 6) {
            confirmExitTemplate();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public final void bindResourceListener() {
        // The importer comes from a static accessor and keeps a single listener, so this screen's
        // callbacks replace any earlier ones. It is bound only for codes 6, 7 and 14.
        ResourceManager.obtainImporter().setListener(new ResourceManager.ImportListener() {
            @Override
            public void onIdle() {
                dismissImportDialog();
            }

            @Override
            public void onImportResult(boolean valid, int ratio) {
                // Without an open progress dialog the result is ignored. Template mode moves on to
                // building the project; trim and single-clip modes close the dialog and return the
                // clip to the caller.
                if (importDialog == null) return;
                importDialog.setProgress(ColorUtils.getString(R.string.import_video), 100);
                if (fromType == 6) {
                    presenter.createProjectFromTemplate(templatePath, templateId, templateName, templateClips, templateState);
                } else if (fromType == 7 || fromType == 14) {
                    dismissImportDialog();
                    finishWithSelectedClip(fromType);
                }
            }

            @Override
            public void onStart() {
                showImportDialog();
            }

            @Override
            public void onProgress(boolean invalid, int ratio, String outPath, String errMsg) {
                // When the flag is true the progress bar is updated with ratio; when it is false
                // errMsg is shown instead.
                if (importDialog != null) {
                    if (invalid) {
                        importDialog.setProgress(ColorUtils.getString(R.string.import_video), ratio);
                    } else {
                        importDialog.setMessage(errMsg);
                    }
                }
            }

            @Override
            public void onImportEnd(boolean invalid, int ratio) {
                // If the activity is already finishing, the failure tip is not shown, since a
                // dialog cannot be shown on a finishing window.
                dismissImportDialog();
                if (isFinishing()) return;

                TipDialog tipDialog = new TipDialog(AddiMovieActivity.this);
                tipDialog.setMessage(getResources().getString(R.string.transcode_failed_tip));
                tipDialog.show();
                tipDialog.setOnDismissListener(dialog -> {
                    // presenter.getView() being null means the view has been detached, so the clip
                    // slots are left alone.
                    if (presenter.getView() == null) return;
                    if (fromType == 6) {
                        //先把模板处理一下
                        for (TemplateClip clip : templateClips) {
                            if (clip.getMediaResourceInfo() == null) {
                                continue;
                            }

                            // Damaged clips are emptied so the user must pick again. Then the go
                            // button is disabled and the list scrolls to the first empty slot.
                            if (clip.getMediaResourceInfo().isDamaged) {
                                clip.setMediaResourceInfo(null);
                            }
                        }
                        clipAdapter.notifyDataSetChanged();
                        btn_template_go.setEnabled(false);
                        int count = clipAdapter.selectFirstEmpty();
                        rv_bottom_select.smoothScrollToPosition(count);
                    }
                });
            }
        });
    }

    /**
     * 通知媒体资源的改变，用于更新UI
     */
    public void removeResource(MediaResourceInfo mr) {
        // Renumbers the remaining picks from 1. Example: A(1), B(2), C(3) with B removed gives
        // A(1), C(2), and the count and import button show 2. Only modes 1 and 2 are handled;
        // types 2 and 16 lower the video count and types 1 and 4 lower the photo count.
        int total;
        int size;
        if (selectMode == 1) {
            selectedResources.remove(mr);
            for (int i = 0; i < selectedResources.size(); i++) {
                MediaResourceInfo info = selectedResources.get(i);
                info.index = i + 1;
            }
            total = selectedResources.size();
            size = total;
            viewModel.getCount().setValue(size);
            updateImportButton(total);
        } else if (selectMode == 2) {
            selectedResources.remove(mr);
            for (int i = 0; i < selectedResources.size(); i++) {
                MediaResourceInfo info = selectedResources.get(i);
                info.index = i + 1;
            }

            total = selectedResources.size();
            size = total;
            viewModel.getCount().setValue(size);
            if (mr.type == 2 || mr.type == 16) {
                viewModel.getSelectedVideo().setValue(--videoCount);
            }
            if (mr.type == 1 || mr.type == 4) {
                viewModel.getSelectedIndex().setValue(--photoCount);
            }
            updateImportButton(total);
        }
    }

    /**
     * 关闭加载弹窗和导入弹窗
     */
    @Override
    public void onImportFailed() {
        // Both dialogs are closed so a failed import does not leave the screen blocked.
        setLoading(false);
        dismissImportDialog();
    }

    /**
     * 模板添加，添加资源到template，清空之前的
     *
     * @param clips 片段列表
     */
    @Override
    public void showTemplateClips(List<TemplateClip> clips) {
        // The adapter shares templateClips, so the list is refilled in place rather than replaced,
        // followed by a full refresh.
        templateClips.clear();
        templateClips.addAll(clips);
        clipAdapter.notifyDataSetChanged();

        //刷新clip数量
        String clipTip = ColorUtils.formatString(R.string.template_add_clip, new Object[]{clips.size()});
        tv_clip_count.setText(clipTip);

        if (TemplateConfig.isGuideEnabled() && !PrefsUtils.getBoolean("template_guide_v505_step1", false)) {
            //第一次进入展示动画
            needFlyAnimation = true;
            // post() delays the guide until the clip bar has been laid out, because showAddGuide
            // reads screen positions and child views.
            rv_bottom_select.post(this::showAddGuide);
        }
    }

    public final void handleBack() {
        // The tracking call runs after onBackPressed has started finishing, and it only sends
        // events in template mode.
        onBackPressed();
        trackTemplateEvent("album_back", "album_back");
    }

    @Override
    public void showTemplateResources(ArrayList<MediaResourceInfo> imageResources) {
        // The data is copied into this activity's own list and then published through the view
        // model.
        this.imageResources.clear();
        this.imageResources.addAll(imageResources);
        viewModel.getColorList().setValue(this.imageResources);
    }

    @Override
    public void showMediaResources(ArrayList<MediaResourceInfo> videoResources) {
        this.videoResources.clear();
        this.videoResources.addAll(videoResources);
        viewModel.getImageAlbums().setValue(this.videoResources);
    }

    /**
     * 获取所有的视频目录
     */
    @Override
    public void showAlbumList(ArrayList<AlbumItem> albums) {
        // Refilling always goes back to initialVideoIndex, so a media change shows that album
        // again.
        videoAlbums.clear();
        videoAlbums.addAll(albums);
        onVideoAlbumSelected(initialVideoIndex);
    }

    /**
     * 获取所有的图片目录
     */
    @Override
    public void showAlbumFolders(ArrayList<AlbumItem> albums) {
        imageAlbums.clear();
        imageAlbums.addAll(albums);
        onImageAlbumSelected(initialImageIndex);
    }

    @Override
    public void setLoading(boolean isShow) {
        // The loading dialog is created once and reused; showing it again while it is visible does
        // nothing.
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(AddiMovieActivity.this, true);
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
    public void onSaveInstanceState(Bundle outState) {
        // Both dialogs are dismissed allowing state loss before state is saved, so they are not
        // restored with the activity and no commit happens after the state is saved.
        if (trimDialog != null && trimDialog.isAdded()) {
            trimDialog.dismissAllowingStateLoss();
        }
        if (replaceImageDialog != null && replaceImageDialog.isAdded()) {
            replaceImageDialog.dismissAllowingStateLoss();
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * 切换图片专辑
     *
     * @param position 当前位置
     */
    public void onImageAlbumSelected(int position) {
        // position must be a valid index into imageAlbums. The chosen album's files are published
        // for the image page, and the index is kept for the folder dialog.
        this.selectedImageIndex = position;
        AlbumItem item = imageAlbums.get(position);
        viewModel.getImageList().setValue(item.getAlbumFiles());
    }

    /**
     * 切换视频专辑
     *
     * @param position 位置
     */
    public void onVideoAlbumSelected(int position) {
        // Same as the image version, for the video page; position must be a valid index into
        // videoAlbums.
        this.selectedVideoIndex = position;
        AlbumItem item = videoAlbums.get(position);
        viewModel.getVideoList().setValue(item.getAlbumFiles());
    }

    /**
     * 添加选中的资源
     *
     * @param info 媒体资源信息
     * @return 数量
     */
    public int handleResourceSelected(int listId, MediaResourceInfo info, int position) {
        // Every pick first spans its whole duration. The return value is the selection size in
        // modes 1 and 2, and 0 in the other modes and for rejected picks. listId and position are
        // used only to find the item view for the fly animation.
        info.endUs = info.duration;
        int count = 0;
        if (selectMode == 1) {
            // Single select replaces the previous pick: its index is set to -1 so its page can
            // unmark it, and the count stays at 1.
            if (selectedResources.size() > 0) {
                selectedResources.get(0).index = -1;
                selectedResources.clear();
            }
            selectedResources.add(info);
            count = selectedResources.size();
            viewModel.getCount().setValue(count);
            updateImportButton(count);
        } else if (selectMode == 2) {
            // Multi select appends in pick order. Types 2 and 16 raise the video count and types 1
            // and 4 raise the photo count.
            selectedResources.add(info);
            int total = selectedResources.size();
            count = total;
            viewModel.getCount().setValue(count);
            if (info.type == 2 || info.type == 16) {
                viewModel.getSelectedVideo().setValue(++videoCount);
            }
            if (info.type == 1 || info.type == 4) {
                viewModel.getSelectedIndex().setValue(++photoCount);
            }
            updateImportButton(total);
        } else if (selectMode == 3) {
            // selectFirstEmpty is the next slot to fill. A value equal to the size means every
            // slot is filled.
            int index = clipAdapter.selectFirstEmpty();
            if (index >= templateClips.size()) {
                ToastUtils.show(this, R.string.resource_add_enough);
                return 0;
            }

            // Only videos are checked against the slot length; images fit any slot. Example: a
            // slot trimmed to 3000 with a 2000-long video shows the "too short" tip and fills
            // nothing.
            TemplateClip clip = templateClips.get(index);
            if (ResourceManager.obtainImporter().isVideo(info) && clip.getTrimTime() > info.duration) {//只有视频才需要校验
                TipDialog tipDialog = new TipDialog(AddiMovieActivity.this);
                tipDialog.show();
                tipDialog.setMessage(getResources().getString(R.string.tip_video_short));
                return 0;
            }

            // The fill works on a copy, so the picker's item keeps its own start and end. The slot
            // gets the range 0 to the slot's trim time, and the first empty slot is then looked up
            // again.
            Runnable runnable = () -> {
                MediaResourceInfo info1 = new MediaResourceInfo(info);
                info1.startUs = 0L;
                info1.endUs = clip.getTrimTime();
                clip.setMediaResourceInfo(info1);
                clipAdapter.notifyItemChanged(index);
                int index1 = clipAdapter.selectFirstEmpty();
                // If no empty slot is left, every slot is filled. Example: three slots with the
                // last one just filled gives 3, so slot 2 is refreshed, go is enabled, the event
                // bus is told, and the go guide may appear once.
                if (index1 >= templateClips.size()) {
                    clipAdapter.notifyItemChanged(index1 - 1);
                    btn_template_go.setEnabled(true);
                    LiveEventBus.get("template_clip_add_go", Boolean.class).post(true);
                    if (TemplateConfig.isGuideEnabled() && !PrefsUtils.getBoolean("template_guide_v505_step2", false)) {
                        //第一次进入展示动画
                        showGoGuide();
                        TrackEventUtils.trackEvent("first_active_choose_done", "done", "0");
                    }
                } else {
                    // Otherwise the new first empty slot is refreshed, so the adapter can mark it,
                    // and scrolled into view.
                    clipAdapter.notifyItemChanged(index1);
                    rv_bottom_select.smoothScrollToPosition(index1);
                }
            };

            // With the guide animation on, the fill runs when the picked cover finishes flying
            // into the slot; otherwise it runs at once.
            if (needFlyAnimation) {
                flyClipToTarget(listId, position, runnable);
            } else {
                runnable.run();
            }
        } else if (selectMode == 4) {
            if (ResourceManager.obtainImporter().isVideo(info)) {//只有视频才需要校验
                // Example: a limit of 5000 with a 3000-long video is rejected with a tip. A video
                // exactly as long as the limit passes.
                if (limitDuration > info.duration) {
                    TipDialog tipDialog = new TipDialog(AddiMovieActivity.this);
                    tipDialog.show();
                    tipDialog.setMessage(getResources().getString(R.string.tip_video_short));
                    return 0;
                }
            }

            // Trim and single-clip modes import a single-clip list. The result comes back through
            // the listener's onImportResult and then finishWithSelectedClip.
            templateClips.clear();
            TemplateClip templateClip = new TemplateClip();
            MediaResourceInfo info1 = new MediaResourceInfo(info);
            templateClip.setMediaResourceInfo(info1);
            templateClips.add(templateClip);
            ResourceManager.obtainImporter().startTemplateImport(templateClips, 7);
        } else if (selectMode == 6) {
            // Single-clip mode does not check the duration; the whole clip is imported and its
            // duration is returned as the trim limit.
            templateClips.clear();
            TemplateClip templateClip = new TemplateClip();
            MediaResourceInfo info1 = new MediaResourceInfo(info);
            templateClip.setMediaResourceInfo(info1);
            templateClips.add(templateClip);
            ResourceManager.obtainImporter().startTemplateImport(templateClips, 14);
        }
        return count;
    }

    public final void removeButton() {
        // Removes the full-screen mask of the go guide. removeGuideViews does not remove this
        // mask.
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
        if (maskButton != null && maskButton.isAttachedToWindow()) {
            rootView.removeView(maskButton);
        }
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_resource_photo:
            case R.id.btn_template_resource_photo:
                // The folder dialog is created once. It opens only for the video or image tab, and
                // only when presenter.hasAlbumFiles allows it; the color tab does nothing. isAdded
                // stops a second show while the dialog is up.
                int pos = viewPager.getCurrentItem();
                String title = tabTitles.get(pos);
                if (folderDialog == null) {
                    folderDialog = ResourceFolderDialog.newInstance();
                }
                if (folderDialog.isAdded()) return;

                if (title.equals(videoTitle)) {
                    boolean resorceFoloderCondition = presenter.hasAlbumFiles(videoAlbums);
                    if (resorceFoloderCondition) {
                        folderDialog.setFolderData(videoAlbums, 2, selectedVideoIndex);
                        folderDialog.show(getSupportFragmentManager(), "type_video");
                    }
                } else if (title.equals(imageTitle)) {
                    boolean resorceFoloderCondition = presenter.hasAlbumFiles(imageAlbums);
                    if (resorceFoloderCondition) {
                        folderDialog.setFolderData(imageAlbums, 1, selectedImageIndex);
                        folderDialog.show(getSupportFragmentManager(), "type_image");
                    }
                }
                break;
            case R.id.iv_resource_close:
                // In template mode closing goes through the same confirmation as the back key.
                if (fromType == 6) {
                    confirmExitTemplate();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.btn_resource_add:
                // The fast-click guard stops a double tap from finishing or importing twice.
                if (ClickUtils.isFastClick()) return;
                finishWithResult();
                break;
            case R.id.btn_template_go:
                trackTemplateDeleteEvents();
                // The start time is recorded for the import-duration tracking sent on cancel.
                // showImportResult follows from the storage check.
                importStartTime = System.currentTimeMillis();
                presenter.importTemplateClips(templateClips);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        removeMessages(1);
    }

    public final void finishWithResult() {
        // Codes 3 and 5 hand the picks to the shared importer and return fromType as the result
        // code for the caller to read back.
        if (fromType == 3 || fromType == 5) {
            trackImportNum();
            ResourceManager.obtainImporter().setMediaList(selectedResources);
            setResult(fromType);
            finish();
        } else if (fromType == 2) {
            trackImportNum();
            TrackEventUtils.trackEvent("Import_Data", "Import_Num", "canvas");
            Intent intent = new Intent();
            intent.putExtra("select_resource_path", selectedResources.get(0).path);
            setResult(fromType, intent);
            finish();
        } else if (fromType == 4) {
            trackImportNum();
            ResourceManager.obtainImporter().setMediaList(selectedResources);
            setResult(fromType);
            finish();
        } else if (fromType == 15) {
            ResourceManager.obtainImporter().setMediaList(selectedResources);
            setResult(fromType);
            finish();
        } else if (fromType == 1201 || fromType == 1202 || fromType == 1203) {
            trackImportNum();
            VideoExportManager.getInstance().applySelection(selectedResources, homePipAlbum, true);
            finish();
        } else {
            trackImportNum();
            LiveEventBus.get("event_add_click").post(true);
            presenter.checkImportSpace(selectedResources);
        }
    }

    public final void trackImportNum() {
        // Two fixed events are always sent; the channel event is added only when getImportChannel
        // knows the launch code.
        TrackEventUtils.trackEvent("Import_Data", "Import_Num", "1");
        TrackEventUtils.trackEvent("project_import_num", "import", "0");
        String trackEvent = getImportChannel();
        if (!TextUtils.isEmpty(trackEvent)) {
            TrackEventUtils.trackEvent("Import_Data", "Import_Num", trackEvent);
        }
    }

    public final String getImportChannel() {
        // Codes not listed, such as 6, 7 or 1105, give an empty string.
        String trackEvent = "";
        switch (fromType) {
            case 1:
                trackEvent = "new_project";
                break;
            case 3:
                trackEvent = "main_add";
                break;
            case 11:
            case 12:
            case 13:
                trackEvent = "system";
                break;
            case 9:
                trackEvent = "store";
                break;
            case 10:
                trackEvent = "main_camera";
                break;
            case 4:
                trackEvent = "extract_audio";
                break;
            case 1102:
                trackEvent = "speed";
                break;
            case 1101:
                trackEvent = "effect";
                break;
            case 1103:
                trackEvent = "pip";
                break;
            case 1104:
                trackEvent = "picture";
                break;
            default:
                break;
        }
        return trackEvent;
    }

    /**
     * 导入完成后进入编辑页
     */
    @Override
    public void showProjectReady(String result, int fromType) {
        // The parameter fromType hides the field. Code 1105 opens the splicing editor and all
        // others open the main editor, with the picks and the market bean. The field is checked
        // next, so a market launch returns RESULT_OK to its caller.
        if (fromType == 1105) {
            SplicingEditActivity.start(this, selectedResources, result, fromType, marketSelected);
        } else {
            HomeActivity.launch(this, selectedResources, result, fromType, marketSelected);
        }
        if (this.fromType == 9) {
            setResult(RESULT_OK);
        }
        finish();
    }


    public final void dismissImportDialog() {
        // Dismissing a dialog on a finishing or destroyed activity can fail, so the dialog is only
        // dismissed while the window is alive and the dialog is showing.
        if (importDialog != null && !isFinishing() && !isDestroyed() && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }

    public final void showImportDialog() {
        // The dialog and its cancel listener are created once. Cancelling stops the importer and
        // reports the time since importStartTime.
        if (importDialog == null) {
            importDialog = new ImportProgressDialog(this);
            importDialog.setOnCancelListener(dialog -> {
                ResourceManager.obtainImporter().cancelImport();
                long currentTimeMillis = System.currentTimeMillis();
                TrackEventUtils.trackTimeRange(importStartTime, currentTimeMillis);
                TrackEventUtils.trackEvent("Import_Data", "import_cancel_type", "template");
            });
        }
        // Each new showing starts the progress at 0; a dialog already showing is left as it is.
        if (!importDialog.isShowing() && !isFinishing()) {
            importDialog.setProgress(ColorUtils.getString(R.string.import_video), 0);
            importDialog.show();
        }
    }

    @Override
    public void showImportResult(boolean canImport, boolean fromBtnImport) {
        // When space is enough, a template import (fromBtnImport true) goes to onGoClick.
        // Otherwise the add button is disabled against a second tap and project preparation starts
        // from the first pick.
        dismissImportDialog();
        if (canImport) {
            if (fromBtnImport) {
                onGoClick();
            } else {
                btnResourceAdd.setEnabled(false);
                presenter.prepareProjectForMedia(selectedResources.get(0), fromType);
            }
        } else {
            // Without enough space, the free space and the channel are tracked, then the storage
            // dialog offers settings or continuing anyway.
            String buburan = StorageUtils.formatFileSize(StorageUtils.getAvailableStorage());
            TrackEventUtils.trackEvent("import_storage_toast", "import_storage", buburan);
            TrackEventUtils.trackEvent("import_storage_toast", "import_channel", getImportChannel());
            showStorageDialog(fromBtnImport);
        }
    }

    @Override
    public void onProjectCreated(String outputFilePath) {
        dismissImportDialog();
        // The template project is ready, so the editor opens on the output file and this picker
        // closes.
        TempActivity.launchEditor(this, outputFilePath, "create", fromFirstDialog);
        finish();
    }

    public final void showStorageDialog(boolean fromBtnImport) {
        TrackEventUtils.trackEvent("im_ex_storage_popup", "im_ex_type", "import");
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
        builder.setMessageRes(R.string.free_space_dialog_content);
        builder.setPositiveButton(R.string.free_space_dialog_manager, (dialog, which) -> {
            TrackEventUtils.trackEvent("im_ex_storage_popup_manage", "im_ex_type", "import");
            StorageSettingsUtils.openStorageSettings(AddiMovieActivity.this);
        });
        // "Continue" calls showImportResult again with canImport true, so the import goes on
        // regardless of the space check.
        builder.setNegativeButton(R.string.free_space_dialog_continue, (dialog, which) -> {
            TrackEventUtils.trackEvent("im_ex_storage_popup_continue", "im_ex_type", "import");
            showImportResult(true, fromBtnImport);
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    public final void updateImportButton(int count) {
        // Example: with count 3 the button reads the import label followed by "(3) >" and is
        // enabled; with 0 it shows the bare label and is disabled.
        String addResourceImport = getResources().getString(R.string.add_resource_import);
        if (count > 0) {
            StringBuffer buff = new StringBuffer().append(addResourceImport).append("(")
                    .append(count).append(")").append(" >");
            btnResourceAdd.setText(buff);
            btnResourceAdd.setEnabled(true);
        } else {
            btnResourceAdd.setText(addResourceImport);
            btnResourceAdd.setEnabled(false);
        }
    }

    //返回选中的单个片段
    public final void finishWithSelectedClip(int type) {
        // The clip list filled in handleResourceSelected holds one clip; without it nothing is
        // returned and the screen stays open.
        if (templateClips.size() <= 0) {
            return;
        }
        TemplateClip clip = templateClips.get(0);
        MediaResourceInfo selectInfo = clip.getMediaResourceInfo();
        Intent data = new Intent();
        data.putExtra("select_resource_path", selectInfo.path);
        data.putExtra("select_resource_type", selectInfo.type);
        data.putExtra("select_resource_duration", selectInfo.duration);
        // Trim mode returns the requested limit; single-clip mode returns the clip's own duration
        // as the limit.
        if (type == 7) {
            data.putExtra("select_resource_limit_trim", limitDuration);
        } else if (type == 14) {
            data.putExtra("select_resource_limit_trim", selectInfo.duration);
        }
        setResult(fromType, data);
        finish();
    }

    //加载动画相关属性
    public ValueAnimator flyAnimator;
    public ImageView flyImageView;
    //引导动画相关属性
    public ValueAnimator guideAnimator;
    public FrameLayout maskTop;
    public FrameLayout maskButton;
    public FrameLayout maskBottom;
    public TextView guideTextView;
    public boolean needFlyAnimation;

    /**
     * Moves between -20 and 0 and back every second, forever, making the guide text bob up and
     * down; cancelGuideAnimator is the only place that stops it.
     */
    public final void createGuideAnimator() {
        guideAnimator = ValueAnimator.ofFloat(-20, 0, -20);
        guideAnimator.setInterpolator(new LinearInterpolator());
        guideAnimator.setDuration(1000);
        guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    //点击添加的引导
    public final void showAddGuide() {
        // Builds the first template guide: a mask above the resource list, an arrow tip over a
        // list item, and a mask over the bottom bar carrying a copy of the first slot's duration
        // label. The finally block stores the step1 flag even when building fails, so the guide is
        // attempted once.
        try {
            int maskColor = getColor(R.color.guide_mask_color);

            maskTop = new FrameLayout(this);
            maskTop.setBackgroundColor(maskColor);
            maskTop.setFocusable(true);
            maskTop.setClickable(true);

            maskBottom = new FrameLayout(this);
            maskBottom.setBackgroundColor(maskColor);
            maskBottom.setFocusable(true);
            maskBottom.setClickable(true);

            FrameLayout rootView = (FrameLayout) getWindow().getDecorView();

            int[] rvLocation = new int[2];

            // Reads the first page view attached to the pager; the guide is placed over that
            // page's resource list.
            RecyclerView rv_resource = viewPager.getChildAt(0).findViewById(R.id.rv_resource);
            rv_resource.getLocationOnScreen(rvLocation);

            // The top mask ends where the resource list starts on screen, leaving the list
            // uncovered and clickable.
            rootView.addView(maskTop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rvLocation[1]));

            View firstVisibleView = rv_resource.getChildAt(Math.min(1, rv_resource.getChildCount()));
            //1.添加第一张文字
            ensureGuideTextView();
            guideTextView.setBackgroundResource(R.drawable.bg_pop_guide_arrow_center_bottom);
            guideTextView.setMaxWidth(firstVisibleView.getWidth());
            guideTextView.setText(StringUtils.buildColorSpan(R.string.template_study_click_to_add_full, R.string.template_study_click_to_add, getColor(R.color.public_color_brand)));
            guideTextView.measure(0, 0);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] viewLocation = new int[2];
            firstVisibleView.getLocationOnScreen(viewLocation);
            // The tip is centred vertically on the item's top edge. Example: item top 600 and tip
            // height 80 give a top margin of 560.
            layoutParams.topMargin = viewLocation[1] - (guideTextView.getMeasuredHeight() >> 1);
            if (LayoutUtils.isRtl()) {
                layoutParams.gravity = Gravity.END;
                layoutParams.setMarginEnd(viewLocation[0] - rvLocation[0]);
            } else {
                layoutParams.gravity = Gravity.START;
                layoutParams.setMarginStart(viewLocation[0] - rvLocation[0]);
            }

            rootView.addView(guideTextView, layoutParams);

            //2.增加动画
            createGuideAnimator();
            guideAnimator.addUpdateListener(guideAnimator -> {
                guideTextView.setTranslationY((Float) guideAnimator.getAnimatedValue());
            });
            guideAnimator.start();

            //3.添加下方遮罩
            int[] coverLocation = new int[2];
            cl_template_layout.getLocationOnScreen(coverLocation);

            int height = ScreenUtils.getScreenHeight(AddiMovieActivity.this);
            // The bottom mask runs from the clip bar's top to the screen bottom. Example: screen
            // height 2000 and bar top 1500 give a mask 500 high.
            FrameLayout.LayoutParams maskParamsBottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - coverLocation[1]);
            maskParamsBottom.gravity = Gravity.BOTTOM;
            rootView.addView(maskBottom, maskParamsBottom);

            //4.点击首个显示切换引导
            if (rv_bottom_select.getChildCount() == 0) return;
            int[] clipLocation = new int[2];
            View child = rv_bottom_select.getChildAt(0);
            View iv_clip_cover = child.findViewById(R.id.iv_clip_cover);
            TextView tv_clip_duration = child.findViewById(R.id.tv_clip_duration);
            TextView textView = new TextView(AddiMovieActivity.this);
            textView.setBackgroundResource(R.drawable.shape_check_filter_bg);
            textView.setText(tv_clip_duration.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_clip_duration.getTextSize());
            textView.setTextColor(tv_clip_duration.getTextColors());
            textView.setGravity(Gravity.CENTER);

            iv_clip_cover.getLocationOnScreen(clipLocation);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iv_clip_cover.getWidth(), iv_clip_cover.getHeight());
            if (LayoutUtils.isRtl()) {
                params.gravity = Gravity.END;
                params.setMarginEnd(clipLocation[0]);
            } else {
                params.gravity = Gravity.START;
                params.setMarginStart(clipLocation[0]);
            }

            // The copy sits inside maskBottom, so its top margin is measured from the mask's top,
            // which is the bar's top.
            params.topMargin = clipLocation[1] - coverLocation[1];
            maskBottom.addView(textView, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PrefsUtils.putBoolean("template_guide_v505_step1", true);
        }
    }

    //开始添加的引导
    public final void showGoGuide() {
        try {
            //1.最下方add的位置
            maskButton = new FrameLayout(this);
            maskButton.setBackgroundColor(getColor(R.color.guide_mask_color));
            maskButton.setFocusable(true);
            maskButton.setClickable(true);

            FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
            rootView.addView(maskButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            Button button = new Button(AddiMovieActivity.this);
            button.setBackground(btn_template_go.getBackground());
            button.setText(btn_template_go.getText());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_template_go.getTextSize());
            button.setTextColor(btn_template_go.getTextColors());

            // Tapping the copy removes the mask first and then clicks the real button, so the
            // import starts with the overlay gone.
            button.setOnClickListener((view) -> {
                removeButton();
                btn_template_go.performClick();
            });

            int[] buttonLocation = new int[2];
            btn_template_go.getLocationOnScreen(buttonLocation);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(btn_template_go.getWidth(), btn_template_go.getHeight());

            if (LayoutUtils.isRtl()) {
                layoutParams.gravity = Gravity.END;
                layoutParams.setMarginEnd(buttonLocation[0]);
            } else {
                layoutParams.gravity = Gravity.START;
                layoutParams.setMarginStart(buttonLocation[0]);
            }

            layoutParams.topMargin = buttonLocation[1];
            maskButton.addView(button, layoutParams);

            //2.文案
            ensureGuideTextView();
            guideTextView.setBackgroundResource(R.drawable.bg_pop_guide_arrow_right_bottom);
            guideTextView.setMaxWidth(Integer.MAX_VALUE);

            guideTextView.setText(StringUtils.buildColorSpan(R.string.template_study_click_go_full, R.string.template_study_click_go, getColor(R.color.public_color_brand)));
            guideTextView.measure(0, 0);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (LayoutUtils.isRtl()) {
                layoutParams2.gravity = Gravity.START;
                // The tip's end edge lines up with the button's end edge. Example: screen width
                // 1080, button left 800, width 200 give a margin of 80; the tip sits 20 px above
                // the button.
                layoutParams2.setMarginStart(ScreenUtils.getScreenWidth(AddiMovieActivity.this) - buttonLocation[0] - btn_template_go.getMeasuredWidth());
            } else {
                layoutParams2.gravity = Gravity.END;
                layoutParams2.setMarginEnd(ScreenUtils.getScreenWidth(AddiMovieActivity.this) - buttonLocation[0] - btn_template_go.getMeasuredWidth());
            }

            layoutParams2.topMargin = buttonLocation[1] - guideTextView.getMeasuredHeight() - 20;

            maskButton.addView(guideTextView, layoutParams2);
            //3.增加动画
            createGuideAnimator();
            guideAnimator.addUpdateListener(guideAnimator -> {
                if (guideTextView != null) {
                    guideTextView.setTranslationY((Float) guideAnimator.getAnimatedValue());
                }
            });
            guideAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            removeButton();
        } finally {
            PrefsUtils.putBoolean("template_guide_v505_step2", true);
        }
    }

    //模板底部片段列表
    public final void initClipAdapter(String videoPath) {
        // The adapter shares templateClips. The slots lie in a horizontal row, and the template is
        // loaded from videoPath at the end.
        clipAdapter = new ClipAdapter(this, templateClips);
        LinearLayoutManager tag = new LinearLayoutManager(this);
        tag.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_bottom_select.setLayoutManager(tag);
        rv_bottom_select.setAdapter(clipAdapter);
        clipAdapter.setListener(new ClipAdapter.OnClipActionListener() {
            @Override
            public void onDeleteClicked(int position, int lastEmpty) {
                // Emptying a slot disables go and tells the event bus. The slot, the earlier
                // first-empty slot (lastEmpty) and the new first-empty slot are refreshed so only
                // one is marked as next.
                deleteCount++;
                TemplateClip clip = templateClips.get(position);
                clip.setMediaResourceInfo(null);
                btn_template_go.setEnabled(false);

                LiveEventBus.get("template_clip_add_go", Boolean.class).post(false);
                clipAdapter.notifyItemChanged(position);
                int count = clipAdapter.selectFirstEmpty();
                clipAdapter.notifyItemChanged(lastEmpty);
                clipAdapter.notifyItemChanged(count);
            }

            //clip的点击编辑
            @Override
            public void onClipClicked(int position) {
                // Empty slots do nothing. A filled video slot opens the trim dialog; any other
                // filled slot opens the image preview.
                TemplateClip clip = templateClips.get(position);
                MediaResourceInfo info = clip.getMediaResourceInfo();
                if (info == null) return;
                trackTemplateEvent("Clip_editing_pre_click", "1");
                if (ResourceManager.obtainImporter().isVideo(info)) {
                    openTrimDialog(info, position);
                } else {
                    openReplaceImageDialog(info);
                }
            }
        });

        presenter.loadProjectTemplate(videoPath);
    }

    //替换图片模板相关
    public final void openReplaceImageDialog(MediaResourceInfo resourceInfo) {
        // The dialog is created once and reused; if it is already showing, the call does nothing.
        if (replaceImageDialog == null) {
            replaceImageDialog = ReplaceImageDialog.newInstance();
        } else {
            Dialog dialog = replaceImageDialog.getDialog();
            if (dialog != null && dialog.isShowing()) return;
        }

        replaceImageDialog.setMediaInfo(resourceInfo);
        replaceImageDialog.setMode("template_add");
        replaceImageDialog.show(getSupportFragmentManager(), "previewImage");
        replaceImageDialog.setListener(imageInfo -> {
            replaceImageDialog.dismiss();
        });
    }

    //裁剪对话框
    public final void openTrimDialog(MediaResourceInfo info, int position) {
        // The trim dialog is reused and not shown twice. executePendingTransactions commits the
        // show at once, before the trim listener is set.
        if (trimDialog == null) {
            trimDialog = TrimVideoDialog.newInstance();
        } else {
            Dialog dialog = trimDialog.getDialog();
            if (dialog != null && dialog.isShowing()) return;
        }

        trimDialog.setMediaInfo(info);
        trimDialog.setMode("template_add");
        trimDialog.setTemplateInfo(templateId, templateName);

        trimDialog.show(getSupportFragmentManager(), "previewVideo");
        getSupportFragmentManager().executePendingTransactions();
        trimDialog.setClipTrimListener(editResult -> {
            // The trim result is written into the slot's own copy made when it was filled. It is
            // flagged for segmenting and gets a new cover at the new start.
            info.startUs = editResult.startUs;
            info.endUs = editResult.endUs;
            info.isNeedSegmentation = true;
            loadCover(info, position);
            trimDialog.dismiss();
        });
    }

    //单个加载cover
    public final void loadCover(MediaResourceInfo info, int position) {
        // The frame is decoded on the io scheduler and delivered on the main thread.
        // OPTION_CLOSEST asks for the frame nearest the time rather than the nearest sync frame.
        // If no frame is decoded nothing is emitted, and the old cover stays.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(info.path);
            Bitmap coverBitmap = retriever.getFrameAtTime(info.startUs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (coverBitmap != null) {
                emitter.onNext(coverBitmap);
            }
            retriever.release();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap cover) {
                info.coverBitmap = cover;
                clipAdapter.notifyItemChanged(position);
            }
        });
    }

    //退出模板添加时候的弹窗
    public final void confirmExitTemplate() {
        // With no slot filled there is nothing to lose, so the screen leaves without asking.
        if (!hasClipsSelected()) {
            handleBack();
            return;
        }

        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
        builder.setMessageRes(R.string.tip_give_up_template);
        builder.setPositiveButton(R.string.tip_give_up_ok, (dialog, which) -> handleBack());
        builder.setNegativeButtonRes(R.string.common_cancel);
        builder.create().show();
    }

    //是否存在已经添加的clip
    public final boolean hasClipsSelected() {
        // True as soon as any slot holds media; false for an empty list.
        for (TemplateClip clip : templateClips) {
            if (clip.getMediaResourceInfo() != null) return true;
        }
        return false;
    }

    //加载动画
    public final void flyClipToTarget(int listId, int position, Runnable runnable) {
        // A running flight is ended, not cancelled, so its end listener still runs the earlier
        // fill before this one's target slot is measured.
        try {
            if (flyAnimator != null && flyAnimator.isRunning()) {
                flyAnimator.end();
            }
            if (flyImageView == null) {
                flyImageView = new ImageView(this);
            }
            cancelGuideAnimator();

            //1.获取当前选中的item开始进行动画
            FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
            // listId names the list view inside the current page's fragment. The picked item must
            // be on screen for findViewByPosition to return it.
            RecyclerView currentRv = fragments.get(viewPager.getCurrentItem()).getView().findViewById(listId);

            int[] rvLocation = new int[2];
            currentRv.getLocationOnScreen(rvLocation);

            View itemView = currentRv.getLayoutManager().findViewByPosition(position);
            ImageView iv_item_cover = itemView.findViewById(R.id.iv_item_cover);
            flyImageView.setImageDrawable(iv_item_cover.getDrawable());
            int[] viewLocation = new int[2];
            iv_item_cover.getLocationOnScreen(viewLocation);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iv_item_cover.getWidth(), iv_item_cover.getHeight());
            if (LayoutUtils.isRtl()) {
                layoutParams.gravity = Gravity.END;
                layoutParams.setMarginEnd(viewLocation[0] - rvLocation[0]);
            } else {
                layoutParams.gravity = Gravity.START;
                layoutParams.setMarginStart(viewLocation[0] - rvLocation[0]);
            }
            layoutParams.topMargin = viewLocation[1];
            rootView.addView(flyImageView, layoutParams);

            //2.获取下方的View开始动画
            View iv_clip_cover = rv_bottom_select.getLayoutManager().findViewByPosition(clipAdapter.selectFirstEmpty()).findViewById(R.id.iv_clip_cover);
            int[] clipLocation = new int[2];
            iv_clip_cover.getLocationOnScreen(clipLocation);

            int startWidth = itemView.getWidth();
            int startHeight = itemView.getHeight();
            int endWidth = iv_clip_cover.getWidth();
            int endHeight = iv_clip_cover.getHeight();

            final int leftMarginStart = viewLocation[0] - rvLocation[0];
            final int topMarginStart = viewLocation[1];
            final int leftMarginEnd = clipLocation[0];
            final int topMarginEnd = clipLocation[1];

            // The animator is created once, lasting 1000 ms with strong acceleration. On reuse its
            // old listeners are removed so an earlier runnable cannot run twice.
            if (flyAnimator == null) {
                flyAnimator = ValueAnimator.ofFloat(0, 1);
                flyAnimator.setDuration(1000);
                flyAnimator.setInterpolator(new AccelerateInterpolator(4));
            } else {
                flyAnimator.removeAllListeners();
                flyAnimator.removeAllUpdateListeners();
            }

            flyAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // At the end the flying image and the first guide's views are removed, then
                    // the slot is filled.
                    rootView.removeView(flyImageView);
                    removeGuideViews();
                    runnable.run();
                }
            });

            // FlyClipUpdateListener gets the flying view's layout params and the start and end
            // positions and sizes.
            flyAnimator.addUpdateListener(new FlyClipUpdateListener(this,
                    layoutParams, leftMarginStart, leftMarginEnd, topMarginStart, topMarginEnd, startWidth, endWidth, startHeight, endHeight));
            flyAnimator.start();
        } catch (Exception e) {
            // Any failure still removes the guide views and fills the slot, so a pick is never
            // lost to the animation.
            e.printStackTrace();
            removeGuideViews();
            runnable.run();
        }
    }

    /**
     * 初始化引导的文案
     */
    public final void ensureGuideTextView() {
        // A single text view is shared by both guides; it is rebuilt only after removeGuideViews
        // has cleared it. The size 10 uses the default sp unit.
        if (guideTextView != null) return;
        guideTextView = new TextView(this);
        guideTextView.setTextSize(10);
        guideTextView.setTextColor(Color.BLACK);
        guideTextView.getPaint().setFlags(guideTextView.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        guideTextView.setGravity(Gravity.CENTER);
    }

    //取消动画
    public final void cancelGuideAnimator() {
        // The animator is cleared only when running, so a stopped animator object stays referenced
        // until the next createGuideAnimator.
        if (guideAnimator != null && guideAnimator.isRunning()) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
    }

    /**
     * 删除三个引导
     */
    public final void removeGuideViews() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // Each view is removed and cleared only when attached, so calling this twice is harmless.
        if (maskTop != null && maskTop.isAttachedToWindow()) {
            rootView.removeView(maskTop);
            maskTop = null;
        }

        if (maskBottom != null && maskBottom.isAttachedToWindow()) {
            rootView.removeView(maskBottom);
            maskBottom = null;
        }

        if (guideTextView != null && guideTextView.isAttachedToWindow()) {
            rootView.removeView(guideTextView);
            guideTextView = null;
        }

    }

    public final void onGoClick() {
        // An import already in progress, shown by a visible progress dialog, stops a second start.
        // The importer's onImportResult then builds the project from the filled slots.
        if (fromFirstDialog) {
            TrackEventUtils.trackEvent("page_flow", "first_active", "first_choose_done");
        }
        String templateInfo = TrackEventUtils.combineKey(templateId, templateName);
        trackTemplateEvent("go_click", templateInfo);
        if (importDialog != null && importDialog.isShowing()) return;
        trackImportEvent(templateClips, templateInfo);
        ResourceManager.obtainImporter().startTemplateImport(templateClips, 6);
    }

    /**
     * 添加素材
     *
     * @param templateClips 模板片段
     * @param templateInfo  模板id&模板名字
     */
    public final void trackImportEvent(List<TemplateClip> templateClips, String templateInfo) {
        // Only type 2 counts as a video and type 1 as a photo; slots of other types, such as 4 or
        // 16, are in neither count.
        if (templateClips == null || TextUtils.isEmpty(templateInfo)) return;
        if (fromType != 6) return;
        int photoCount = 0;
        int videoCount = 0;
        for (TemplateClip templateClip : templateClips) {
            if (templateClip == null) continue;
            if (templateClip.getMediaResourceInfo().type == 2) {
                videoCount += 1;
            } else if (templateClip.getMediaResourceInfo().type == 1) {
                photoCount += 1;
            }
        }

        TrackEventUtils.trackEvent("Photo_add", templateInfo, "" + photoCount);
        TrackEventUtils.trackEvent("Video_add", templateInfo, "" + videoCount);
    }

    public final void trackTemplateEvent(String event, String name) {
        // All template tracking goes through here and is sent only in template mode.
        if (fromType != 6) return;
        TrackEventUtils.trackEvent("Templates_Import", event, name);
    }

    /**
     * 动画进行
     *
     * @param flyImageViewMarginLeftStart 飞行图片的布局参数
     * @param leftMarginStart             X轴开始点
     * @param leftMarginEnd               X轴结束点
     * @param topMarginStart              Y轴开始点
     * @param topMarginEnd                Y轴结束点
     * @param startWidth                  开始宽度
     * @param endWidth                    结束宽度
     * @param startHeight                 开始高度
     * @param endHeight                   结束高度
     * @param valueAnimator               当前动画
     */
    public void updateFlyFrame(FrameLayout.LayoutParams flyImageViewMarginLeftStart, int leftMarginStart, int leftMarginEnd,
                               int topMarginStart, int topMarginEnd, int startWidth, int endWidth, int startHeight, int endHeight, ValueAnimator valueAnimator) {
        // Each value is linear in the animated fraction, which already includes the interpolator.
        // Example: start 100, end 500, fraction 0.5 gives 300. Alpha is 1 - 0.7·f², falling to 0.3
        // at the end; requestLayout applies the new params.
        flyImageViewMarginLeftStart.leftMargin = (int) (leftMarginStart - (leftMarginStart - leftMarginEnd) * valueAnimator.getAnimatedFraction());
        flyImageViewMarginLeftStart.topMargin = (int) (topMarginStart - (topMarginStart - topMarginEnd) * valueAnimator.getAnimatedFraction());
        flyImageViewMarginLeftStart.width = (int) (startWidth - (startWidth - endWidth) * valueAnimator.getAnimatedFraction());
        flyImageViewMarginLeftStart.height = (int) (startHeight - (startHeight - endHeight) * valueAnimator.getAnimatedFraction());
        flyImageView.setAlpha(1.0F - valueAnimator.getAnimatedFraction() * 0.7F * valueAnimator.getAnimatedFraction());
        flyImageView.requestLayout();
    }
}
