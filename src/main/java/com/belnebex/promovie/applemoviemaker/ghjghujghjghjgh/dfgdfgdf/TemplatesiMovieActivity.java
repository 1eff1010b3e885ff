/*
 * Shows a swipeable carousel of video templates: each page plays a short preview over a blurred
 * cover, and a select button either downloads the template zip or opens the editor with it.
 * readIntentExtras fills parallel per-template lists from the launching intent, and setupViewPager
 * builds one VideoPreviewFragment per cover and reacts to page changes. Page changes load the
 * cover, play a cached preview or download it, refresh the labels and recompute the download
 * state. Downloads go through startDownload, and the inner DownloadListener updates the button and
 * progress UI. The position, the last download URL, the pending lists, the page-change flag, the
 * surfaces and the single MediaPlayer are shared across these steps.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.c.Action;
import com.cydalin.mid.utils.CollectionUtils;

import ui.base.BaseActivity;
import app.logging2.Logger;
import lib.common.base.network.NetStateUtils;
import app.toast.ToastUtils;
import lib.common.base.utils.ImageLoadConfig;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.util2.PermissionUtils;
import app.billing.PurchaseUtils;
import app.pro.feature.TemplateConfig;
import app.config.StorageDirs;
import template.blur.BlurTransformation;
import template.blur.TemplateCategoryTitles;
import app.galrono.templates.download.DownloadHelper;
import template.download.base.DownloadListenerBase;
import app.galrono.templates.download.task.DownloadTask;
import app.templates.util.TemplateManager;
import template.preview.VideoPreviewFragment;
import template.preview.CarouselPageTransformer;
import template.download.TemplateDownloadListener;
import template.download.dialog.WifiConfirmDialog;
import app.util.ClickUtils;
import app.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own MediaPlayer listener and as the preview fragments' listener, so fragment texture
 * callbacks and player prepare/complete events all arrive here.
 */
public class TemplatesiMovieActivity extends BaseActivity<TemplateCategoryTitles> implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, VideoPreviewFragment.PreviewListener {
    /**
     * Wall-clock time in milliseconds of the last tap seen by isDoubleClick, updated on every tap.
     */
    public long lastClickTime;
    public ImageView ivDownBg;
    public TextView tvStateSelected;
    public RelativeLayout rlSelected;
    public ProgressBar pbDownload;
    public TextView tvTittle;
    public ViewPager viewPager;
    /**
     * Filled once in setupViewPager, with the fragment at index i belonging to page i.
     */
    public List<VideoPreviewFragment> fragments = new ArrayList<>();
    /**
     * covers through lockModes are parallel lists read at the same page index; setupViewPager
     * reads each list for every index below covers.size(), so each list needs at least that many
     * entries.
     */
    public List<String> covers;
    public List<String> previewVideos;
    public List<String> previewVideoMd5s;
    public List<String> ids;
    public List<String> videoCounts;
    public List<String> videoTimes;
    public List<String> downloadUrls;
    public List<String> downloadUrlMd5s;
    public List<String> lockModes;
    /**
     * Keyed by the numeric template id parsed from ids, not by page position.
     */
    public Map<Integer, String> descriptions;
    public TextView indicatorTv;
    public TextView videoCount;
    public TextView videoLength;
    /**
     * Page shown first; only automatic playback from onTextureAvailable is tied to it, while
     * currentPosition follows later swipes.
     */
    public int startPosition;
    public int currentPosition;
    public int templateType;
    public MediaPlayer mediaPlayer;
    public String templateDir;
    /**
     * Values from TemplateManager.listLocalZips, compared against downloadUrlMd5s entries in
     * updateSelectState; null makes every page show the download state.
     */
    public List<String> downloadedUrls;
    /**
     * Last URL passed to startDownload; listener callbacks for any other URL leave the progress UI
     * alone.
     */
    public String currentUrl;
    /**
     * Zip and preview URLs handed to startDownload whose download has not finished; finished ones
     * are removed in DownloadListener.onFinish.
     */
    public List<String> pendingZipUrls;
    public List<String> pendingVideoUrls;
    public String fromPage;
    /**
     * Set on each page selection and cleared when a zip download starts; while it is true,
     * onProgress ignores updates so a download from the previous page does not overwrite this
     * page's button.
     */
    public boolean pageChanging;
    public Handler handler;
    /**
     * Recomputed by updateSelectState for the page it was given; onClick relies on it being
     * refreshed just before use.
     */
    public boolean isDownloaded = false;
    public ImageView coverImage;
    /**
     * Surfaces keyed by page position, created lazily in onTextureAvailable and released in
     * onTextureDestroyed or onDestroy.
     */
    public SparseArray<Surface> surfaces;
    public static final String TAG = TemplatesiMovieActivity.class.getSimpleName();
    public ImageView ivPro;

