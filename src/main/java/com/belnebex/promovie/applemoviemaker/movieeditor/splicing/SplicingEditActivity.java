/*
 * Runs the splicing editor screen. A project chosen by id is loaded, bound to the shared
 * ClipEditManager and previewed in an embedded PlayFragment, while a horizontal list shows its
 * main-track clips and the transitions between them. Media reaches the project through the shared
 * ResourceManager importer, whose listener shows progress, saves or discards a new project and
 * rebuilds the list. Tapping a clip opens a trim or replace dialog whose result is swapped into
 * the track, and tapping a transition opens a bottom panel backed by the presenter. initData uses
 * the playFragment created in initView, and onDestroy resets the shared managers this screen set
 * up.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.splicing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.TrimVideoDialog;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view.ReplaceImageDialog;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.fragment.PlayFragment;
import com.belnebex.promovie.imovieaction.market.bean.MarketSelectedBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import app.core.AppContext;
import app.logging2.Logger;
import ui.base.BaseActivity;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.lib.base.util.StorageSettingsUtils;
import app.render.GlExecutor;
import app.entitlement.DownloadStateManager;
import modules.editor.app.config.AppConstants;
import app.editor.clip.ClipEditManager;
import app.timeline.playback.PlayerControl;
import app.timeline.playback.FullscreenController;
import app.splicing.ui.SplicingAdapter;
import app.splicing.ui.SplicingItem;
import modules.editor.app.main.edit.splicing.SplicingPresenter;
import app.splicing.ui.SplicingExportListener;
import app.timeline.transition.TransitionDialogFragment;
import app.export.ExportConfirmDialog;
import app.util.ProjectManager;
import app.util.StorageUtils;
import app.util.TimeUtils;
import app.ui.tip.TipDialog;
import app.media.audio.ResourceManager;
import app.dialog2.ImportProgressDialog;
import app.ui.dialog.AlertDialog;

import java.util.Collections;
import java.util.List;

public class SplicingEditActivity extends BaseActivity<SplicingPresenter> implements SplicingExportListener, PlayerControl, OnClipDataSourceListener {

    public static final String TAG = SplicingEditActivity.class.getSimpleName();
    public AppCompatTextView tvExport;
    public AppCompatImageButton tvBack;
    public RecyclerView mClipRecyclerView;
    public AppCompatImageView imAdd;

    /**
     * Loaded in initData from the id extra. discardNewProject sets it to null while the activity
     * is finishing.
     */
    public Project project;
    /**
     * True while the project was created for this screen and has not yet been saved after its
     * first import. While it is set, discardNewProject deletes the project and saveProject skips
     * it. It is cleared once the first import result with code 1105 is applied.
     */
    public boolean newProject;
    /**
     * Read from the from_type_tag extra (0 if absent) and copied into sourceType, which is passed
     * on to the export screen.
     */
    public int fromType;
    public int sourceType;

    /**
     * Obtained at construction and used for every lookup, add and remove of the fragment tagged
     * "BottomDialog".
     */
    public FragmentManager fragmentManager = getSupportFragmentManager();
    public TransitionDialogFragment bottomDialog;
    public AlertDialog exitDialog;
    public ExportConfirmDialog exportDialog;
    public ImportProgressDialog importDialog;
    public ReplaceImageDialog replaceImageDialog;
    public TrimVideoDialog trimVideoDialog;
    /**
     * Describes the clip being edited: type, path, and trim window in microseconds.
     * prepareMediaResourceInfo builds it, and a result with code 14 overwrites it before the trim
     * or replace dialog is shown again.
     */
    public MediaResourceInfo mediaResourceInfo;

    /**
     * List position reported by the adapter's onTransitionChanged, passed to buildSplicingModels
     * whenever the list is rebuilt.
     */
    public int selectedClipIndex;
    /**
     * Main-track id of the clip tapped last. getCurrentMediaClip uses it to find the clip, and
     * replaceMediaClip uses it to find the matching list row.
     */
    public int selectedClipId;
    /**
     * Frame index from the adapter. After a replacement, the preview seeks one frame past it.
     */
    public float playPosition;

    public SplicingAdapter clipAdapter;
    public List<SplicingItem> clipItems;

    public PlayFragment playFragment;
    /**
     * Set while an import started with code 15 runs, so getCurrentPosition reports the end of the
     * main track. It is cleared when that import's result arrives.
     */
    public boolean timelinePreview = false;
    /**
     * List position of the transition row being edited, so the panel's changes update that row.
     */
    public int transitionPosition;

    /**
     * Main-track clip count taken just before a code-15 import is applied. updateClipTransitions
     * uses it to add transitions only at joints from the old last clip onward.
     */
    public int lastMainTrackClipsCount;
    public long importStartTime;

    /**
     * The media list travels through the shared importer rather than the intent, so it is set
     * before launching. The screen always opens with new_project true, and initData then starts
     * importing that list.
     */
    public static void start(Context context, List<MediaResourceInfo> list, String projectId, int fromType, MarketSelectedBean bean) {
        ResourceManager.obtainImporter().setMediaList(list);
        Intent intent = new Intent(context, SplicingEditActivity.class);
        intent.putExtra("new_project", true);
        intent.putExtra("extra_project_id", projectId);
        intent.putExtra("from_type_tag", fromType);
        intent.putExtra("market_selected_id", bean);
        context.startActivity(intent);
    }

    @Override
    public int getSelectedClipId() {
        return selectedClipId;
    }

    @Override
    public SplicingPresenter createPresenter() {
        // 创建Presenter
        return new SplicingPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clips_splicing;
    }


    /**
     * The manage button opens the system storage settings. The continue button runs the same
     * export as the confirm dialog, except that the last argument is true.
     */
    @Override
    public void onNotEnoughSpace() {
        TrackEventUtils.trackEvent("im_ex_storage_popup", "im_ex_type", "export");
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
        builder.setMessageRes(R.string.free_space_dialog_content);
        builder.setPositiveButton(R.string.free_space_dialog_manager, (dialog, which) -> {
            TrackEventUtils.trackEvent("im_ex_storage_popup_manage", "im_ex_type", "export");
            StorageSettingsUtils.openStorageSettings(this);
        });
        builder.setNegativeButton(R.string.free_space_dialog_continue, (dialog, which) -> {
            TrackEventUtils.trackEvent("im_ex_storage_popup_continue", "im_ex_type", "export");
            presenter.export(this, project, playFragment.surfaceWidth, playFragment.surfaceHeight, true);
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Checks the intent and the project before views are built. It sets the global frame rate from
     * the project's timeline, and later frame-to-microsecond conversions and default transition
     * lengths read that rate.
     */
    @Override
    public void preInit() {
        if (getIntent() == null) {
            ToastUtils.show(this, R.string.project_path_invalidate_tip);
            finish();
            return;
        }
        String projectId = getIntent().getStringExtra("extra_project_id");
        Project project = ProjectManager.getInstance().getProjectById(projectId);
        if (project == null) {
            ToastUtils.show(this, R.string.project_path_invalidate_tip);
            finish();
            return;
        }
        AppContext.getInstance().setFrameRate(project.getCurTimeLineFps());
    }

    @Override
    public void initView() {
        initPlayFragment();

        initClipRecycler();
    }

    /**
     * Creates the preview, binds it to this activity as its PlayerControl and places it in the
     * player container. Its fullscreen callbacks are empty, so fullscreen changes need no action
     * here.
     */
    public final void initPlayFragment() {
        // 预览
        playFragment = new PlayFragment();
        playFragment.setPlayer(this);
        playFragment.setTemplateMode();
        playFragment.onStartHook();
        playFragment.setFullscreenController(new FullscreenController() {
            @Override
            public void onFullscreenStateChanged(boolean fullscreen, boolean landscape) {

            }

            @Override
            public void onCloseFullscreen() {

            }

            @Override
            public void onEnterFullscreen() {

            }

            @Override
            public void onExitFullscreen() {

            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_player_container, playFragment);
        transaction.commit();
    }

    /**
     * Sets up the horizontal list and routes adapter callbacks. Clip taps open an edit dialog,
     * delete removes the clip from the track and the list, and transition taps open the bottom
     * transition panel.
     */
    public final void initClipRecycler() {
        mClipRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        clipAdapter = new SplicingAdapter();
        mClipRecyclerView.setAdapter(clipAdapter);

        clipAdapter.setListener(new SplicingAdapter.SplicingListener() {
            @Override
            public void onTransitionChanged(int position, int clipId, long frameIndex) {
                Logger.d("LZC", "clip onClick!! clipId=" + clipId + " posIndex=" + position + " frameIndex=" + frameIndex);
                selectedClipIndex = position;
                playPosition = frameIndex;
            }

            @Override
            public void onDeleteClicked(int clipId, int clipType) {
                Logger.d("LZC", "clip onDelete!!  position=" + clipId + " clipId=" + clipType);
                playFragment.pausePlayback();

                // Logging only: main-track clips are sorted ascending by position and printed with
                // each one's transition, once before and once after the delete.
                List<Clip> mediaClipList = project.getDataSource().getMainTrack().getClip();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaClipList.sort((o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
                } else {
                    Collections.sort(mediaClipList, (o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
                }
                // debug
                Logger.d("LZC", "1111-------------------------" + mediaClipList.size());
                Logger.d("LZC", "mediaClipList.size = " + mediaClipList.size());
                for (Clip mediaClip : mediaClipList) {
                    Logger.d("LZC", "mediaClipList.info  id=" + mediaClip.getMid() + " position=" + mediaClip.getPosition() + " trimRange=" + mediaClip.getTrimRange());
                    ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(mediaClip.getMid(), true);
                    if (transition != null) {
                        Logger.d("LZC", "mediaClipList.trans  id=" + transition.getMid());
                    }
                }
                Logger.d("LZC", "1111-------------------------");


                // The track clip is deleted and the engine synced before the row is removed. The
                // list is not rebuilt from the presenter here, so the other rows keep their
                // current data.
                ClipEditManager editManager = ClipEditManager.getInstance();
                editManager.deleteClip(editManager.getClipById(clipType));
                editManager.refreshAndSync();
                clipAdapter.removeItem(clipId);
                // debug
                mediaClipList = project.getDataSource().getMainTrack().getClip();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaClipList.sort((o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
                } else {
                    Collections.sort(mediaClipList, (o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
                }
                Logger.d("LZC", "2222-------------------------" + mediaClipList.size());
                Logger.d("LZC", "mediaClipList.size = " + mediaClipList.size());
                for (Clip mediaClip : mediaClipList) {
                    Logger.d("LZC", "mediaClipList.info  id=" + mediaClip.getMid() + " position=" + mediaClip.getPosition() + " trimRange=" + mediaClip.getTrimRange());
                    ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(mediaClip.getMid(), true);
                    if (transition != null) {
                        Logger.d("LZC", "mediaClipList.trans  id=" + transition.getMid());
                    }
                }
                Logger.d("LZC", "2222-------------------------");
            }

            @Override
            public void onClipSelected(int clipId, int clipType) {
                Logger.d("LZC", "clip onSelect!! clipId=" + clipId + " clipType=" + clipType);
                playFragment.pausePlayback();
                // Stored before prepareMediaResourceInfo, which looks the clip up by this id.
                selectedClipId = clipId;
                prepareMediaResourceInfo();
            }

            @Override
            public void onTransitionSourceChanged(int position, int transId, String path) {
                Logger.d("LZC", "transId onClick!!   position=" + position + "  transId=" + transId + "  path=" + path);
                playFragment.pausePlayback();

                // A transition row sits between two clip rows, so the rows at position - 1 and
                // position + 1 give the pair of clip ids the presenter edits. The position is kept
                // so the panel can update this row later.
                transitionPosition = position;
                SplicingItem leftClipMode = clipItems.get(position - 1);
                SplicingItem rightClipMode = clipItems.get(position + 1);
                if (leftClipMode != null && rightClipMode != null) {
                    Logger.d("LZC", "leftClipMode.id=" + leftClipMode.id + "  rightClipMode.id=" + rightClipMode.id);
                    presenter.setTransitionClipIds(leftClipMode.id, rightClipMode.id);
                }
                showBottomEditDialog();
            }
        });
    }

    /**
     * Converts the selected clip's content length and trim window from frames to microseconds at
     * the current frame rate. For a trim range of frames 30 to 89, startUs comes from frame 30 and
     * endUs from frame 90. Type is 1 for infinite-length clips and 2 otherwise. Infinite-length
     * clips and .gif paths open the image dialog, anything else the trim dialog, and no selected
     * media clip means no dialog.
     */
    public final void prepareMediaResourceInfo() {
        MediaClip clip = getCurrentMediaClip();
        if (clip == null) {
            return;
        }

        int fps = AppContext.getInstance().getFrameRate();
        long duration = TimeUtils.frameToUs(clip.getContentRange().length(), fps);
        long startTime = TimeUtils.frameToUs(clip.getTrimRange().getStart(), fps);
        // the end is the time just past the last frame, as the importer reads it back
        long endTime = TimeUtils.frameToUs(clip.getTrimRange().getEnd() + 1, fps);
        mediaResourceInfo = new MediaResourceInfo();
        mediaResourceInfo.type = clip.isInfiniteLength() ? 1 : 2;
        mediaResourceInfo.duration = duration;
        mediaResourceInfo.startUs = startTime;
        mediaResourceInfo.endUs = endTime;
        mediaResourceInfo.path = clip.getPath();

        if (clip.isInfiniteLength() || clip.getPath().endsWith(".gif")) {
            showReplaceImageDialog();
        } else {
            showTrimVideoDialog();
        }
    }

    /**
     * Returns null when no clip has the selected id or the clip is not a MediaClip, so callers
     * check before editing.
     */
    public final MediaClip getCurrentMediaClip() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return null;
        }
        if (!(clip instanceof MediaClip)) {
            return null;
        }

        return (MediaClip) clip;
    }

    /**
     * Re-reads the project, since preInit only validated it. It points the shared ClipEditManager
     * at the project's data source and size, marks it current, hands it to the preview and
     * registers this activity for data-source and import callbacks. The import listener is set
     * before startImport so the callbacks reach this screen. Only a new project starts an import
     * here.
     */
    @Override
    public void initData() {
        String projectId = getIntent().getStringExtra("extra_project_id");
        fromType = getIntent().getIntExtra("from_type_tag", 0);
        sourceType = fromType;
        project = ProjectManager.getInstance().getProjectById(projectId);
        if (project == null) {
            ToastUtils.show(this, R.string.project_path_invalidate_tip);
            finish();
            return;
        }
        Logger.d(TAG, "projectId = " + projectId + " mProject.id=" + project.getProjectId());
        ClipEditManager.getInstance().init(project.getDataSource(),
                project.getOriginalWidth(), project.getOriginalHeight());
        ClipEditManager.getInstance().setPlaybackController(this);
        ProjectManager.getInstance().setCurrentProject(project);
        playFragment.setProject(project);
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);
        initImportListener();
        newProject = getIntent().getBooleanExtra("new_project", false);
        if (getIntent() != null && newProject) {
            ResourceManager.obtainImporter().startImport(false, fromType);
        }

        observeFinishEvent();
    }

    /**
     * Any post on the finish_splicing_activity channel closes this screen. Observing with this
     * activity as owner ties the subscription to its lifecycle.
     */
    public final void observeFinishEvent() {
        LiveEventBus
                .get("finish_splicing_activity")
                .observe(this, object -> finish());
    }

    /**
     * Playback and clip data-source callbacks need no action here, because the list is rebuilt
     * explicitly after imports and edits.
     */
    public void onProgressChanged(float value) {

    }

    public void onSeekTo(float value) {

    }

    public void onPlayEnd() {

    }

    public void onClipSelected(int clipId) {

    }

    @Override
    public void onClipAdded(NonLinearEditingDataSource spec, List<Clip> filter) {

    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource spec, List<Integer> clipId) {

    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource spec, List<Clip> filter) {

    }

    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource source) {

    }

    /**
     * Reports 0 unless a code-15 import is running. During one, it reports the end of the last row
     * whose kind is not 3: its position plus its trim length. For example, a last clip at frame
     * 300 with a 90-frame trim gives 390. The loop keeps overwriting lastClip, so the final
     * qualifying row wins.
     */
    @Override
    public float getCurrentPosition() {
        if (!timelinePreview) {
            return 0;
        }
        if (CollectionUtils.isEmpty(clipItems)) {
            return 0;
        }
        SplicingItem lastClip = null;
        for (SplicingItem mode : clipItems) {
            if (mode.getTrackKind() != 3) {
                lastClip = mode;
            }
        }
        float pos = 0;
        if (lastClip != null) {
            pos = lastClip.position + lastClip.trimRange.length();
        }
        Logger.d("LZC", "getCurrentPosition = " + pos);

        return pos;
    }

    /**
     * Opens the export screen with the written path, the project's frame count from the presenter,
     * the value 4 and the source type read at startup.
     */
    @Override
    public void onExportSuccess(String path, String name) {
        ExportiMovieActivity.startExport(this, path, presenter.calculateFrameCount(project), 4, sourceType);
    }

    /**
     * After a code-15 import, adds a default transition at each new joint between main-track
     * clips, syncs the engine and rebuilds the list. It does nothing unless the track has at least
     * two clips and more than before the import. With 3 clips before and 5 after, i runs 2 and 3,
     * so joints (2,3) and (3,4) are checked. The break at the last index keeps i + 1 in range.
     */
    public final void updateClipTransitions() {
        List<Clip> clipList = project.getDataSource().getMainTrack().getClip();
        // Sorting ascending by position makes list index order match timeline order, so
        // neighbouring indexes form the real joints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clipList.sort((o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        } else {
            Collections.sort(clipList, (o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        }

        for (Clip mediaClip : clipList) {
            Logger.d("LZC", "dealAddClip  position=" + mediaClip.getPosition() + "  clip.id=" + mediaClip.getMid() + "  path=" + mediaClip.getPath());
        }
        if (!CollectionUtils.isEmpty(clipList) && clipList.size() > 1) {
            if (lastMainTrackClipsCount >= clipList.size()) {
                return;
            }
            Logger.d("LZC", "lastMainTrackClipsCount == " + lastMainTrackClipsCount + " clipList.siz=" + clipList.size());

            for (int i = lastMainTrackClipsCount - 1; i < clipList.size(); i++) {
                if (i == clipList.size() - 1) {
                    break;
                }
                Clip leftClip = clipList.get(i);
                Clip rightClip = clipList.get(i + 1);
                if (rightClip == null || leftClip == null) {
                    return;
                }
                // The true flag finds the transition that has the clip as its left side, as
                // replaceMediaClip also uses it, so only joints without one get a new one. At 30
                // fps the first term is 1350 / 2 + 0.5 = 675.5 (integer division first). With
                // trims of 200 and 400 frames, half the shorter is 100, under the 150 cap, so the
                // transition gets 100.
                if (ClipEditManager.getInstance().getTransitionByClipId(leftClip.getMid(), true) == null) {
                    // default transition length, capped at 150 and at half of the shorter clip
                    int duration = (int) Math.min(AppContext.getInstance().getFrameRate() * 45 / 2 + 0.5,
                            Math.min(150L, Math.min(leftClip.getTrimLength(), rightClip.getTrimLength()) >> 1));
                    Logger.d("LZC", "\u65b0\u589etransition = "
                            + ClipEditManager.getInstance().createTransition(leftClip.getMid(), rightClip.getMid(), AppConstants.DEFAULT_TRANSITION_PATH, duration).getMid()
                            + " leftClip.getMid()=" + leftClip.getMid() + "  rightClip.getMid()=" + rightClip.getMid());
                }
            }
            // Syncs before rebuilding so buildSplicingModels sees the transitions just created.
            ClipEditManager.getInstance().syncNle(false, true);

            clipItems = presenter.buildSplicingModels(project, selectedClipIndex);
            clipAdapter.setItems(clipItems);
            clipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The panel's maximum comes from the presenter. The range is doubled and divided by the frame
     * rate, so a range of 15 at 30 fps is shown as 1.0. With no transition on the selected pair,
     * the panel's selection is cleared.
     */
    public final void updateBottomDialogTransition() {
        bottomDialog.setMaxDuration(presenter.getMaxTransitionDuration());

        ClipTransition clipTransition = presenter.getTransition();
        if (clipTransition != null) {
            float duration = (((float) clipTransition.getRange() * 2) / AppContext.getInstance().getFrameRate());
            bottomDialog.setTransition(clipTransition.getSourcePath(), duration);
        } else {
            bottomDialog.resetSelection();
        }
    }

    /**
     * Branches on resultCode before requestCode, so the requestCode 3 branch runs only when the
     * result code is none of 15, 14 or 11.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 15) {
            // The listener is set again before startImport so the result arrives in onImportResult
            // with code 15. timelinePreview is set so getCurrentPosition reports the track end
            // meanwhile.
            initImportListener();
            timelinePreview = true;
            ResourceManager.obtainImporter().getMediaList().size();
            ResourceManager.obtainImporter().startImport(true, 15);
        } else if (resultCode == 14 && data != null) {
            // A replacement file was picked. The edit info takes its path, type and duration, its
            // window is reset to start at 0 and end at the returned limit, and the dialog matching
            // the importer's video check is reopened. Without an earlier prepareMediaResourceInfo
            // there is nothing to update.
            String path = data.getStringExtra("select_resource_path");
            int type = data.getIntExtra("select_resource_type", 0);
            long duration = data.getLongExtra("select_resource_duration", 0);
            long limitDuration = data.getLongExtra("select_resource_limit_trim", 0);
            if (mediaResourceInfo == null) {
                return;
            }
            mediaResourceInfo.path = path;
            mediaResourceInfo.type = type;
            mediaResourceInfo.duration = duration;
            mediaResourceInfo.startUs = 0;
            mediaResourceInfo.endUs = limitDuration;

            if (ResourceManager.obtainImporter().isVideo(mediaResourceInfo)) {
                showTrimVideoDialog();
            } else {
                showReplaceImageDialog();
            }
        } else if (resultCode == 11) {
            if (data == null) {
                return;
            }
            // The exported file is deleted, the project's export path and flag are cleared, and
            // the project is saved.
            String exportPath = data.getStringExtra("file_path");
            presenter.deleteFile(exportPath);
            project.setExportVideoPath(null);
            project.setExported(false);
            presenter.saveProject(project);
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                if (TextUtils.isEmpty(data.getStringExtra("EXTRA_PATH"))) {
                    return;
                }
                // A non-empty EXTRA_PATH is added to the preview as an image clip, the watermark
                // is hidden and the download state is set.
                String result = data.getStringExtra("EXTRA_PATH");
                playFragment.setWatermarkVisibility(View.GONE);
                playFragment.addImageClip(result);
                DownloadStateManager.getInstance().setDownloaded(true);
            }
        }

    }

    /**
     * Installs this screen's callbacks on the shared importer. It is called before each
     * startImport whose results this screen needs.
     */
    public final void initImportListener() {
        ResourceManager.obtainImporter().setListener(new ResourceManager.ImportListener() {
            @Override
            public void onStart() {
                // Start time is kept for the time range tracked in onIdle.
                importStartTime = System.currentTimeMillis();
                showImportProgressDialog();
            }

            @Override
            public void onImportEnd(boolean supported, int progress) {
                TrackEventUtils.trackEvent("import_fail_popup", "phone_model", StorageUtils.getModel());

                if (supported) {
                    ToastUtils.show(AppContext.getInstance().getContext(), R.string.unsupported_format);
                    onImportResult(true, progress);
                } else {
                    dismissImportDialog();
                    if (isFinishing()) {
                        return;
                    }
                    TipDialog tipDialog = new TipDialog(SplicingEditActivity.this);
                    tipDialog.setMessage(getResources().getString(R.string.transcode_failed_tip));
                    tipDialog.show();
                    tipDialog.setOnDismissListener(dialog -> discardNewProject());
                }
            }

            @Override
            public void onImportResult(boolean supported, int progress) {
                dismissImportDialog();
                if (progress == 1105) {
                    // If the media cannot be applied to a new project the screen closes. For an
                    // existing project it carries on.
                    if (!ResourceManager.obtainImporter().importMedia(supported, newProject) && newProject) {
                        finish();
                        return;
                    }
                    // canExportProject also adds default transitions at every joint when there are
                    // several clips. An empty track makes a new project get deleted.
                    if (!canExportProject()) {
                        discardNewProject();
                        return;
                    }
                    if (newProject) {
                        presenter.saveProject(project);
                    }
                    // Clearing the flag means later cancels and failures keep the project instead
                    // of deleting it.
                    newProject = false;
                    clipItems = presenter.buildSplicingModels(project, selectedClipIndex);
                    clipAdapter.setItems(clipItems);
                    clipAdapter.notifyDataSetChanged();
                } else if (progress == 15) {
                    // Counted before importMedia adds the new clips, so updateClipTransitions can
                    // tell where they start.
                    lastMainTrackClipsCount = project.getDataSource().getMainTrack().getClipCount();
                    boolean applied = ResourceManager.obtainImporter().importMedia(supported, false);
                    timelinePreview = false;
                    if (!applied) {
                        return;
                    }
                    updateClipTransitions();
                }
            }

            @Override
            public void onProgress(boolean supported, int progress, String msg, String extra) {
                if (importDialog != null) {
                    if (supported) {
                        importDialog.setProgress(ColorUtils.getString(R.string.import_video), progress);
                    } else {
                        importDialog.setMessage(extra);
                    }
                }
            }

            @Override
            public void onIdle() {
                long endTime = System.currentTimeMillis();
                TrackEventUtils.trackTimeRange(importStartTime, endTime);
                TrackEventUtils.trackEvent("Import_Data", "import_cancel_type", "project");
                dismissImportDialog();
                discardNewProject();
            }
        });
    }

    public final void dismissImportDialog() {
        if (importDialog != null && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }

    /**
     * Reuses one dialog whose cancel action cancels the import. Progress resets to 0 only when the
     * dialog is not already showing, so a repeated onStart does not restart a visible bar.
     */
    public final void showImportProgressDialog() {
        if (importDialog == null) {
            importDialog = new ImportProgressDialog(this);
            importDialog.setOnCancelListener(dialog -> ResourceManager.obtainImporter().cancelImport());
        }
        if (!importDialog.isShowing()) {
            importDialog.setProgress(ColorUtils.getString(R.string.import_video), 0);
            importDialog.show();
        }
    }

    /**
     * Acts only while newProject is set. It removes the project from ProjectManager, drops the
     * reference and finishes.
     */
    public final void discardNewProject() {
        if (newProject) {
            ProjectManager.getInstance().removeProject(project);
            project = null;
            finish();
        }
    }

    /**
     * Saves only a loaded project that is no longer new.
     */
    public final void saveProject() {
        Project current = project;
        if (current != null && !newProject) {
            presenter.saveProject(current);
        }
    }

    /**
     * Returns false for an empty main track and true for one clip, which has no joints. Otherwise
     * it returns the result of adding the default transition with duration 45 at every joint.
     */
    public final boolean canExportProject() {
        playFragment.pausePlayback();
        String transitionPath = AppConstants.DEFAULT_TRANSITION_PATH;
        int transitionDuration = 45;
        int clipCount = ClipEditManager.getInstance().getMainTrack().getClipCount();
        if (clipCount == 0) {
            return false;
        }

        if (clipCount == 1) {
            return true;
        }

        return ClipEditManager.getInstance().addTransitionsToAll(transitionPath, transitionDuration);
    }

    /**
     * Add and back pause playback directly before leaving the editing state, and export pauses
     * through showExportDialog.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_splicing_export:
                System.currentTimeMillis();
                showExportDialog();
                break;
            case R.id.im_add_clip:
                playFragment.pausePlayback();
                AddiMovieActivity.startForResources(this);
                break;
            case R.id.btn_splicing_back:
                playFragment.pausePlayback();
                showExitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the shared state this screen filled before super.onDestroy: the importer's media
     * list, ClipEditManager, the current project and the GL executor.
     */
    @Override
    public void onDestroy() {
        ResourceManager.obtainImporter().clearMediaList();
        ClipEditManager.getInstance().reset();
        ProjectManager.getInstance().setCurrentProject(null);
        GlExecutor.getInstance().release();
        super.onDestroy();
    }

    /**
     * Back is not passed on to super.onKeyDown. Instead it pauses, closes the bottom panel if open
     * and toggles the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playFragment.pausePlayback();
            if (isBottomDialogShowing()) {
                hideBottomDialog();
            }
            showExitDialog();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts as a toggle: a showing dialog is dismissed, otherwise it is built once and shown. Its
     * positive button deletes the project, new or not, and finishes.
     */
    public final void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            if (exitDialog == null) {
                AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
                builder.setMessageRes(R.string.splicing_exit_comfirm_text);
                builder.setPositiveButton(R.string.bottom_clip_delete, (dialog, which) -> discardProjectAndExit());
                builder.setNegativeButtonRes(R.string.common_cancel);
                builder.setCancelable(true);
                exitDialog = builder.create();
            }
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
    }

    /**
     * The continue listener is replaced on every call so it exports the current project at the
     * preview's surface size. The isAdded and tag checks keep a second tap from adding the dialog
     * twice.
     */
    public final void showExportDialog() {
        playFragment.pauseIfPlaying();

        if (exportDialog == null) {
            exportDialog = new ExportConfirmDialog();
        }
        exportDialog.setContinueListener(new ExportConfirmDialog.ExportContinueListener() {
            @Override
            public void onContinue(String name) {
                presenter.export(SplicingEditActivity.this, project, playFragment.surfaceWidth, playFragment.surfaceHeight, false);
                TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_export");
                TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "tem_export");
                if (project != null) {
                    TrackEventUtils.trackEvent("template_export_set", "tem_export", TrackEventUtils.getTemplateKey(project));
                }
                exportDialog.dismiss();
            }
        });

        if (!exportDialog.isAdded() && getSupportFragmentManager().findFragmentByTag("exportConfirmDialog") == null) {
            exportDialog.show(getSupportFragmentManager(), "exportConfirmDialog");
        }
    }

    /**
     * Removes the project from ProjectManager whether or not it was newly created, then finishes.
     */
    public final void discardProjectAndExit() {
        if (playFragment != null) {
            playFragment.pausePlayback();
        }
        if (project != null) {
            ProjectManager.getInstance().removeProject(project);
        }
        finish();
    }

    /**
     * Reports whether a fragment is attached under the tag, not whether it is visible.
     */
    public final boolean isBottomDialogShowing() {
        Fragment fragment = fragmentManager.findFragmentByTag("BottomDialog");
        return fragment != null;
    }

    /**
     * Pins the container to the fragment's current height while the removal animates down.
     * showBottomDialog later resets it to wrap content. bottomDialog is cleared so the next show
     * builds a new fragment and listener.
     */
    public final void hideBottomDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag("BottomDialog");
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.dialog_bottom_down);
            View parentView = findViewById(R.id.layout_bottom_dialog);
            ViewGroup.LayoutParams params = parentView.getLayoutParams();
            params.height = fragment.getView().getHeight();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        bottomDialog = null;
    }

    /**
     * If the transition panel is already attached and still referenced, it only loads the newly
     * selected pair and refreshes. Otherwise a panel is built with listeners that apply changes
     * through the presenter and mirror them in the adapter.
     */
    public final void showBottomEditDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag("BottomDialog");

        if (fragment instanceof TransitionDialogFragment && bottomDialog != null) {
            updateBottomDialogTransition();
            bottomDialog.refreshUi();
            return;
        }
        if (bottomDialog == null) {
            bottomDialog = new TransitionDialogFragment();
            bottomDialog.setListener(new TransitionDialogFragment.TransitionChangeListener() {
                @Override
                public void onApplyAll() {
                    presenter.confirmTransition();
                    clipAdapter.updateTransitions(presenter.getTransition());

                    if (bottomDialog != null) {
                        hideBottomDialog();
                    }
                }

                @Override
                public void onComplete() {
                    if (bottomDialog != null) {
                        hideBottomDialog();
                    }
                }

                @Override
                public void onTransitionChanged(String filterPath, float duration) {
                    if (filterPath != null && duration != 0) {
                        presenter.applyTransition(filterPath, duration);
                    } else {
                        presenter.removeTransition();
                    }
                    clipAdapter.setTransitionSource(transitionPosition, filterPath, presenter.getTransitionDuration(duration));
                }
            });
        }
        updateBottomDialogTransition();
        showBottomDialog(bottomDialog);
    }

    /**
     * Returns early when the same fragment is already under the tag. Otherwise it sizes the
     * container to wrap content and slides the fragment in, allowing state loss on commit.
     */
    public final void showBottomDialog(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        Fragment oldFragment = fragmentManager.findFragmentByTag("BottomDialog");
        if (oldFragment != null && oldFragment.equals(fragment)) {
            return;
        }
        View parentView = findViewById(R.id.layout_bottom_dialog);
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.dialog_bottom_up, 0);
        transaction.replace(R.id.layout_bottom_dialog, fragment, "BottomDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Dismisses the trim dialog so only one editor is open. An already added image dialog is
     * dismissed and shown again so it picks up the new info. executePendingTransactions makes
     * isAdded correct before the next call.
     */
    public final void showReplaceImageDialog() {
        if (trimVideoDialog != null && trimVideoDialog.isAdded()) {
            trimVideoDialog.dismiss();
        }
        if (replaceImageDialog == null) {
            replaceImageDialog = ReplaceImageDialog.newInstance();
            replaceImageDialog.setListener(new ReplaceImageDialog.ImageSelectListener() {
                @Override
                public void onImageSelected(MediaResourceInfo info) {
                    Logger.d("LZC", "编辑Image Clip返回:" + info.toString());
                    MediaClip clip = getCurrentMediaClip();
                    if (clip == null) {
                        return;
                    }
                    ResourceManager.obtainImporter().fillClipInfo(info, clip);
                    replaceMediaClip(clip);
                    replaceImageDialog.dismiss();
                }
            });
        }
        replaceImageDialog.setMediaInfo(mediaResourceInfo);
        replaceImageDialog.setMode("splicing_replace");
        if (replaceImageDialog.isAdded()) {
            replaceImageDialog.dismiss();
        }

        replaceImageDialog.show(getSupportFragmentManager(), "dialog_image");
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Mirrors showReplaceImageDialog for video, and also passes the project's template id and
     * name.
     */
    public final void showTrimVideoDialog() {
        if (replaceImageDialog != null && replaceImageDialog.isAdded()) {
            replaceImageDialog.dismiss();
        }
        if (trimVideoDialog == null) {
            trimVideoDialog = TrimVideoDialog.newInstance();
            trimVideoDialog.setClipTrimListener(new TrimVideoDialog.ClipTrimListener() {
                @Override
                public void onClipTrimmed(MediaResourceInfo info) {
                    // The trimmed info is written into the current clip before it is swapped, as
                    // in the image path.
                    Logger.d("LZC", "编辑Video Clip返回:" + info.toString());
                    MediaClip clip = getCurrentMediaClip();
                    if (clip == null) {
                        return;
                    }
                    ResourceManager.obtainImporter().fillClipInfo(info, clip);
                    replaceMediaClip(clip);
                    trimVideoDialog.dismiss();
                }
            });
        }
        trimVideoDialog.setMediaInfo(mediaResourceInfo);
        trimVideoDialog.setMode("splicing_replace");
        trimVideoDialog.setTemplateInfo(project.getTemplateId(), project.getTemplateName());
        if (trimVideoDialog.isAdded()) {
            trimVideoDialog.dismiss();
        }

        trimVideoDialog.show(getSupportFragmentManager(), "dialog_video");
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Swaps the edited clip for a copy at the same level and position with offset 0, so the track
     * holds a clip with a new id. The old clip is removed with the flag false. Transitions on both
     * sides are rewired, the engine is synced and the preview seeks to playPosition + 1.
     */
    public final void replaceMediaClip(MediaClip clip) {
        if (clip == null) {
            return;
        }
        MediaClip newClip = (MediaClip) ClipEditManager.getInstance().getClipFactory().copyClip(clip);
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        dataSource.removeClip(clip, false);
        // 位置不会变化
        ClipEditManager.getInstance().addClipWithParam(newClip, new ClipLayoutParam(newClip.getLevel(), newClip.getPosition(), 0));

        int oldId = clip.getMid();
        int newId = newClip.getMid();
        // 更新转场的Clip id
        ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(oldId, false);
        if (transition != null) {
            transition.setRightClipId(newId);
        }
        transition = ClipEditManager.getInstance().getTransitionByClipId(oldId, true);
        if (transition != null) {
            transition.setLeftClipId(newId);
        }

        ClipEditManager.getInstance().refreshAndSync();
        playFragment.seekToPosition(playPosition + 1);
        // 刷新列表
        for (int i = 0; i < clipItems.size(); i++) {
            SplicingItem mode = clipItems.get(i);
            if (mode.getTrackKind() == 3) {
                continue;
            }
            if (mode.id != selectedClipId) {
                continue;
            }
            mode.id = newClip.getMid();
            mode.path = clip.getPath();
            mode.type = clip.getType();
            mode.trimRange = clip.getTrimRange();
            mode.cover = null;

            clipAdapter.setItems(clipItems);
            clipAdapter.notifyItemRangeChanged(i, 1);
            break;
        }
    }
}
