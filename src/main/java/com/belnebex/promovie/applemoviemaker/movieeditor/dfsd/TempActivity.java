/*
 * Runs the template editing screen. It loads a saved project by the id in the intent, plays it in
 * a PlayFragment, and lists either its media clips or its text clips in a horizontal strip.
 * Tapping an item pauses playback and opens a text editor or an image or video replace dialog; a
 * picked replacement is written into a copy of the clip, and that copy takes over the old clip's
 * level, position and transitions. The player reports its position back through onPositionChanged,
 * which moves the strip highlight and scrolls the strip. Export goes through a subscription check
 * and a confirm dialog before the presenter renders. Leaving the screen either saves the project
 * or, for a newly created one, asks whether to keep it or delete it.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.TrimVideoDialog;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view.ReplaceImageDialog;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.fragment.PlayFragment;
import com.belnebex.promovie.applemoviemaker.view.MainFrameLayout;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.transition.ClipTransition;

import app.core.AppContext;
import app.billing.PurchaseUtils;
import app.billing.PayViewModel;
import app.pro.feature.TemplateConfig;
import app.entitlement.DownloadStateManager;
import app.editor.clip.ClipEditManager;
import app.timeline.playback.PlaybackHost;
import lib.app.main.editor.edit.media.MediaEditor;
import app.timeline.playback.FullscreenController;
import e.e.a.e.g.w1.clipedit.CoverAdapter;
import e.e.a.e.g.w1.clipedit.ClipItem;
import e.e.a.e.g.w1.clipedit.ExportCallback;
import e.e.a.e.g.w1.clipedit.ExportPresenter;
import lib.app.main.editor.edit.text.TextEditDialog;
import lib.app.main.editor.edit.text.language.LanguageChecker;
import app.export.ExportConfirmDialog;
import app.templates.util.TemplateManager;
import app.media.audio.ResourceManager;
import app.subscribe.SubscribeDialog;
import lib.app.main.editor.util.BlurUtils;
import app.util.LayoutUtils;
import app.util.ProjectManager;
import app.util.StringUtils;
import app.util.TimeUtils;
import app.ui.dialog.AlertDialog;
import app.logging2.Logger;
import ui.base.BaseActivity;
import app.toast.ToastUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.lib.base.util.StorageSettingsUtils;
import app.render.GlExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：模板编辑界面
 */
public class TempActivity extends BaseActivity<ExportPresenter> implements PlaybackHost, ExportCallback {
    /**
     * Log tag used when either replace dialog delivers a picked resource.
     */
    public static final String TAG = TempActivity.class.getSimpleName();
    /**
     * Last playback position, set by the player through onPositionChanged or by a seek from the
     * strip. It is compared directly with ClipItem positions, and replaceClip seeks back to it
     * after the timeline is rebuilt.
     */
    public float currentPosition;
    public MainFrameLayout mTopLayout;

    public RecyclerView mClipRecyclerView;
    public TextView mEditVideoTextView;
    public TextView mEditTextTextView;
    /**
     * Project looked up from the intent's id in onCreate. It is null only when that lookup fails,
     * and in that case the activity finishes at once.
     */
    public Project project;

    // 选中的素材信息
    public int selectedMid;
    public PlayFragment playFragment;
    public TextEditDialog textEditDialog;
    public TrimVideoDialog trimVideoDialog;
    public ReplaceImageDialog replaceImageDialog;
    public CoverAdapter clipAdapter;
    /**
     * Items shown in video mode. initData builds them from the main track or from overlay clips;
     * replaceClip rewrites entries in place and onPositionChanged toggles their selected flags.
     */
    public List<ClipItem> clipItems = new ArrayList<>();
    /**
     * Items shown in text mode, one per text clip. When this list is empty, initData hides the
     * text tab.
     */
    public List<ClipItem> textItems = new ArrayList<>();
    /**
     * 1 while the strip shows clipItems and 2 while it shows textItems. onPositionChanged only
     * redraws the strip highlight in mode 1.
     */
    public int editMode = 1;
    public PayViewModel viewModel;
    public TextView tvExport;
    public ExportConfirmDialog exportConfirmDialog;


    /**
     * The clip being replaced: type, path, full duration and trim window in microseconds.
     * openMediaReplacer or onActivityResult fills it, both replace dialogs read it, and it is
     * saved across recreation under save_info.
     */
    public MediaResourceInfo mediaResourceInfo;

    public MediaEditor mediaEditor;
    /**
     * True when the launch came through the first-dialog flow. It adds extra tracking on export
     * and is passed on to the export result screen.
     */
    public boolean fromFirstDialog;

    /**
     * Dim overlay for the one-time export guide, added to the window's decor view. While it is
     * attached, back presses are swallowed.
     */
    public FrameLayout guideMaskLayout;
    public ValueAnimator guideAnimator;
    /**
     * Keep-or-delete dialog shown when leaving a newly created project. dismissExitDialog clears
     * this field.
     */
    public TemplateExitDialog exitDialog;

    /**
     * Launches with no edit-from value and the first-dialog flag off. Leaving the editor then
     * saves the project and finishes without the exit dialog.
     */
    public static void start(Context context, String projectId) {
        launchEditor(context, projectId, null, false);
    }

