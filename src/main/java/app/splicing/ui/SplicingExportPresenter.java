/*
 * Prepares a splicing project for export and builds the item list that SplicingAdapter shows.
 * export applies the canvas size and encoding preferences and checks the timeline files. When
 * storage is short it stops and reports through onNotEnoughSpace or a toast. Otherwise it picks a
 * timestamped .mp3 or .mp4 path, stores that path on the project, passes the project to
 * ProjectManager.renameProject and hands the path to onExportSuccess. buildSplicingModels turns
 * the main track into clip items, each followed by its transition item, and calculateFrameCount
 * measures the project length from its tracks.
 */
package app.splicing.ui;

import android.content.Context;
import android.os.Build;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import app.config.StorageDirs;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.editor.model.EditorPresenter;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.util.ProjectManager;
import app.util.StorageUtils;
import app.util2.FeatureFlags;
import app.util2.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SplicingExportPresenter extends EditorPresenter {
    public SplicingExportListener listener;

    public SplicingExportPresenter(SplicingExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void export(Context context, Project project, int videoWidth, int videoHeight, boolean ignoreCheckStorage) {
        // The canvas size is set first because estimateSize below is computed from the current
        // encoding state.
        canvasWidth = videoWidth;
        canvasHeight = videoHeight;

        initEncoding(context);
        applyEncodePrefs(videoPreference, audioPreference);

        checkFilesExist(getTimelineRef());
        estimatedSize = estimateSize();
        freeSpace = StorageUtils.getAvailableStorage();

        // This flag-gated toast shows the estimate and the free space in whole megabytes, using
        // integer division by 1024 twice.
        if (FeatureFlags.isEnabled()) {
            ToastUtils.showLong(AppContext.getInstance().getContext(), "工程预估大小 == " + (estimatedSize / 1024 / 1024) + "m, 手机剩余 == " + (freeSpace / 1024 / 1024) + ", m");
        }

        // ignoreCheckStorage lets the caller skip the space check. Otherwise a shortfall is
        // tracked with the formatted free space and reported, and no path is chosen.
        if (!ignoreCheckStorage && !hasEnoughSpace()) {
            TrackEventUtils.trackEvent("Expose_data", "storage_space", StorageUtils.formatFileSize(freeSpace));
            if (listener == null) {
                ToastUtils.showShort(context, R.string.export_not_enough_rom);

            } else {
                listener.onNotEnoughSpace();
            }
            return;
        }
        FileUtils.createDirectory(new File(StorageDirs.appDir), false);
        FileUtils.createDirectory(new File(StorageDirs.audioDir), false);

        String format = "_yyyyMMdd_HHmmss";
        // The US locale keeps the timestamp digits ASCII, so names take the form
        // llo_yyyyMMdd_HHmmss at one-second resolution.
        String time = new SimpleDateFormat(format, Locale.US).format(System.currentTimeMillis());
        String exportProjectPath;
        // Only an audio-only export (video disabled, audio enabled) goes to the audio directory as
        // .mp3; every other combination goes to the app directory as .mp4.
        if (!videoPreference.ismEnabled() && audioPreference.ismEnabled()) {
            exportProjectPath = StorageDirs.audioDir + File.separator + "llo" + time + ".mp3";
        } else {
            exportProjectPath = StorageDirs.appDir + File.separator + "llo" + time + ".mp4";
        }

        if (!isExportReady()) {
            checkFilesExist(getTimelineRef());
        }
        setExportPath(exportProjectPath);
        applyEncodePrefs(videoPreference, audioPreference);
        project.setExportVideoPath(exportProjectPath);

        ProjectManager.getInstance().renameProject(project.getName(), project);

        // Without a listener the project is still updated, but no caller is told the path.
        if (listener == null) {
            return;
        }

        listener.onExportSuccess(exportProjectPath, project.mProjectId);
    }

    public int calculateFrameCount(Project project) {
        // Returns the longest extent across the content tracks, skipping the canvas, blur-effect
        // and watermark levels. The main track contributes the sum of its clips' trim lengths. Any
        // other track contributes the position of its clip at the last index plus that clip's trim
        // length, or just the position when there is no trim range. For example, main clips of 100
        // and 50 give 150, and an overlay clip at 120 with length 60 gives 180, so 180 is
        // returned.
        List<Track> tracks = project.getDataSource().getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return 0;
        }

        int frameCount = 0;
        for (Track track : tracks) {
            if (track.getLevel() == Track.LEVEL_FOR_CANVAS || track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR || track.getLevel() == Track.LEVEL_FOR_WATERMARK) {
                continue;
            }
            // The block locks on the clip list, so other code synchronizing on the same list
            // cannot change it mid-iteration.
            synchronized (track.getClip()) {
                if (CollectionUtils.isEmpty(track.getClip())) {
                    continue;
                }
                if (track.getMainTrack()) {
                    long duration = 0;
                    for (Clip clip : track.getClip()) {
                        if (clip == null) {
                            continue;
                        }
                        duration = duration + clip.getTrimLength();
                    }
                    frameCount = (int) Math.max(duration, frameCount);
                } else {
                    Clip clip = track.get(track.getClipCount() - 1);
                    if (clip == null) {
                        continue;
                    }
                    frameCount = (int) Math.max(frameCount, clip.getPosition() + (clip.getTrimRange() != null ? clip.getTrimLength() : 0));
                }
            }
        }

        return frameCount;
    }

    public List<SplicingItem> buildSplicingModels(Project project, int selected) {
        // Sorts the list returned by getClip in place, by ascending position.
        final List<Clip> mediaClipList = project.getDataSource().getMainTrack().getClip();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaClipList.sort((first, second) -> (int) (first.getPosition() - second.getPosition()));
        } else {
            Collections.sort(mediaClipList, (first, second) -> (int) (first.getPosition() - second.getPosition()));
        }

        Logger.e("LZC", "mediaClipList.size = " + mediaClipList.size());
        // This diagnostic pass only logs each clip and the id of its transition.
        for (Clip clip : mediaClipList) {
            Logger.e("LZC", "mediaClipList.info " +
                    " id=" + clip.getMid() + " position=" + clip.getPosition() + " trimRange=" + clip.getTrimRange());
            ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(clip.getMid(), true);
            if (transition != null) {
                Logger.e("LZC", "mediaClipList.trans id=" + transition.getMid());
            }
        }

        List<SplicingItem> models = new ArrayList<>();
        // Each clip becomes an item labelled with its 1-based clip index, selected when that clip
        // index equals selected, and any attached transition adds a type 3 item after it. For
        // clips A (with a transition) and B, the result is A, T, B, with A labelled 1 and B
        // labelled 2.
        for (int index = 0; index < mediaClipList.size(); index++) {
            Clip clip = mediaClipList.get(index);
            SplicingItem model = new SplicingItem();

            model.id = clip.getMid();
            model.type = clip.type;
            model.selected = index == selected;
            model.path = clip.getPath();
            model.label = String.valueOf(index + 1);
            model.position = clip.getPosition();
            model.trimLength = clip.getTrimLength();
            model.trimRange = clip.getTrimRange();
            clip.getContentRange();

            models.add(model);

            ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(clip.getMid(), true);
            if (transition != null) {
                // transition add an extra item
                SplicingItem transModel = new SplicingItem();
                transModel.id = transition.getMid();
                transModel.type = 3;
                transModel.path = transition.getSourcePath();
                transModel.trimLength = transition.getRange();

                models.add(transModel);
            }
        }

        Logger.e("LZC", "============>");
        for (SplicingItem model : models) {
            Logger.e("LZC", "splicingEditClipModel---> type=" + model.type + " id=" + model.id);
        }

        return models;
    }


}