    public TemplatesiMovieActivity() {
        this.currentUrl = "";   // 当前操作的模板下载地址
        this.fromPage = "";
        this.pageChanging = false;
        // Bound to the main looper, so delayed tracking tasks run on the UI thread;
        // removeCallbacksAndMessages(null) clears every pending task on it.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void readIntentExtras() {
        // Pending lists are recreated on every call, so earlier pending URLs are dropped.
        pendingZipUrls = new ArrayList<>();
        pendingVideoUrls = new ArrayList<>();
        templateDir = TemplateManager.templatesDir;
        Intent intent = getIntent();
        // Unchecked casts; a missing extra leaves the field null and later index reads would
        // throw.
        covers = (List<String>) intent.getSerializableExtra("list_covers");
        previewVideos = (List<String>) intent.getSerializableExtra("list_preview_video");
        previewVideoMd5s = (List<String>) intent.getSerializableExtra("list_preview_video_md5");
        ids = (List<String>) intent.getSerializableExtra("list_ids");
        videoCounts = (List<String>) intent.getSerializableExtra("list_video_count");
        videoTimes = (List<String>) intent.getSerializableExtra("list_video_times");
        downloadUrls = (List<String>) intent.getSerializableExtra("list_download_urls");
        downloadUrlMd5s = (List<String>) intent.getSerializableExtra("list_download_url_md5");
        lockModes = (List<String>) intent.getSerializableExtra("list_lock_mode");
        descriptions = (Map<Integer, String>) intent.getSerializableExtra("list_des");
        startPosition = intent.getIntExtra("position", 0);
        templateType = intent.getIntExtra("template_type", 0);
        // May be null; goBack compares with "home_activity".equals, so null simply skips returning
        // to the main screen.
        fromPage = intent.getStringExtra("from");
        // Downloads are refreshed before listing local zips, so downloadedUrls reflects the
        // current files.
        TemplateManager.refreshDownloads();
        currentPosition = startPosition;
        downloadedUrls = TemplateManager.listLocalZips();
        // Writes to the select-button views, so these must already be bound when this method runs.
        updateSelectState(currentPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_temp_detail;
    }

    @Override
    public void initView() {
        // Only warns; the screen still opens offline and downloads are skipped later by their own
        // connection checks.
        if (!NetStateUtils.isConnected(this)) {
            ToastUtils.show(this, getString(R.string.template_network_error));
        }
        // presenter is the TemplateCategoryTitles built in createPresenter and maps templateType
        // to a heading.
        tvTittle.setText(presenter.getCategoryTitle(this, templateType));

        observeBackEvents();
    }

    public final void observeBackEvents() {
        // The observer is tied to this activity's lifecycle, so it stops when the activity is
        // destroyed.
        LiveEventBus.get("back_to_template_details", Boolean.class).observe(this, isBack -> {

            //下面代码用于判断当前Activity是否处于正在抢下最上层可见(前台可见)
            if (isBack && isTopActivity(this, TAG)) {
                // Re-announces the current page on "templates_video" only when this activity is
                // the top one, so a background copy stays silent.
                LiveEventBus.get("templates_video").post(currentPosition);
            }
        });
    }

    public final void requestStoragePermission() {
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        String[] notGranted = PermissionUtils.getDeniedPermissions(this, permissions);
        // With nothing denied the editor opens at once; otherwise the result arrives in
        // onRequestPermissionsResult under request code 1.
        if (notGranted.length < 1) {
            openEditor();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    public final boolean isDoubleClick() {
        // A tap within 500 ms of the previous one counts as a double click. For example, taps at
        // 1000 and 1300 ms return false, then true. Because the time is updated on both branches,
        // taps every 400 ms stay blocked after the first.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime < 500) {
            lastClickTime = nowTime;
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    public final void setupViewPager() {
        // ViewPager treats an offscreen limit below 1 as 1, so neighbouring pages stay created and
        // keep their textures.
        viewPager.setPageTransformer(false, new CarouselPageTransformer(this));
        viewPager.setOffscreenPageLimit(0);
        for (int i = 0; i < covers.size(); i++) {
            VideoPreviewFragment fragment = VideoPreviewFragment.newInstance(i,
                    covers.get(i),
                    previewVideos.get(i),
                    previewVideoMd5s.get(i),
                    lockModes.get(i));
            // Makes this activity receive each fragment's texture callbacks, which fill surfaces.
            fragment.setListener(this);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()){
            @Override
            public Fragment getItem(int position) {
                // Positions are always below getCount, so the modulo leaves them unchanged; with 5
                // covers, position 3 maps to fragments.get(3).
                return fragments.get(position % covers.size());
            }

            @Override
            public int getCount() {
                return covers.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = getItem(position);
                // Returns a fragment that is already attached instead of letting the adapter add
                // it a second time.
                if (fragment != null && fragment.isAdded()) {
                    return fragment;
                } else {
                    return super.instantiateItem(container, position);
                }
            }
        });
        // The page listener is registered later, so this initial selection does not run
        // onPageSelected; the calls after registration do that work for the start page.
        viewPager.setCurrentItem(startPosition);
        loadCover(startPosition);

        // The mobile-data toast appears at most once, since the flag is stored before showing it.
        if (!PrefsUtils.getBoolean("template_traffic_alert", false) && NetStateUtils.isMobile(this)) {
            PrefsUtils.putBoolean("template_traffic_alert", true);
            ToastUtils.show(this, getString(R.string.template_traffic_consume_toast));
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.error("1718test", "onPageSelected == " + position);
                // Marks a page switch so stale progress callbacks are ignored until a new zip
                // download starts.
                TemplatesiMovieActivity.this.pageChanging = true;
                loadCover(position);
                scheduleTrackPreviewNum(position);
                if (currentPosition != position) {
                    currentPosition = position;
                    // Leaving a page with a pending zip re-enables the button and forgets
                    // currentUrl as pending; the download itself is not cancelled here.
                    if (pendingZipUrls.size() != 0) {
                        TemplateManager.refreshDownloads();
                        rlSelected.setClickable(true);
                        ivDownBg.setVisibility(View.VISIBLE);
                        pendingZipUrls.remove(currentUrl);
                    }
                }

                // 视频预览
                resumeCurrentFragment();
                // Element 0 tells whether a cached preview exists and element 1 holds the local
                // path or, if none, the remote URL.
                String[] _path = resolvePlayPath(position);
                if ("has_loc_video".equals(_path[0])) {
                    playVideo(position, _path[1]);
                } else {
                    stopPlayer();
                    TemplateManager.refreshDownloads();
                    if (NetStateUtils.isConnected(TemplatesiMovieActivity.this)) {
                        // Without a cached copy, element 1 is the remote preview URL;
                        // DownloadListener.onFinish starts playback when it arrives.
                        startDownload(_path[1]);
                    }
                }

                updateIndicator(position);

                updateSelectState(position);
                // Offers to continue only for a URL that has a stored download record that is not
                // complete and for a template not already downloaded; for example, a record at
                // fraction 0.4 leads to confirmAndDownload.
                if (!(downloadUrls.get(position) == null || DownloadManager.getInstance().get(downloadUrls.get(position)) == null || DownloadHelper.restoreTask(DownloadManager.getInstance().get(downloadUrls.get(position))).progress.fraction == 1.0 || isDownloaded)) {
                    confirmAndDownload(downloadUrls.get(position));
                }
            }
        });
        // These calls repeat the page-selection work for the start page, since setCurrentItem ran
        // before the listener existed.
        resumeCurrentFragment();

        scheduleTrackPreviewNum(startPosition);

        updateIndicator(startPosition);

        observeBackEvents();
    }


    public final void initMediaPlayer() {
        // A fresh player reports to this activity; playVideo recreates it the same way if it was
        // released.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public final void goBack() {
        TrackEventUtils.track("Templates_preview", "Tem_preview_data", "pre_back");
        // When opened from the home screen, the main activity is started again before this one
        // finishes.
        if ("home_activity".equals(fromPage)) {
            Intent intent = new Intent(this, iMoviedfgdfMainActivity.class);
            intent.putExtra("from", "detail_activity");
            startActivity(intent);
        }
        finish();
    }

    public final void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            // Setting the field to null lets stopPlayer and onPrepared skip a released player, and
            // makes playVideo build a new one.
            this.mediaPlayer = null;
        }
    }

    public void goPremium() {
        stopPlayer();
        // Playback is stopped before leaving for the premium screen.
        Action.intentToPremium(this);
    }


    public final void openEditor() {
        releaseMediaPlayer();
        // Posts -1 on "templates_video", the same value onCompletion sends when playback ends.
        LiveEventBus.get("templates_video").post(-1);
        // The template folder name is the download URL with its extension stripped, placed under
        // templateDir.
        String templatePath = templateDir + TemplateManager.stripExtension(downloadUrls.get(currentPosition));
        String id = ids.get(currentPosition);
        String templateName = "Template";
        if (indicatorTv != null) {
            templateName = indicatorTv.getText().toString();
        }
        // The last argument is 1 only for the first template (position 0); with the pro check
        // skipped, position 0 gives 1 and any other gives 0.
        if (TemplateConfig.skipProCheck()) {
            AddiMovieActivity.startForTemplate(this, templatePath, id, templateName, currentPosition!=0?0:1);
            return;
        }
        boolean getStudyFree = PrefsUtils.getBoolean("template_study_get_free", false);
        boolean isPro = PurchaseUtils.isVip() || getStudyFree;
        // Without the skip, position 0 gets 1 only for users who are neither VIP nor holding the
        // free flag. For example, position 0 for a non-VIP gives 1, position 0 for a VIP gives 0,
        // and position 3 always gives 0.
        if (!(currentPosition != 0 || isPro)) {
            AddiMovieActivity.startForTemplate(this, templatePath, id, templateName, 1);
            return;
        }
        AddiMovieActivity.startForTemplate(this, templatePath, id, templateName, 0);
    }

    public final void stopPlayer() {
        if (mediaPlayer != null) {
            // Stops but keeps the player, so playVideo can reset and reuse it.
            this.mediaPlayer.stop();
        }
    }

    public final void resumeCurrentFragment() {
        // The bounds check guards against an empty list or a position outside the fragments built
        // so far.
        if (!CollectionUtils.isEmpty(this.fragments) && this.currentPosition >= 0 && this.currentPosition < this.fragments.size()) {
            VideoPreviewFragment fragment = this.fragments.get(this.currentPosition);
            if (fragment != null) {
                fragment.showCover();
            }
        }
    }

    @Override
    public TemplateCategoryTitles createPresenter() {
        return new TemplateCategoryTitles();
    }

    public final void scheduleTrackPreviewNum(final int position) {
        // Every call cancels all pending work on the handler, so only a page that stays selected
        // for 2 s is tracked. Swiping 1, 2, 3 within 2 s records only page 3.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(() -> trackEvent("tem_pre_num", position), 2000);
    }

    public void onClick(View v) {
        // A tap within 500 ms of the previous one is dropped entirely.
        if (!isDoubleClick()) {
            int i = v.getId();
            if (i != R.id.iv_temp_detail_back) {
                if (i == R.id.rl_selected) {
                    // Refreshes isDownloaded for the current page before choosing between the
                    // editor and a download.
                    updateSelectState(currentPosition);
                    if (isDownloaded) {
                        // 已下载模板
                        String zipDir = TemplateManager.stripExtension(this.downloadUrls.get(this.currentPosition));
                        String templatePath = this.templateDir + zipDir;
                        trackEvent("Slct_Life_data", currentPosition);
                        Logger.debug(TAG, "templatePath===" + templatePath);

                        // 模板文件不存在
                        if (!new File(templatePath).exists()) {
                            // The zip is present but its unpacked folder is missing, so it is
                            // copied into templateDir before opening.
                            TemplateManager.copyFile("local", downloadUrls.get(currentPosition), templateDir);
                        }
                        // The editor opens only after storage permission is confirmed.
                        requestStoragePermission();
                    } else {
                        // 未下载模板
                        trackEvent("dwn_life_data", currentPosition);
                        confirmAndDownload(downloadUrls.get(currentPosition));
                    }
                } else if (i == R.id.template_detail_vip) {
                    // A second throttle on top of isDoubleClick, specific to the premium button.
                    if (!ClickUtils.isFastClick()) {
                        goPremium();
                    } else {
                        return;
                    }
                }
            } else {
                goBack();
            }
            return;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Tells observers that nothing is playing, using the same -1 that openEditor posts.
        LiveEventBus.get("templates_video").post(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarMode(this, true);
        ScreenUtils.setupWindow(getWindow());
        if (savedInstanceState != null) {
            Logger.debug(TAG, "TemplatesDetailActivity from savedInstanceState");
        }
        // A full-screen blurred cover sits behind the layout: index 0 in the content view places
        // it under every other child.
        coverImage = new ImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setBackgroundColor(getColor(R.color.public_color_translucent_gray));
        // The tinted foreground darkens the cover so the page content stands out.
        coverImage.setForeground(new ColorDrawable(Color.parseColor("#B3000000")));
        ViewGroup rootView = ((ViewGroup)((ViewGroup)getWindow().getDecorView()).findViewById(android.R.id.content));
        rootView.addView(coverImage, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The player must exist before setupViewPager, because page setup can start playback.
        initMediaPlayer();
        setupViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        // Releases every Surface still held, since the fragments no longer report destruction
        // after this point.
        if (surfaces != null) {
            for (int i = 0; i < surfaces.size(); i++) {
                surfaces.valueAt(i).release();
            }
            surfaces = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断点击是否为返回键，若返回键，则销毁当前activity
        if (keyCode != 4) {
            // Only KEYCODE_BACK (4) is handled here; every other key gets the default handling.
            return super.onKeyDown(keyCode, event);
        }

        // Back goes through goBack for tracking and the possible return to the main screen, and
        // the event is consumed.
        goBack();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Preview playback stops whenever the screen is paused.
        stopPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The player may have been released between prepareAsync and this callback, for example by
        // openEditor.
        if (this.mediaPlayer == null) {
            return;
        }
        this.mediaPlayer.start();
        // Announces which page is now playing on "templates_video".
        LiveEventBus.get("templates_video").post(currentPosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, such as an interrupted request, counts as denied.
        if (grantResults.length < 1) {
            ToastUtils.show(this, R.string.require_permission_tips);
            return;
        }
        for (int result : grantResults) {
            // Any value other than 0 (PERMISSION_GRANTED) counts as a denial and blocks the
            // editor.
            if (result != 0) {
                ToastUtils.show(this, R.string.require_permission_tips);
                return;
            }
        }
        openEditor();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
        // Drops the pending tracking task so nothing is recorded while the screen is stopped.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void updateIndicator(int position) {
        try {
            // Clamps the index, so with 5 ids position 7 becomes 4 and -2 becomes 0. An empty list
            // gives index -1, and that failure, like a non-numeric id, is caught and only logged.
            if (position >= ids.size()) {
                position = ids.size() - 1;
            } else if (position < 0) {
                position = 0;
            }
            int id_ = Integer.parseInt(ids.get(position));
            indicatorTv.setText(descriptions.get(id_));
            videoCount.setText(videoCounts.get(position));
            videoLength.setText(videoTimes.get(position));
        } catch (Exception e) {
            Logger.error(TAG, "updateIndicatorTv: " + Log.getStackTraceString(e));
        }
    }

    /**
     * A preview counts as cached when resolveCachedPath returns something other than the remote
     * URL it was given.
     */
    public final String[] resolvePlayPath(int postion) {
        String locVideoUrl = TemplateManager.resolveCachedPath(previewVideos.get(postion), previewVideoMd5s.get(postion));
        String[] res = new String[2];
        if (!locVideoUrl.equals(previewVideos.get(postion))) {  // has loc video
            res[0] = "has_loc_video";
        } else {
            res[0] = "no_loc_video";
        }
        res[1] = locVideoUrl;
        return res;
    }

    public final String buildTrackParam(int postion) {
        // Stays -1 when the id is not numeric, and then only a description stored under -1 can
        // match.
        int id_ = -1;
        try{
            id_ = Integer.parseInt(ids.get(postion));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String des = "";
        if (!TextUtils.isEmpty(descriptions.get(id_))) {
            des = descriptions.get(id_);
        }
        // An empty result makes trackEvent send nothing.
        if (TextUtils.isEmpty(des)) return "";
        return TrackEventUtils.combineKey(String.valueOf(id_), des);
    }

    public final void loadCover(int position) {
        // An index past the covers list loads an empty URL, which leaves the placeholder in place.
        String url = covers.size() <= position ? "" : TemplateManager.resolveCachedUrl(covers.get(position));
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.shape_template_default_pic)
                .diskCacheStrategy((ImageLoadConfig.isDiskCacheDisabled() ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC))
                .transform(new BlurTransformation(TemplatesiMovieActivity.this, 12, 4))
                .into(coverImage);
    }

    public final void showDownloadState(int position) {
        // The progress bar is shown only when DownloadManager already holds a record for this URL;
        // the button text always reads "download".
        if (downloadUrls.size() <= position || DownloadManager.getInstance().get(downloadUrls.get(position)) == null) {
            pbDownload.setVisibility(View.GONE);
        } else {
            pbDownload.setVisibility(View.VISIBLE);
        }
        ivDownBg.setVisibility(View.VISIBLE);
        tvStateSelected.setText(getString(R.string.template_download));
    }

    public final void updateSelectState(int position) {
        // Without a local zip list, every page is treated as not downloaded.
        if (this.downloadedUrls == null) {
            showDownloadState(position);
            return;
        }
        // Out of range, nothing changes and isDownloaded keeps its value for the previous page.
        if (position > this.downloadUrlMd5s.size() - 1) {
            return;
        }
        String md5ed = downloadUrlMd5s.get(position);
        // "local" marks a template that is always treated as downloaded, whatever is listed on
        // disk.
        if ("local".equals(md5ed)) {
            isDownloaded = true;
        } else {
            isDownloaded = downloadedUrls.contains(md5ed);
        }
        if (isDownloaded) {
            tvStateSelected.setText(getString(R.string.template_selected));
            ivDownBg.setVisibility(View.VISIBLE);
            pbDownload.setVisibility(View.GONE);
        } else {
            showDownloadState(position);
        }
    }

    @Override
    public void onTextureDestroyed(int position) {
        // Relies on onTextureAvailable having created surfaces before any texture is destroyed.
        Surface surface = surfaces.get(position);
        if (surface != null) {
            surface.release();
        }
        surfaces.remove(position);
    }

    /**
     * One instance is registered per startDownload call and remembers its URL, so callbacks can be
     * matched against currentUrl and split into zip and mp4 handling.
     */
    public class DownloadListener extends DownloadListenerBase {
        public long startTime = 0;
        public String url;

        public DownloadListener(Object tag, String url) {
            super(tag);
            this.url = url;
            // elapsedRealtime is monotonic, so the duration reported in onFinish is unaffected by
            // clock changes.
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onStart(Progress progress) {
            // Only template zips drive the button; preview mp4 downloads update no UI.
            if (url.endsWith(".zip")) {
                // A new zip download ends the page-change suppression so its progress shows.
                pageChanging = false;
                ivDownBg.setVisibility(View.GONE);
                pbDownload.setVisibility(View.VISIBLE);
                tvStateSelected.setText(getString(R.string.template_download));
                pbDownload.setProgress((int) (progress.fraction * 100));
            }
        }

        @Override
        public void onProgress(Progress progress) {
            Logger.debug(TAG, "progress===" + progress);
            if (url.equals(currentUrl)) {
                if (pageChanging) {
                    return;
                }
                if (url.endsWith(".zip")) {
                    // The button stays disabled during the download; onError, onFinish and a page
                    // change re-enable it.
                    rlSelected.setClickable(false);
                    // The cast truncates, so a fraction of 0.456 shows as 45%.
                    int percent = (int) (progress.fraction * 100);
                    pbDownload.setProgress(percent);
                    ivDownBg.setVisibility(View.INVISIBLE);
                    tvStateSelected.setText(percent + "%");
                }
            }
        }

        @Override
        public void onError(final Progress progress) {
            Logger.debug(TAG, "onError");

            // Restores the button only for the download this page is tracking.
            if (url.equals(currentUrl) && url.endsWith(".zip")) {
                rlSelected.setClickable(true);
                ivDownBg.setVisibility(View.VISIBLE);
                tvStateSelected.setText(getString(R.string.template_download));
                if (!NetStateUtils.isConnected(TemplatesiMovieActivity.this)) {
                    ToastUtils.show(TemplatesiMovieActivity.this, getString(R.string.template_network_error));
                }
            }

            Throwable throwable = progress.exception;
            // A full-storage failure is detected by substring in the exception text and reported
            // for any URL.
            if (throwable != null && throwable.toString().contains("MEMORY FULL")) {
                Logger.debug(TAG, "onError===" + throwable.toString());
                ToastUtils.show(TemplatesiMovieActivity.this, getString(R.string.project_not_enough_storage));
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            long currentTime = SystemClock.elapsedRealtime();
            // Download time is measured from this listener's construction.
            TrackEventUtils.track("Templates_preview", "Tem_dwn_time_template", TimeUtils.formatDuration(currentTime - startTime));
            if (url.endsWith(".mp4")) {
                pendingVideoUrls.remove(url);
                // Autoplay happens only when the app is in the foreground, the window has focus
                // and the player exists but is idle. playVideo takes its surface from
                // currentPosition, not from the position argument.
                if (!isAppInBackground(TemplatesiMovieActivity.this) && hasWindowFocus() && !(mediaPlayer == null || mediaPlayer.isPlaying())) {
                    String[] _path = resolvePlayPath(currentPosition);
                    playVideo(startPosition, _path[1]);
                }
            } else {    // zip file handling
                pendingZipUrls.remove(url);
                tvStateSelected.setText(getString(R.string.template_selected));
                rlSelected.setClickable(true);
                ivDownBg.setVisibility(View.VISIBLE);
                //模板下载列表更新
                downloadedUrls = TemplateManager.listLocalZips();
                // Copies the finished zip into templateDir with the "local" mode, as onClick does
                // when the folder is missing.
                TemplateManager.copyFile("local", this.url, TemplatesiMovieActivity.this.templateDir);
            }
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    public final void trackEvent(String eventName, int position) {
        String eventParam = buildTrackParam(position);
        // Nothing is tracked for a template without a description.
        if (TextUtils.isEmpty(eventParam)) return;
        TrackEventUtils.track("Templates_preview", eventName, eventParam);
    }

    public final void confirmAndDownload(String url) {
        // A zip download offline is never started here; only the toast appears.
        if (!NetStateUtils.isConnected(this)) {
            ToastUtils.show(this, getString(R.string.template_network_error));
        } else if (url.endsWith(".mp4")) {
            startDownload(url);
        } else if (NetStateUtils.isWifi(this) || PrefsUtils.getBoolean("temp_wifi_confirm", false)) {
            startDownload(url);
        } else {
            WifiConfirmDialog dialog = new WifiConfirmDialog();
            dialog.show(getSupportFragmentManager(), "wifi confirm");
            dialog.setListener(new WifiConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Acceptance is saved, so the dialog appears at most once per install after a
                    // confirmation.
                    PrefsUtils.putBoolean("temp_wifi_confirm", true);
                    startDownload(url);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public void onTextureAvailable(int position, SurfaceTexture surface) {
        if (surfaces == null) {
            // Created on the first texture and sized to the number of fragments.
            surfaces = new SparseArray<>(fragments.size());
        }

        // Each call stores a new Surface for the position, replacing any earlier one in the map.
        surfaces.put(position, new Surface(surface));

        // Automatic playback happens only while still on the start page; later pages start through
        // onPageSelected.
        if (fragments.size() > startPosition && startPosition == currentPosition) {
            String[] _path = resolvePlayPath(startPosition);
            if ("has_loc_video".equals(_path[0])) {
                playVideo(currentPosition, _path[1]);
            } else if (NetStateUtils.isConnected(TemplatesiMovieActivity.this)) {
                startDownload(_path[1]);
            }
        }
    }

    public final boolean playVideo(int position, String videoPath) {
        // Only local files are played: an empty path or one starting with "http" returns false.
        if (TextUtils.isEmpty(videoPath) || videoPath.startsWith("http"))
            return false;
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
            } else {
                // Reset returns a reused player to the idle state, which setDataSource needs.
                mediaPlayer.reset();
            }
            // The surface is chosen by currentPosition, so the position argument does not select
            // it.
            mediaPlayer.setSurface(surfaces.get(currentPosition));
            mediaPlayer.setDataSource(videoPath);
            // Playback starts later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any setup failure returns false without a message.
            return false;
        }
        return true;
    }

    public final void startDownload(String url) {
        Logger.debug(TAG, "invokeDownload url==" + url);
        // Anything not ending in .mp4 is treated as a template zip.
        if (!url.endsWith(".mp4")) {
            pendingZipUrls.add(url);
        } else {
            pendingVideoUrls.add(url);
        }

        currentUrl = url;
        if (DownloadManager.getInstance().get(url) != null) {
            DownloadTask task = DownloadHelper.restoreTask(DownloadManager.getInstance().get(url));
            // A completed stored task is removed with its file so the URL downloads again from the
            // start.
            if (task.progress.fraction == 1.0) {
                Logger.debug(TAG, "remove========");
                task.remove(true);
            }
        }
        DownloadTask okDownload = DownloadHelper.createTask(url, OkGo.get(url));
        Progress progress = okDownload.progress;
        // With no stored request the task is new: attach a listener and restart it.
        if (progress.request == null) {
            okDownload.register(new DownloadListener(progress.tag, url));
            okDownload.restart();
        } else if (progress.fraction > 1.0f || (progress.totalSize > 0 && progress.currentSize > progress.totalSize)) {
            // 进度数据异常，重新下载
            okDownload.register(new DownloadListener(progress.tag, url));
            // Progress past 100%, or more bytes than the total (for example 120 of 100), means the
            // stored record is inconsistent, so the download restarts.
            okDownload.restart();
        } else {
            // Otherwise a priority between 0 and 99 is drawn, the task is saved and started with
            // the general listener, and then re-read from DownloadManager to attach this screen's
            // listener.
            okDownload.priority(new Random().nextInt(100));
            okDownload.save();
            okDownload.register(new TemplateDownloadListener());
            okDownload.start();

            okDownload = DownloadHelper.restoreTask(DownloadManager.getInstance().get(url));
            okDownload.register(new DownloadListener(okDownload.progress.tag, url));
            okDownload.register(new TemplateDownloadListener());
        }
    }

    public static boolean isTopActivity(Context context, String TAG) {
        // A null context or empty tag always answers false.
        if (context == null || TextUtils.isEmpty(TAG)) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && taskInfos.size() > 0) {
            ComponentName componentName = taskInfos.get(0).topActivity;
            // TAG is a simple class name, so the contains check is what matches the fully
            // qualified top-activity name.
            if (TAG.equals(componentName.getClassName()) || componentName.getClassName().contains(TAG)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Looks only at this app's own process entry: any importance other than foreground counts
        // as background, and no matching entry gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