    /**
     * Only an editFrom value of create makes the back flow show the keep-or-delete dialog. Any
     * other value, including null, saves and closes. The project id must match a project known to
     * ProjectManager, or the activity finishes with a toast.
     */
    public static void launchEditor(Context context, String projectId, String editFrom, boolean fromFirstDialog) {
        Intent intent = new Intent(context, TempActivity.class);
        intent.putExtra("extra_project_id", projectId);
        intent.putExtra("template_edit_from", editFrom);
        intent.putExtra("from_first_dialog", fromFirstDialog);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate, so the project and the global timeline frame
        // rate are already set when the base class runs.
        if (getIntent() != null) {
            this.fromFirstDialog = getIntent().getBooleanExtra("from_first_dialog", false);
            String projectId = getIntent().getStringExtra("extra_project_id");
            this.project = ProjectManager.getInstance().getProjectById(projectId);
            // An unknown id shows a toast and finishes. super.onCreate is still called first,
            // because an Activity must call through to it before returning from onCreate.
            if (this.project == null) {
                ToastUtils.show(this, R.string.project_path_invalidate_tip);
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
            int curTimeLineFps = this.project.getCurTimeLineFps();
            AppContext.getInstance().setFps(curTimeLineFps);
        }
        super.onCreate(savedInstanceState);
        // After recreation, the replace target and whichever replace dialog was open are restored
        // from the keys written in onSaveInstanceState. A missing dialog_tag leaves both dialogs
        // closed.
        if (savedInstanceState != null) {
            this.mediaResourceInfo = (MediaResourceInfo) savedInstanceState.getSerializable("save_info");
            String string = savedInstanceState.getString("dialog_tag");
            if (string != null) {
                if (string.equals("dialog_video")) {
                    showVideoReplaceDialog();
                } else if (string.equals("dialog_image")) {
                    showImageReplaceDialog();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_edit;
    }


    @Override
    public void initViews() {
        // The player fragment and the strip adapter are created here. initData then fills both
        // with the project.
        initPlayFragment();
        initClipList();
        // The guide is posted so it runs after the export button has been laid out;
        // showExportGuide measures the button's size and screen position.
        if (TemplateConfig.isGuideEnabled()) {
            this.tvExport.post(this::showExportGuide);
        }
    }

    @Override
    public void initData() {
        // Guards the case where onCreate found no project and is finishing.
        if (this.project == null) {
            return;
        }
        // ClipEditManager works on the project's data source at its original size. The replace and
        // text flows look clips up through it by mid, so it must be set up before any item can be
        // tapped.
        ClipEditManager.getInstance().init(this.project.getDataSource(), this.project.getOriginalWidth(), this.project.getOriginalHeight());
        ProjectManager.getInstance().setCurrentProject(this.project);
        this.playFragment.setProject(this.project);
        // Template mode 0 lists the presenter's sorted main-track clips; any other mode lists
        // overlay clips.
        if (project.getTemplateMode() == 0) {
            this.clipItems = this.presenter.getSortedMainClips(this.project);
        } else {
            this.clipItems = this.presenter.getOverlayClips(this.project);
        }
        this.textItems = this.presenter.getTextItems(this.project);
        // The first item starts as the selection. With no items, selectedMid keeps its previous
        // value, which is 0 on a fresh activity.
        if (this.clipItems.size() > 0) {
            this.selectedMid = this.clipItems.get(0).clipMid;
        }
        // With no text clips, the text tab is hidden and the video tab is centred on its own.
        if (this.textItems.size() == 0) {
            this.mEditTextTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mEditVideoTextView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        this.clipAdapter.setProject(this.project);
        this.clipAdapter.setItems(this.clipItems);
        this.clipAdapter.setListener(new CoverAdapter.ClipListener() {
            /**
             * @param pMid 素材id
             * @param clipPosition clip的X位置/item中截取的时间起点
             */
            @Override
            public void onClipSeek(int pMid, long clipPosition) {
                // Selects the clip, seeks the player to clipPosition and records that value as
                // currentPosition. It then gives the player the data-source clip with the same
                // mid. The loop stops at the first match and does nothing if no clip matches.
                setSelectedMid(pMid);
                PlayFragment playFragment = TempActivity.this.playFragment;
                playFragment.seekToPosition(clipPosition);
                currentPosition = clipPosition;
                for (Clip clip : TempActivity.this.project.getDataSource().getClips()) {
                    if (clip.getMid() == pMid) {
                        TempActivity.this.playFragment.setCurrentClip(clip);
                        return;
                    }
                }
            }

            @Override
            public void onClipSelected(int mid, int type) {
                // Playback is paused before any dialog opens so the preview does not keep running
                // under it.
                TempActivity.this.playFragment.pausePlayback();
                TempActivity.this.setSelectedMid(mid);
                // Type 5 is handled as a text item and opens the text editor. Every other type
                // goes to the media replacer, which returns quietly when the selection is not a
                // media clip.
                if (type == 5) {
                    TempActivity.this.showTextEditDialog();
                } else {
                    TempActivity.this.openMediaReplacer();
                }
            }
        });
        this.clipAdapter.notifyDataSetChanged();
        // Any non-null posted value continues to the export confirm dialog; a null value is
        // ignored. This is how export resumes after the subscription dialog that checkProAndExport
        // can open.
        LiveEventBus.get("template_vip_status_confirm", Boolean.class).observe(this, aBoolean -> {
            if (aBoolean == null) {
                return;
            }
            exportProject();
        });
        // Other screens can close this editor by posting to this key. The observer is bound to
        // this activity's lifecycle.
        LiveEventBus.get("template_edit_activity_finish").observe(this, o -> finish());
        initViewModel();
    }

    /**
     * 初始化ViewModel并查询商品信息
     **/
    public final void initViewModel() {
        // The view model is obtained through ViewModelProvider with this activity as owner, so it
        // survives configuration changes. It is asked for the details of both product ids at
        // start-up.
        this.viewModel = new ViewModelProvider(this).get(PayViewModel.class);
        List<String> products = new ArrayList<>();
        products.add("export_1080p_a");
        products.add("remove_logo_roll");
        this.viewModel.querySkuDetails(products);
    }

    /**
     * 初始化视频播放器
     */
    public final void initPlayFragment() {
        this.playFragment = new PlayFragment();
        // Registers this activity as the fragment's PlaybackHost. Its overrides below
        // (onPositionChanged, getCurrentPosition, getSelectedMid and the others) are the callbacks
        // the fragment can use.
        this.playFragment.setPlayer(this);
        this.playFragment.setTemplateMode();
        // Every fullscreen callback is a no-op on this screen.
        this.playFragment.setFullscreenController(new FullscreenController() {
            @Override
            public void onFullscreenChanged(boolean fullscreen, boolean landscape) {
            }

            @Override
            public void onEnterFullscreen() {
            }

            @Override
            public void onExitFullscreen() {
            }

            @Override
            public void onPlayerClicked() {
            }
        });
        // replace is used rather than add, so any fragment already in fl_player_container is
        // removed and only the new player remains in it.
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_player_container, this.playFragment);
        transaction.commit();
    }

    public final void initClipList() {
        // Horizontal strip in reading order. Stable ids are turned on, so rows are identified by
        // the adapter's item ids across the partial notify calls used below.
        this.mClipRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.clipAdapter = new CoverAdapter();
        this.clipAdapter.setHasStableIds(true);
        this.mClipRecyclerView.setAdapter(this.clipAdapter);
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            // Starts the subscription and export flow, then logs an export scene and the number of
            // main-track clips that are not portrait-sized.
            case R.id.btn_export:
                System.currentTimeMillis();
                startExport();
                trackExitEvent(false);
                trackNonDefaultSizeClips();
                return;
            case R.id.btn_main_back:
                onExitRequested();
                TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "tem_exit");
                return;
            // Switches the strip to the text items with every highlight cleared and sets editMode
            // to 2, so playback stops moving the highlight. The tab colours and icons swap to mark
            // text as active.
            case R.id.tv_edit_text:
                trackTextEditorClick();
                this.mEditVideoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon20_templates_clip_normal, 0, 0, 0);
                this.mEditTextTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon20_templates_text_pressed, 0, 0, 0);
                this.mEditVideoTextView.setTextColor(Color.parseColor("#B8FFFFFF"));
                this.mEditTextTextView.setTextColor(Color.parseColor("#FF6654"));
                for (ClipItem clipItem : this.textItems) {
                    clipItem.selected = false;
                }
                this.clipAdapter.setItems(this.textItems);
                this.clipAdapter.notifyDataSetChanged();
                this.editMode = 2;
                return;
            // Switches back to clipItems. Their selected flags are left as they are, so the
            // highlight still follows the last position reported by the player.
            case R.id.tv_edit_video:
                TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "Clip_editing_click");
                this.mEditVideoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clip_pressed, 0, 0, 0);
                this.mEditTextTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon20_templates_text_normal, 0, 0, 0);
                this.mEditVideoTextView.setTextColor(Color.parseColor("#FF6654"));
                this.mEditTextTextView.setTextColor(Color.parseColor("#B8FFFFFF"));
                this.clipAdapter.setItems(this.clipItems);
                this.clipAdapter.notifyDataSetChanged();
                this.editMode = 1;
                return;
            default:
                return;
        }
    }

    /**
     * 处理返回的事件
     */
    public final void onExitRequested() {
        trackExitEvent(true);
        trackNonDefaultSizeClips();
        String from = getIntent().getStringExtra("template_edit_from");
        // Only a launch with edit-from equal to create gets the keep-or-delete dialog, and
        // playback is paused first so the preview does not run behind it. Every other launch saves
        // and finishes at once. Both routes log the exit and the size count first.
        if (TextUtils.isEmpty(from) || !"create".equals(from)) {
            this.presenter.saveProject(this.project);
            finish();
            return;
        }
        PlayFragment playFragment = this.playFragment;
        if (playFragment != null) {
            playFragment.pausePlayback();
        }
        showExitDialog();
    }

    public final void showExitDialog() {
        // Any earlier exit dialog that is still showing is closed first, so only one is on screen
        // at a time.
        dismissExitDialog();
        this.exitDialog = new TemplateExitDialog(this);
        this.exitDialog.setListener(new TemplateExitDialog.ExitListener() {

            @Override
            public void onExit() {
                if (TempActivity.this.project == null) {
                    return;
                }
                TempActivity.this.presenter.removeProject(TempActivity.this.project);
                LiveEventBus.get("delete_project_success").post(TempActivity.this.project);
                BlurUtils.setBlurVisible(TempActivity.this, TempActivity.this.findViewById(R.id.fl_blur), false);
                TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "tem_exit_delete");
                finish();
            }

            @Override
            public void onSave() {
                if (TempActivity.this.project == null) {
                    return;
                }
                TempActivity.this.presenter.saveProject(TempActivity.this.project);
                String from = getIntent().getStringExtra("template_edit_from");
                if (!TextUtils.isEmpty(from) && "create".equals(from)) {
                    PrefsUtils.putBoolean("template_project_create_success", true);
                }
                BlurUtils.setBlurVisible(TempActivity.this, TempActivity.this.findViewById(R.id.fl_blur), false);
                finish();
            }
        });
        // Dismissing the dialog by any route hides the blur again and logs the dismissal,
        // including after onExit or onSave have already hidden it.
        this.exitDialog.setOnDismissListener(dialog -> {
            BlurUtils.setBlurVisible(TempActivity.this, TempActivity.this.findViewById(R.id.fl_blur), false);
            TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "tem_exit_dismiss");
        });
        this.exitDialog.show();
        // The blur behind the dialog is turned on only after show() has been called.
        BlurUtils.setBlurVisible(this, findViewById(R.id.fl_blur), true);
    }

    /**
     * 关闭退出弹窗
     */
    public final void dismissExitDialog() {
        // The field is cleared only when the dialog was showing. A dialog that is already closed
        // stays referenced until showExitDialog replaces it.
        TemplateExitDialog templateExitDialog = this.exitDialog;
        if (templateExitDialog == null) return;
        if (templateExitDialog.isShowing()) {
            this.exitDialog.dismiss();
            this.exitDialog = null;
        }
    }

    public final void startExport() {
        // The first-dialog flow gets an extra event before the shared pro check.
        if (fromFirstDialog) {
            TrackEventUtils.trackEvent("page_flow", "first_active", "first_export");
        }
        checkProAndExport();
    }

    /**
     * isBack selects the scene label: exit for back and export for the export button. The
     * template-name event is skipped when there is no project.
     */
    public final void trackExitEvent(boolean isBack) {
        TrackEventUtils.trackEvent("tem_exit_export", "scene", isBack ? "exit" : "export");
        if (this.project != null) {
            TrackEventUtils.trackEvent("tem_exit_export", "template_name", this.project.getProjectId() + "_" + this.project.getTemplateName());
        }
    }

    /**
     * 统计主轨道中非默认尺寸的片段数量
     */
    public final void trackNonDefaultSizeClips() {
        // Counts main-track media clips whose width/height ratio falls outside 0.4–0.6 and sends
        // the count as a string. Clips with no video size, and clips that are not MediaClip, are
        // not counted.
        Project project = this.project;
        if (project == null) {
            return;
        }
        if (project.getDataSource() == null) {
            return;
        }
        List<Clip> clips = this.project.getDataSource().getMainTrack().getClip();
        int count = 0;
        for (Clip clip : clips) {
            if (clip instanceof MediaClip) {
                MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getVideoSize() != null) {
                    // Float division. For example, 720x1280 gives 0.5625, which is inside the
                    // range, so continue skips it; 1080x1080 gives 1.0 and is counted. A zero
                    // height makes the ratio infinite, which is counted, or NaN for 0x0, which
                    // fails both comparisons and is skipped.
                    float ratio = mediaClip.getVideoSize().mWidth * 1.0F / mediaClip.getVideoSize().mHeight;
                    // 宽高比在0.4到0.6之间的视为默认尺寸
                    if (!(ratio < 0.4F) && !(ratio > 0.6F)) {
                        continue;
                    }
                    count++;
                }
            }
        }
        TrackEventUtils.trackEvent("tem_exit_export", "non_defalt_size", "" + count);
    }

    public final void trackTextEditorClick() {
        // Logs the text-tab click, plus the template id and name when a project is loaded.
        TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "Text_editor_click");
        if (this.project != null) {
            TrackEventUtils.trackEvent("tem_edit_clips_text", "template_name", this.project.getTemplateId() + "_" + this.project.getTemplateName());
        }
    }

    public final void checkProAndExport() {
        // Pauses first. A locked template without VIP opens the subscribe dialog instead of
        // exporting, and export can then only resume through the template_vip_status_confirm event
        // observed in initData. The tem_export_set event is logged on both branches.
        this.playFragment.pausePlayback();
        boolean j2 = TemplateManager.isLocked(this.project.getTemplateId());
        if (!PurchaseUtils.isVip() && j2) {
            //非专业版，并且是付费模板，跳转专业版页面
            SubscribeDialog.newInstance("from_template_edit", "template_export_removewatermark_popup").show(getSupportFragmentManager(), null);
            TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "template_export_pro");
        } else {
            exportProject();
        }
        TrackEventUtils.trackEvent("template_edit", "tem_export_set", TrackEventUtils.getTemplateInfo(this.project));
    }

    /**
     * 导出工程
     */
    public final void exportProject() {
        // The confirm dialog is created once and reused. Its continue listener is set again on
        // every call.
        this.playFragment.pauseIfPlaying();
        if (this.exportConfirmDialog == null) {
            this.exportConfirmDialog = new ExportConfirmDialog();
        }
        this.exportConfirmDialog.setContinueListener(new ExportConfirmDialog.ExportContinueListener() {
            @Override
            public void onContinue(String tag) {
                // Exports at the player's current surface size. The final false is the flag that
                // onNotEnoughSpace passes as true when the user chooses to continue anyway.
                TempActivity.this.presenter.export(TempActivity.this, TempActivity.this.project, TempActivity.this.playFragment.surfaceWidth, TempActivity.this.playFragment.surfaceHeight, false);
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_export");
                TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "tem_export");
                if (TempActivity.this.project != null) {
                    TrackEventUtils.trackEvent("template_export_set", "tem_export", TrackEventUtils.getTemplateInfo(TempActivity.this.project));
                }
                TempActivity.this.exportConfirmDialog.dismiss();
            }
        });
        // Two guards keep a single confirm dialog on screen: this instance is already added, or
        // some fragment already holds the tag, such as one restored by the fragment manager.
        if (this.exportConfirmDialog.isAdded()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag("exportConfirmDialog") == null) {
            this.exportConfirmDialog.show(getSupportFragmentManager(), "exportConfirmDialog");
        }
    }

    public void refreshPreview() {
        this.mediaEditor.refresh();
    }

    /**
     * 获取当前选中的媒体片段
     */
    public final MediaClip getCurrentMediaClip() {
        // Looks selectedMid up in ClipEditManager's data source. It returns null when no clip
        // matches or when the clip is text or any other non-media type, so every caller must check
        // for null.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedMid());
        if (clip == null) {
            return null;
        }
        if (!(clip instanceof MediaClip)) {
            return null;
        }
        return (MediaClip) clip;
    }

    public final void openMediaReplacer() {
        MediaClip clip = getCurrentMediaClip();
        if (clip == null) return;
        int frameRate = AppContext.getInstance().getFps();
        // Content and trim ranges are counted in frames and are converted to microseconds at the
        // fps stored in onCreate. For example, a trim of frames 10..39 passes 10 and 40 to
        // framesToUs, a 30-frame window. duration covers the whole content range, not just the
        // trim.
        long contentLength = clip.getContentRange().length();
        long timebase = contentLength;
        long duration = TimeUtils.framesToUs(timebase, frameRate);
        long startUs = TimeUtils.framesToUs(clip.getTrimRange().getStart(), frameRate);
        // the end is the time just past the last frame, as the importer reads it back
        long endUs = TimeUtils.framesToUs(clip.getTrimRange().getEnd() + 1, frameRate);
        this.mediaResourceInfo = new MediaResourceInfo();
        // Type 1 marks an infinite-length clip and type 2 anything else; the replace dialogs read
        // this field.
        this.mediaResourceInfo.type = clip.isInfiniteLength() ? 1 : 2;
        this.mediaResourceInfo.duration = duration;
        this.mediaResourceInfo.startUs = startUs;
        this.mediaResourceInfo.endUs = endUs;
        this.mediaResourceInfo.path = clip.getPath();
        // Infinite-length clips, and any path ending in .gif even when its length is finite, go to
        // the image dialog. All other clips go to the trim dialog.
        if (clip.isInfiniteLength() || clip.getPath().endsWith(".gif")) {
            showImageReplaceDialog();
        } else {
            showVideoReplaceDialog();
        }
    }

    /**
     * 展示图片替换
     */
    public final void showImageReplaceDialog() {
        // The two replace dialogs are never shown together: an added trim dialog is dismissed
        // before the image dialog is shown.
        TrimVideoDialog trimVideoDialog = this.trimVideoDialog;
        if (trimVideoDialog != null && trimVideoDialog.isAdded()) {
            this.trimVideoDialog.dismiss();
        }
        // Created once. Its listener asks the importer to fill the currently selected clip from
        // the picked media, swaps the clip into the timeline, then closes. If the selection is no
        // longer a media clip, the result is dropped and the dialog stays open.
        if (this.replaceImageDialog == null) {
            this.replaceImageDialog = ReplaceImageDialog.newInstance();
            this.replaceImageDialog.setListener(mediaResourceInfo -> {
                Logger.debug(TempActivity.TAG, mediaResourceInfo.toString());
                MediaClip curMediaClip = getCurrentMediaClip();
                if (curMediaClip == null) {
                    return;
                }
                ResourceManager.obtainImporter().fillClipInfo(mediaResourceInfo, curMediaClip);
                replaceClip(curMediaClip);
                replaceImageDialog.dismiss();
            });
        }
        this.replaceImageDialog.setMediaInfo(this.mediaResourceInfo);
        this.replaceImageDialog.setMode("template_replace");
        // An instance that is already added is dismissed, then shown again with the current media
        // info.
        if (this.replaceImageDialog.isAdded()) {
            this.replaceImageDialog.dismiss();
        }
        this.replaceImageDialog.show(getSupportFragmentManager(), "dialog_image");
        // Running the pending transactions now makes the dialog count as added straight away,
        // which the isAdded checks here and in onSaveInstanceState rely on.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 展示视频替换
     */
    public final void showVideoReplaceDialog() {
        ReplaceImageDialog replaceImageDialog = this.replaceImageDialog;
        // The image dialog is closed first for the same reason the image path closes the trim
        // dialog.
        if (replaceImageDialog != null && replaceImageDialog.isAdded()) {
            this.replaceImageDialog.dismiss();
        }
        if (this.trimVideoDialog == null) {
            this.trimVideoDialog = TrimVideoDialog.newInstance();
            // Same flow as the image listener: fill the selected clip, swap it in, close. A
            // non-media selection drops the result.
            this.trimVideoDialog.setClipTrimListener(mediaResourceInfo -> {
                Logger.debug(TAG, mediaResourceInfo.toString());
                MediaClip curMediaClip = getCurrentMediaClip();
                if (curMediaClip == null) {
                    return;
                }
                ResourceManager.obtainImporter().fillClipInfo(mediaResourceInfo, curMediaClip);
                replaceClip(curMediaClip);
                trimVideoDialog.dismiss();
            });
        }
        this.trimVideoDialog.setMediaInfo(this.mediaResourceInfo);
        this.trimVideoDialog.setMode("template_replace");
        // Unlike the image dialog, the trim dialog also gets the template id and name.
        this.trimVideoDialog.setTemplateInfo(this.project.getTemplateId(), this.project.getTemplateName());
        if (this.trimVideoDialog.isAdded()) {
            this.trimVideoDialog.dismiss();
        }
        this.trimVideoDialog.show(getSupportFragmentManager(), "dialog_video");
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 文字编辑弹窗
     */
    public final void showTextEditDialog() {
        // Opens only for a text clip. Any other selection, or none, returns without a dialog. The
        // text editor is created lazily and its listener is replaced on each call.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedMid());
        if (clip == null) {
            return;
        }
        if (!(clip instanceof TextClip)) {
            return;
        }
        String text = ((TextClip) clip).getText();
        if (this.textEditDialog == null) {
            this.textEditDialog = new TextEditDialog(this, null);
        }
        this.textEditDialog.setListener(new TextEditDialog.TextEditListener() {
            @Override
            public void onTextChanged(String newText) {
                // An empty entry is stored as a single space and the edit box is hidden, so the
                // text clip never holds an empty string.
                if (newText.isEmpty()) {
                    TempActivity.this.updateTextContent(" ");
                    TempActivity.this.playFragment.setEditBoxVisible(false);
                    return;
                }
                TempActivity.this.updateTextContent(newText);
            }

            @Override
            public void onDismiss() {
            }
        });
        this.textEditDialog.setText(text);
        this.textEditDialog.show();
    }

    @Override
    public void onExportFinished(String exportPath, String proId) {
        // 跳转到导出界面了
        ExportiMovieActivity.startExportWithTemplate(this, exportPath, this.presenter.getTotalDuration(this.project), 3, this.fromFirstDialog, TrackEventUtils.getTemplateInfo(this.project));
    }

    public final void replaceClip(MediaClip mediaClip) {
        if (mediaClip == null) {
            return;
        }
        // Swaps the clip by copying it. The clip the importer has just filled is copied, the
        // original is removed, and the copy is added back at the original's level and position
        // with its own mid. The level and position are read before the removal.
        MediaClip copyClip = (MediaClip) ClipEditManager.getInstance().getClipFactory().copyClip(mediaClip);
        int level = copyClip.getLevel();
        long position = copyClip.getPosition();
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        dataSource.removeClip(mediaClip, false);
        ClipEditManager.getInstance().addClipWithParam(copyClip, new ClipLayoutParam(level, position, 0));
        int oldMid = mediaClip.getMid();
        int newMid = copyClip.getMid();
        // 将前后转场指向新的片段
        ClipTransition clipTransition = ClipEditManager.getInstance().getTransitionByClipId(oldMid, false);
        if (clipTransition != null) {
            clipTransition.setRightClipId(newMid);
        }
        // The transition found with true now gets the copy as its left clip; the one found with
        // false, above, gets it as its right clip.
        ClipTransition nextClipTransition = ClipEditManager.getInstance().getTransitionByClipId(oldMid, true);
        if (nextClipTransition != null) {
            nextClipTransition.setLeftClipId(newMid);
        }
        // Rebuilds playback from the edited data source. The following seek goes to
        // currentPosition plus one.
        ClipEditManager.getInstance().refreshAndSync();
        // 刷新后重新定位播放位置
        playFragment.seekToPosition(currentPosition + 1f);

        // The strip item is still keyed by selectedMid, the old mid. It gets the copy's mid and
        // the new media fields, then only that row is redrawn. The loop stops at the first match.
        for (int index = 0; index < this.clipItems.size(); index++) {
            ClipItem clipItem = this.clipItems.get(index);
            if (clipItem.clipMid == this.selectedMid) {
                clipItem.clipMid = copyClip.getMid();
                clipItem.path = mediaClip.getPath();
                clipItem.type = mediaClip.getType();
                clipItem.trimRange = mediaClip.getTrimRange();
                // 清空缩略图，触发刷新
                clipItem.cover = null;
                this.clipAdapter.setItems(this.clipItems);
                this.clipAdapter.notifyItemRangeChanged(index, 1);
                return;
            }
        }
    }

    /**
     * 更新clip对应的text信息
     */
    public final void updateTextContent(String newText) {
        for (int index = 0; index < this.textItems.size(); index++) {
            ClipItem clipItem = this.textItems.get(index);
            if (clipItem.clipMid == this.selectedMid) {
                // Text containing Chinese characters that the checker reports as unsupported is
                // rejected with a toast, and neither the item nor the player changes.
                if (LanguageChecker.containsChinese(newText)) {
                    if (!LanguageChecker.isChineseSupported(newText)) {
                        ToastUtils.show(AppContext.getInstance().getContext(), R.string.template_not_support_chinese);
                        return;
                    }
                }
                // On success the item text is updated, only that row is redrawn, and the player
                // gets the new text.
                clipItem.text = newText;
                this.clipAdapter.setItems(this.textItems);
                this.clipAdapter.notifyItemRangeChanged(index, 1);
                playFragment.onTextChanged(newText);
                return;
            }
        }
        // 没有找到对应信息，也要更新
        playFragment.onTextChanged(newText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 carries a picked resource. It overwrites the replace target with the new
        // path, type and full duration, sets the window to 0..limit, and reopens the dialog that
        // matches whether the importer sees a video. Without a pending target it does nothing.
        // Result codes are checked before request codes, so a code of 7 or 11 never reaches the
        // last branch.
        if (resultCode == 7 && data != null) {
            String path = data.getStringExtra("select_resource_path");
            int type = data.getIntExtra("select_resource_type", 0);
            long duration = data.getLongExtra("select_resource_duration", 0L);
            long limitDuration = data.getLongExtra("select_resource_limit_trim", 0L);
            if (this.mediaResourceInfo == null) return;
            this.mediaResourceInfo.path = path;
            this.mediaResourceInfo.type = type;
            this.mediaResourceInfo.duration = duration;
            this.mediaResourceInfo.startUs = 0L;
            this.mediaResourceInfo.endUs = limitDuration;
            if (ResourceManager.obtainImporter().isVideo(this.mediaResourceInfo)) {
                showVideoReplaceDialog();
            } else {
                showImageReplaceDialog();
            }
        } else if (resultCode == 11) {
            if (data == null) {
                return;
            }
            String exportPath = data.getStringExtra("file_path");
            this.presenter.deleteFile(exportPath);
            this.project.setExportVideoPath(null);
            this.project.setExported(false);
            this.presenter.saveProject(this.project);
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("EXTRA_PATH"))) {
            String imagePath = data.getStringExtra("EXTRA_PATH");
            this.playFragment.setWatermarkVisibility(View.GONE);
            this.playFragment.addImageClip(imagePath);
            this.mediaEditor.setImagePath(imagePath);
            DownloadStateManager.getInstance().setUpdated(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the guide mask is attached, so the guide can only be left by
        // tapping it.
        if (this.guideMaskLayout != null) {
            if (this.guideMaskLayout.isAttachedToWindow()) {
                return;
            }
        }
        // Otherwise back follows the same exit flow as the back button, after logging its own
        // event.
        TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "tem_exit_back");
        onExitRequested();
    }

    public final void showExportGuide() {
        // The guide runs only while this preference is unset. The flag is written at the very end
        // of the try block, after the mask is on screen.
        boolean a2 = PrefsUtils.getBoolean("template_guide_v505_edit", false);
        if (a2) return;
        try {
            if (this.playFragment != null) {
                // Auto-play is held off while the guide is showing and turned back on when the
                // mask is tapped.
                this.playFragment.setAutoPlayEnabled(false);
            }
            guideMaskLayout = new FrameLayout(this);
            guideMaskLayout.setBackgroundColor(this.getColor(R.color.guide_mask_color));
            // A tap anywhere on the mask removes it and restarts playback.
            guideMaskLayout.setOnClickListener(view -> {
                removeGuideMask();
                PlayFragment playFragment = this.playFragment;
                if (playFragment != null) {
                    playFragment.setAutoPlayEnabled(true);
                    this.playFragment.startPlayback();
                }
            });
            // A copy of the export button is drawn over the real one at the same screen position,
            // so the button stays visible above the dim mask. Tapping the copy logs an event,
            // removes the mask and exports.
            TextView clonedTextView = new TextView(this);
            clonedTextView.setGravity(Gravity.CENTER);
            clonedTextView.setBackground(this.tvExport.getBackground());
            clonedTextView.setText(this.tvExport.getText());
            clonedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tvExport.getTextSize());
            clonedTextView.setTextColor(this.tvExport.getTextColors());
            clonedTextView.setOnClickListener(view -> {
                TrackEventUtils.trackEvent("first_active_export", "export", "0");
                removeGuideMask();
                startExport();
            });
            TextView guideTextView = new TextView(this);
            guideTextView.setBackgroundResource(R.drawable.bg_pop_guide_arrow_right_top);
            guideTextView.setTextSize(10F);
            guideTextView.setTextColor(Color.BLACK);
            guideTextView.getPaint().setFlags(guideTextView.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            guideTextView.setGravity(Gravity.CENTER);
            guideTextView.setText(StringUtils.buildColorSpan(R.string.template_study_click_to_export_full, R.string.template_study_click_to_export, this.getColor(R.color.public_color_brand)));
            // getLocationOnScreen gives the button's x,y on the screen. Because the mask fills the
            // decor view, those values are used directly as margins.
            int[] viewLocation = new int[2];
            this.tvExport.getLocationOnScreen(viewLocation);
            FrameLayout.LayoutParams exportParams = new FrameLayout.LayoutParams(this.tvExport.getMeasuredWidth(), this.tvExport.getMeasuredHeight());
            if (LayoutUtils.isRtl()) {
                exportParams.gravity = Gravity.END;
                exportParams.setMarginEnd(viewLocation[0]);
            } else {
                exportParams.gravity = Gravity.START;
                exportParams.setMarginStart(viewLocation[0]);
            }
            exportParams.topMargin = viewLocation[1];
            guideMaskLayout.addView(clonedTextView, exportParams);
            FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The hint sits just below the button with its end edge lined up with the button's
            // end. For example, on a 1080 px screen a button at x 900 with width 150 leaves a
            // margin of 1080 - 900 - 150 = 30 from the right edge in LTR.
            guideParams.topMargin = viewLocation[1] + this.tvExport.getMeasuredHeight();
            if (LayoutUtils.isRtl()) {
                guideParams.gravity = Gravity.START;
                guideParams.setMarginStart(ScreenUtils.getScreenWidth(this) - viewLocation[0] - this.tvExport.getMeasuredWidth());
            } else {
                guideParams.gravity = Gravity.END;
                guideParams.setMarginEnd(ScreenUtils.getScreenWidth(this) - viewLocation[0] - this.tvExport.getMeasuredWidth());
            }
            guideMaskLayout.addView(guideTextView, guideParams);

            ((ViewGroup) getWindow().getDecorView()).addView(guideMaskLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 动画
            guideAnimator = ValueAnimator.ofFloat(20F, 0F, 20F);
            // Moves the hint from 20 px down to 0 and back up every second, repeating until
            // cancelGuideAnimation stops it.
            guideAnimator.setInterpolator(new LinearInterpolator());
            guideAnimator.setDuration(1000L);
            guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            guideAnimator.addUpdateListener(animation -> guideTextView.setTranslationY((Float) animation.getAnimatedValue()));
            guideAnimator.start();

            PrefsUtils.putBoolean("template_guide_v505_edit", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the replace target and the tag of the open replace dialog. If both dialogs are
        // added, the image tag wins because it is written last. onCreate reads these keys back.
        bundle.putSerializable("save_info", this.mediaResourceInfo);
        if (this.trimVideoDialog != null && this.trimVideoDialog.isAdded()) {
            bundle.putString("dialog_tag", "dialog_video");
        }
        if (this.replaceImageDialog != null && this.replaceImageDialog.isAdded()) {
            bundle.putString("dialog_tag", "dialog_image");
        }
        super.onSaveInstanceState(bundle);
    }

    public final void removeGuideMask() {
        // Stops the hint animation and detaches the mask. A mask that is absent or already
        // detached is left alone.
        cancelGuideAnimation();
        if (this.guideMaskLayout != null) {
            if (this.guideMaskLayout.isAttachedToWindow()) {
                ((FrameLayout) getWindow().getDecorView()).removeView(this.guideMaskLayout);
            }
        }
    }

    public final void cancelGuideAnimation() {
        // Cancels only a running animator; calling this again does nothing.
        if (this.guideAnimator != null && this.guideAnimator.isRunning()) {
            this.guideAnimator.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the singletons this screen filled: the importer's media list, ClipEditManager and
        // the current project. It also releases the GL executor, then the adapter, the exit dialog
        // and the guide animation.
        ResourceManager.obtainImporter().clearMediaList();
        ClipEditManager.getInstance().reset();
        ProjectManager.getInstance().setCurrentProject(null);
        GlExecutor.getInstance().release();
        if (this.clipAdapter != null) {
            this.clipAdapter.release();
        }
        dismissExitDialog();
        cancelGuideAnimation();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player's current clip is cleared on every stop. The project is saved only when the
        // activity is not finishing, because the finishing paths in onExitRequested and the exit
        // dialog save or delete it themselves.
        this.playFragment.setCurrentClip(null);
        if (!isFinishing() && this.presenter != null && this.project != null) {
            this.presenter.saveProject(this.project);
        }
    }

    /**
     * 播放位置变化时更新选中项
     */
    @Override
    public void onPositionChanged(float position) {
        this.currentPosition = position;
        // 位置回到0时刷新最后一项
        if (position == 0.0f) {
            this.clipAdapter.notifyItemRangeChanged(this.clipItems.size() - 1, 1);
        }
        // Walks clipItems in order against the position. Each item covers [position, position +
        // trim length], and the last item also claims anything past its end, so the highlight
        // stays on it once playback passes the final clip.
        int selectionMoved = 0;
        int newSelectedIndex = 0;
        boolean selectedWithinMediaPart = false;
        int deselectedIndex = 1;
        for (int index = 0; index < this.clipItems.size(); index++) {
            ClipItem clipItem = this.clipItems.get(index);
            long start = clipItem.position;
            TimeRange range = clipItem.trimRange;
            // For example, an item at 100 with trim 20..50 covers 100..130. Position 130 is inside
            // it; 131 is inside only if this is the last item.
            long trimEnd = start + range.mEnd - range.mStart;
            boolean within = position >= start && position <= trimEnd;
            if (within) {
                selectedWithinMediaPart = true;
            }
            if (index == this.clipItems.size() - 1) {
                if (position > trimEnd) {
                    selectedWithinMediaPart = true;
                    within = true;
                }
            }
            // Reaching a selected item that still covers the position stops the scan, because
            // nothing needs to change. A selected item the position has left is cleared and its
            // index remembered; the first unselected item that covers the position becomes the new
            // selection.
            if (clipItem.selected) {
                if (within) {
                    break;
                }
                clipItem.selected = false;
                deselectedIndex = index;
            } else if (within) {
                clipItem.selected = true;
                selectionMoved = 1;
                newSelectedIndex = index;
            }
        }
        // Applies only in video mode. If no item covers the position, the whole strip is redrawn.
        // Otherwise, when a new item was highlighted, only the old and new rows are redrawn and
        // the new one is scrolled into view.
        if (this.editMode == 1) {
            if (!selectedWithinMediaPart) {
                this.clipAdapter.setItems(this.clipItems);
                this.clipAdapter.notifyDataSetChanged();
            } else if (selectionMoved != 0) {
                this.clipAdapter.setItems(this.clipItems);
                this.clipAdapter.notifyItemRangeChanged(deselectedIndex, 1);
                this.clipAdapter.notifyItemRangeChanged(newSelectedIndex, 1);
                scrollClipToVisible(this.mClipRecyclerView, newSelectedIndex);
            }
        }
        playFragment.updatePlayState();
    }

    public static void scrollClipToVisible(RecyclerView recyclerView, int position) {
        // A target at or before the first visible row, or past the last, is jumped to with
        // scrollToPosition. A row already visible is scrolled by its child's top offset, with the
        // child found by its index relative to the first visible row.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVisibleItemPosition) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleItemPosition) {
            recyclerView.scrollBy(0, recyclerView.getChildAt(position - (firstVisibleItemPosition)).getTop());
        } else {
            // 注意 这里只是将其滑动到当前可见，如果与当前布局差距很大 应该先滑动过去，在使用scrollBy将子view对齐顶部
            recyclerView.scrollToPosition(position);
        }
    }


    /** The preview asks to take the template's logo off: the remove-logo offer decides on it. */
    public void onWatermarkRemoveRequested() {
        playFragment.showRemoveLogoDialog();
    }

    /**
     * These preview callbacks from the host interface do nothing on this screen.
     */
    @Override
    public void onPreviewReset() {
    }

    @Override
    public void onPreviewSeeked(float position) {
    }

    @Override
    public void onNotEnoughSpace() {
        // Offers either to open storage settings or to export anyway. Continuing calls export
        // again with the final argument true.
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
        builder.setMessageRes(R.string.free_space_dialog_content);
        builder.setPositiveButton(R.string.free_space_dialog_manager, (dialog, which) -> StorageSettingsUtils.openStorageSettings(TempActivity.this));
        builder.setNegativeButton(R.string.free_space_dialog_continue, (dialog, which) -> {
            TempActivity.this.presenter.export(
                    TempActivity.this, TempActivity.this.project,
                    TempActivity.this.playFragment.surfaceWidth,
                    TempActivity.this.playFragment.surfaceHeight, true);
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public ExportPresenter createPresenter() {
        return new ExportPresenter(this);
    }

    @Override
    public float getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getSelectedMid() {
        return selectedMid;
    }

    @Override
    public void setSelectedMid(int mid) {
        this.selectedMid = mid;
    }
}
