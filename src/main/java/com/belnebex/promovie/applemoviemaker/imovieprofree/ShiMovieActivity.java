/*
 * Post-export screen for a saved project, looked up by the id in the launching intent. It loops
 * the exported video in a TextureView with a draggable progress bar, decides which share, upgrade
 * and back controls to show from the project's template state and VIP and purchase flags, and
 * routes taps to the share presenter, the premium screen, the editor, or back navigation. The
 * playing, needsFrameCapture and cachedBitmap fields together keep a still frame over the video
 * whenever playback is paused. setupPlayer uses progressBar, textureView and playerImg, so those
 * views must be assigned before initData runs.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.c.Action;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.dfsd.TempActivity;
import com.belnebex.promovie.applemoviemaker.view.PlayerProgressBar;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.project.Project;

import app.pro.feature.TemplateConfig;
import app.billing.PurchaseUtils;
import app.rating.RatingManager;
import app.promo.pop.PromoManager;
import app.dialog.FreeTrialDialog;
import app.template.mvp.ShareView;
import app.home.presenter.SharePresenter;
import app.util.ProjectActionGuard;
import app.util.ProjectManager;
import app.dialog2.LoadingDialog;
import app.player2.PlayerFactory;
import app.player2.VideoPlayer;
import ui.base.BaseActivity;
import app.util2.ScreenUtils;
import app.util2.PrefsUtils;
import app.toast.ToastUtils;

public class ShiMovieActivity extends BaseActivity<SharePresenter> implements ShareView, ProjectActionGuard.ProjectActionGuardListener {


    /**
     * Looked up in initData; when it is missing the screen shows a toast and finishes before
     * anything else is set up.
     */
    public Project project;
    public ImageView videoImg;
    public boolean fromFirstDialog;
    public ImageView share_back;

    /**
     * Whether playback is running; setPlaying, onCompletion, onPause and releasePlayer all update
     * it, and the player and surface taps flip it.
     */
    public boolean playing = false;
    /**
     * Set when playback starts so that onPause grabs a single frame from the texture; it is
     * cleared after each capture and whenever playback pauses.
     */
    public boolean needsFrameCapture = true;

    public FreeTrialDialog freeTrialDialog;
    public VideoPlayer mediaPlayer;
    public PlayerProgressBar progressBar;
    public ImageView playerImg;
    public TextureView textureView;
    /**
     * Last frame copied from textureView, shown in videoImg on resume and recycled in
     * releasePlayer.
     */
    public Bitmap cachedBitmap;
    /**
     * Defaults to 1 when the extra is absent; 3 marks the template path in initData and in
     * navigateBack.
     */
    public int fromTag;

    public LinearLayout ll_share_normal;
    public TextView tv_get_git;
    public AppCompatButton btn_get_free;

    /**
     * Computed once in initData; updateShareButtons reads it to choose between the gift text and
     * the back button.
     */
    public boolean showFreeTrial;


    /**
     * Launch without the first-dialog flag, so initData reads from_first_dialog as false.
     */
    public static void start(Context context, String projectId, int from) {
        Intent intent = new Intent(context, ShiMovieActivity.class);
        intent.putExtra("extra_project_id", projectId);
        intent.putExtra("from_tag", from);
        context.startActivity(intent);
    }

    public static void startWithDialog(Context context, String projectId, int from, boolean fromFirstDialog) {
        Intent intent = new Intent(context, ShiMovieActivity.class);
        intent.putExtra("extra_project_id", projectId);
        intent.putExtra("from_tag", from);
        intent.putExtra("from_first_dialog", fromFirstDialog);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initData() {
        String projectId = getIntent().getStringExtra("extra_project_id");
        project = ProjectManager.getInstance().getProjectById(projectId);
        if (project == null) {
            ToastUtils.showShort(this, R.string.project_no_available);
            finish();
            return;
        }


        fromFirstDialog = getIntent().getBooleanExtra("from_first_dialog", false);
        // An absent tag counts as 1, which makes navigateBack open imovieprofreeActivity.
        fromTag = getIntent().getIntExtra("from_tag", 1);
        if (fromTag==3) {
            PrefsUtils.putBoolean("template_project_create_success",true);
        }

        setupPlayer();

        // Template state 1 is treated as the default template; updateShareButtons uses the same
        // value.
        boolean isDefaultTemplate = project!=null && project.getTemplateState()==1;
        // The trial is offered only when the VIP template config is on, no purchase exists, the
        // project is a default template and neither preference flag is set yet.
        showFreeTrial = TemplateConfig.isVip()  && !PurchaseUtils.isVip() && isDefaultTemplate
                && !PrefsUtils.getBoolean("template_study_get_free", false)
                && !PrefsUtils.getBoolean("has_export_default_template_success", false);

        // This flag is written after showFreeTrial is computed, so the trial can be offered only
        // on the first default-template export, never on later ones.
        if (isDefaultTemplate) {
            PrefsUtils.putBoolean("has_export_default_template_success", true);
        }

        if (showFreeTrial) {
            showFreeTrialDialog();
            TrackEventUtils.trackEvent("first_active_export_suc","export_suc","0");
        }

        updateShareButtons();
        
        // Publishes the loaded project to anything observing project_export_success.
        LiveEventBus.get("project_export_success", Project.class).post(project);

        // The observer is tied to this activity's lifecycle. Null or false values are ignored, and
        // a true value refreshes the buttons and closes any open trial dialog.
        LiveEventBus.get("vip_status_changed", Boolean.class).observe(this, aBoolean -> {
            if (aBoolean!=null && aBoolean) {
                if (TemplateConfig.isVip()) {
                    updateShareButtons();
                }else {
                    tv_get_git.setVisibility(View.GONE);
                }
                if (freeTrialDialog!=null) {
                    freeTrialDialog.dismissAllowingStateLoss();
                }
            }
        });
        PromoManager.getInstance().tryShowPop(this, 3);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initStatusBar() {
        ScreenUtils.setStatusBarMode(this, true);
        ScreenUtils.setStatusBarColor(getWindow(),"#292929");
    }

    public final void saveProject() {
        if (fromFirstDialog) {
            TrackEventUtils.trackEvent("page_flow", "first_active", "first_free_trial");
        }

        if (playing) {
            setPlaying(false);
        }

        ProjectManager.getInstance().saveProject(project);

    }

    public long lastClickTime;

    /**
     * Treats a call as a fast click when it comes within 500 ms of the previous call. The
     * timestamp is updated on every call, so with calls at 0, 300 and 700 ms the first returns
     * false and the next two return true (700 − 300 = 400).
     */
    public final boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public SharePresenter createPresenter() {
        return new SharePresenter();
    }


    public final void setupPlayer() {

        // A null export path finishes the activity and leaves the player unset.
        String url = project.getExportVideoPath();
        if (url == null) {
            finish();
            return;
        }

        // Dragging the bar pauses playback. On release the player seeks to the bar's position and
        // setPlaying(false) records that position's frame as the paused image.
        progressBar.setOnProgressChangeListener(new PlayerProgressBar.OnProgressChangeListener() {
            @Override
            public void onTrackingStarted(SeekBar seekBar) {
                mediaPlayer.pause();
            }

            @Override
            public void onTrackingStopped(SeekBar seekBar) {
                mediaPlayer.seekTo(seekBar.getProgress());
                progressBar.setProgress(seekBar.getProgress());
                setPlaying(false);
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        });

        mediaPlayer = (VideoPlayer) PlayerFactory.create(2);
        mediaPlayer.setTextureView(textureView);
        // These bounds are captured by the size listener below and passed to adjustTextureSize
        // when the video size becomes known.
        float videoWidth,videoHeight;
        // Box used for the aspect fit: 350dp wide and screen height minus 370dp tall, both in
        // pixels. On a very short screen the height can be zero or negative.
        videoWidth = ScreenUtils.dpToPx(this,350);
        videoHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dpToPx(this,370);
        mediaPlayer.setSizeListener((width, height) -> adjustTextureSize(width, height,videoWidth,videoHeight));
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnPlayerListener(new VideoPlayer.OnPlayerListener() {
            @Override
            public void onPrepared() {
                // The bar's range becomes the player's duration narrowed to int, and onProgress
                // later compares against it.
                progressBar.setMax((int) mediaPlayer.getDuration());
            }

            @Override
            public void onProgress(int progress) {
                // Progress values past the bar's max are dropped, including any that arrive before
                // onPrepared has set the max.
                if (progress <= progressBar.getMax()) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onCompletion() {
                // Playback reached the end on its own, so the flags and play icon are reset
                // without calling pause.
                playing = false;
                progressBar.onPlayStopped();
                playerImg.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void releasePlayer() {
        // The recycled bitmap must not be displayed afterwards; this method runs only from
        // onDestroy.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        if (playing) {
            progressBar.onPlayStopped();
            progressBar.setOnProgressChangeListener(null);
            playing = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Scales the video size by the smaller of the two box-to-video ratios so the whole frame fits
     * the box. Example: a 1920×1080 video in a 1050×1500 px box gives xScale ≈ 0.547 and yScale ≈
     * 1.389, so 0.547 is used and the view becomes 1050×590.
     */
    public final void adjustTextureSize(int videoWidth, int videoHeight,float videoWidthTemp, float videoHeightTemp) {
        if (textureView == null) {
            return;
        }

        float width = videoWidthTemp;
        float height = videoHeightTemp;
        float xScale = width / videoWidth;
        float yScale = height / videoHeight;
        float scale = Math.min(xScale, yScale);

        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        layoutParams.width = (int) (videoWidth * scale);
        layoutParams.height = (int) (videoHeight * scale);
        textureView.setLayoutParams(layoutParams);
    }

    public final void showFreeTrialDialog() {
        if (playing) {
            setPlaying(false);
        }

        // A single dialog instance is reused, and its continue button saves the project through
        // saveProject.
        if (freeTrialDialog == null) {
            freeTrialDialog = new FreeTrialDialog();
            freeTrialDialog.setContinueListener(v -> saveProject());
        }
        // The isAdded check keeps the same fragment from being shown twice, which would throw.
        if (!freeTrialDialog.isAdded()) {
            freeTrialDialog.show(getSupportFragmentManager(), ShiMovieActivity.class.getName());
        }
    }


    public LoadingDialog dialog;

    /**
     * The loading dialog is created on first use and reused; hiding it calls cancel rather than
     * dismiss.
     */
    public final void showLoading(boolean isShow) {
        if (isShow) {
            if (dialog == null) {
                dialog = new LoadingDialog(this, true);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_git:
                if (isFastClick()) {
                    return;
                }
                // With the VIP template config on, the gift text reopens the free-trial dialog;
                // otherwise playback pauses and the premium screen opens.
                if (TemplateConfig.isVip()) {
                    showFreeTrialDialog();
                } else {
                    setPlaying(false);
                    Action.intentToPremium(ShiMovieActivity.this);
                }
                break;
            case R.id.btn_get_free:
                if (fromFirstDialog) {
                    TrackEventUtils.trackEvent("page_flow", "first_active", "first_free_trial");
                }
                //使用这个模板
                setPlaying(false);
                // State 2 is the value updateShareButtons treats as a used template; it is saved
                // before the premium screen opens.
                project.setTemplateState(2);
                ProjectManager.getInstance().saveProject(project);

                Action.intentToPremium(ShiMovieActivity.this);
                // The no-argument Handler posts to the current (main) looper. The buttons are
                // refreshed 500 ms after the premium screen is launched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       updateShareButtons();
                    }
                }, 500);

                break;
            case R.id.btn_share_finish:
            case R.id.share_back:
                //完成
                if (isFastClick()) {
                    return;
                }
                // Template finish events are logged only for named templates; the template_share
                // event is logged only for the finish button, not the back arrow.
                if (project!=null && project.isTemplate() && !TextUtils.isEmpty(project.getName())) {
                    TrackEventUtils.trackEvent("page_flow", project.getName(),"tem_share_done");
                    if (view.getId()==R.id.btn_share_finish) {
                        trackTemplateShare("tem_share_done");
                    }
                }
                // A default template under the VIP config skips the rating prompt. In every other
                // case the screen stays open if the rating prompt was shown and navigates back if
                // it was not.
                if (TemplateConfig.isVip() && project!=null && (project.getTemplateState() ==1)) {
                    navigateBack();
                }else {
                    boolean result =  RatingManager.getInstance().showRatingWithRoute(this,false, fromTag);
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_done");
                    if (result) {
                        TrackEventUtils.trackEvent("Rating_UI", "Rating_expose", "Rating_share");
                    }else {
                        navigateBack();
                    }
                }
                break;
            case R.id.btn_share_edit:

                if (project.isTemplate()) {
                    if (!TextUtils.isEmpty(project.getName())) {
                        TrackEventUtils.trackEvent("page_flow", project.getName(), "tem_share_continue");
                    }
                    trackTemplateShare("tem_share_continue");
                    // When startWait returns true, the loading dialog stays up and the screen
                    // remains open; otherwise the template editor opens at once and this screen
                    // finishes.
                    boolean isShowProgress = ProjectActionGuard.getInstance().startWait(this, true, project.getProjectId());
                    if (isShowProgress) {
                        showLoading(true);
                    } else {
                        showLoading(false);
                        TempActivity.start(this, project.getProjectId());
                        finish();
                    }
                }else {
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_continue");
                    //继续编辑
                    boolean isShowProgress = ProjectActionGuard.getInstance().startWait(this, false, project.getProjectId());
                    if (isShowProgress) {
                        showLoading(true);
                    } else {
                        showLoading(false);
                        HomeActivity.start(this, project.getProjectId());
                        finish();
                    }
                }
                break;
            case R.id.player_img:
            case R.id.surface_view:
                //开始或暂停播放
                playing = !playing;
                // The field is flipped first, and setPlaying then applies the new state to the
                // player and overlays.
                setPlaying(playing);
                break;
            case R.id.ivSharePreviewFacebook:
            case R.id.tvSharePreviewFacebook:
                // For each share target, the Share_UI event is logged only for non-template
                // projects and trackTemplateShare logs only for templates, so each tap produces
                // exactly one of the two events.
                presenter.shareToFacebook(project.getExportVideoPath());

                if (!project.isTemplate()) {
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_facebook");
                }
                trackTemplateShare("tem_share_facebook");
                break;
            case R.id.ivSharePreviewIns:
            case R.id.tvSharePreviewIns:
                presenter.shareToInstagram(project.getExportVideoPath());

                if (!project.isTemplate()) {
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_instagram");
                }
                trackTemplateShare("tem_share_instagram");

                break;
            case R.id.ivSharePreviewTiktok:
            case R.id.tvSharePreviewTiktok:
                presenter.shareToTikTok(project.getExportVideoPath());

                if (!project.isTemplate()) {
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_tiktok");
                }
                trackTemplateShare("tem_share_tiktok");

                break;
            case R.id.ivSharePreviewWhatsapp:
            case R.id.tvSharePreviewWhatsapp:
                presenter.shareToWhatsApp(project.getExportVideoPath());

                if (!project.isTemplate()) {
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_whatsapp");
                }
                trackTemplateShare("tem_share_Whatsapp");

                break;
            case R.id.ivSharePreviewYoutube:
            case R.id.tvSharePreviewYoutube:
                presenter.shareToYouTube(project.getExportVideoPath());

                if (!project.isTemplate()) {
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_youtube");
                }
                trackTemplateShare("tem_share_youtube");

                break;
            case R.id.ivSharePreviewMore:
            case R.id.tvSharePreviewMore:
                presenter.shareToDefault(project.getExportVideoPath());

                if (!project.isTemplate()) {
                    TrackEventUtils.trackEvent("page_flow", "Share_UI", "share_more");
                }
                trackTemplateShare("tem_share_more");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing after super means the player, bitmap and listener are freed on every destroy,
        // including the early finish when the project is missing.
        releasePlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed through navigateBack, so the default back behaviour
        // is reached only through its last branch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The frame is grabbed before super.onPause while the texture still holds the playing
        // image; the flag makes this happen only once per playback start.
        if (needsFrameCapture) {
            cachedBitmap = textureView.getBitmap();
            needsFrameCapture = false;
        }
        super.onPause();
        // Playback is paused and the play icon restored, so on return onResume shows the cached
        // frame.
        if (playing) {
            progressBar.onPlayStopped();
            playing = false;
            needsFrameCapture = false;
            playerImg.setVisibility(View.VISIBLE);
            mediaPlayer.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // While paused, the cached frame is laid over the texture so the preview does not show an
        // empty surface.
        if (!playing) {
            videoImg.setVisibility(View.VISIBLE);
            videoImg.setImageBitmap(cachedBitmap);
        }

    }

    public final void setPlaying(boolean playing) {
        // Starting playback hides both the play icon and the still frame and re-arms the onPause
        // capture.
        if (playing) {
            needsFrameCapture = true;
            playerImg.setVisibility(View.INVISIBLE);
            mediaPlayer.play();
            progressBar.onPlayStarted();
            videoImg.setVisibility(View.INVISIBLE);
        } else {
            // The frame is copied before pausing, so the still image matches where playback
            // stopped.
            cachedBitmap = textureView.getBitmap();
            needsFrameCapture = false;
            mediaPlayer.pause();
            playerImg.setVisibility(View.VISIBLE);
            progressBar.onPlayStopped();
        }
        this.playing = playing;
    }

    @Override
    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onResult(boolean success, SparseArray<Object> result) {
        showLoading(false);
        if (success) {
            // index 0 tells whether the project is a template, index 1 holds its id
            if ((Boolean) result.get(0)) {
                TempActivity.start(this, (String) result.get(1));
            } else {
                HomeActivity.start(this, (String) result.get(1));
            }
        }
        finish();
    }

    public final void updateShareButtons() {
        // Under the VIP config only the gift text and back button change, and ll_share_normal and
        // btn_get_free keep their current visibility.
        if (TemplateConfig.isVip()) {
            if (showFreeTrial) {
                tv_get_git.setVisibility(View.VISIBLE);
                share_back.setVisibility(View.GONE);
            }else {
                tv_get_git.setVisibility(View.GONE);
                share_back.setVisibility(View.VISIBLE);
            }

        }else {//普通用户
            int templateStatus = project.getTemplateState();
            boolean isBuyPass = PurchaseUtils.isVip();
            boolean studyGetFree = PrefsUtils.getBoolean("template_study_get_free", false);
            boolean isHasDefault =  templateStatus ==1;
            boolean isHasUse = templateStatus ==2;
            // An unpurchased default template shows only the get-free button and back arrow. An
            // unpurchased used template (state 2) shows the share panel plus the gift text. Every
            // other case shows just the share panel.
            if (isHasDefault && !isBuyPass && !studyGetFree) {
                ll_share_normal.setVisibility(View.GONE);
                tv_get_git.setVisibility(View.GONE);
                btn_get_free.setVisibility(View.VISIBLE);
                share_back.setVisibility(View.VISIBLE);
            }else if(isHasUse && !isBuyPass && !studyGetFree){
                ll_share_normal.setVisibility(View.VISIBLE);
                tv_get_git.setVisibility(View.VISIBLE);
                btn_get_free.setVisibility(View.GONE);
                share_back.setVisibility(View.GONE);
            }
            else {
                //分享的面板
                ll_share_normal.setVisibility(View.VISIBLE);
                tv_get_git.setVisibility(View.GONE);
                btn_get_free.setVisibility(View.GONE);
                share_back.setVisibility(View.GONE);
            }
        }
    }

    public final void navigateBack() {
        // Tag 1 opens imovieprofreeActivity without finishing this screen. Tag 3 posts
        // template_edit_activity_finish and returns to the main screen with CLEAR_TOP. Any other
        // tag falls back to onBackPressed.
        if (fromTag==1) {
            Intent intent = new Intent(ShiMovieActivity.this, imovieprofreeActivity.class);
            intent.putExtra("from", "share_activity");
            startActivity(intent);
        }else if (fromTag==3){
            LiveEventBus.get("template_edit_activity_finish").post(null);

            Intent intent = new Intent(ShiMovieActivity.this, iMoviedfgdfMainActivity.class);
            intent.putExtra("from", "share_activity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            onBackPressed();
        }
    }

    /**
     * Does nothing for null or non-template projects; the event is keyed by the template key of
     * the project.
     */
    public final void trackTemplateShare(String eventName) {
        if (project!=null && project.isTemplate()) {
            TrackEventUtils.trackEvent("template_share", eventName,TrackEventUtils.getTemplateKey(project));
        }
    }


}
