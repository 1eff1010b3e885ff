/*
 * Turns a project's clips into ClipItem rows for the main track, picture-in-picture and text
 * lists, computes the project's total length, and prepares exports. Each list builder sorts the
 * clip list it gets from the data source by position before numbering the clips it keeps. export
 * sets up encoding through the inherited EditorPresenter state and stops through ExportCallback
 * when storage looks short. Otherwise it picks an .mp3 or .mp4 path, stores it on the project and
 * hands it to the callback.
 */
package e.e.a.e.g.w1.clipedit;

import android.content.Context;
import android.os.Build;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.core.AppContext;
import app.toast.ToastUtils;
import app.util2.FeatureFlags;
import app.util2.FileUtils;
import app.config.StorageDirs;
import app.editor.clip.ClipEditManager;
import app.editor.model.EditorPresenter;
import app.util.ProjectManager;
import app.util.StorageUtils;
import app.util.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ExportPresenter extends EditorPresenter {

    /**
     * May be null; export then shows toasts instead and skips the finished callback.
     */
    public ExportCallback callback;


    public ExportPresenter(ExportCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取主轨道的片段
     */
    public List<ClipItem> getSortedMainClips(Project project) {
        List<Clip> clips = project.getDataSource().getMainTrack().getClip();
        // 排序 【时间】
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // List.sort needs API 24; older versions sort through Collections.sort with the same
            // comparator.
            clips.sort((o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        } else {
            Collections.sort(clips, (o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        }

        List<ClipItem> items = new ArrayList<>();
        for (int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            ClipItem item = new ClipItem();
            item.clipMid = clip.getMid();
            item.type = clip.type;
            // Only the first clip starts selected, since the cover list keeps a single selection.
            item.selected = i == 0;
            item.path = clip.getPath();
            // 序号从 1 开始
            item.number = String.valueOf(i + 1);
            item.position = clip.getPosition();
            // 每个片段的时长
            item.duration = TimeUtils.formatScaledSeconds(clip.getTrimLength());
            // 修正的起始时间点和时长
            item.trimRange = clip.getTrimRange();
            // 真实的起始时间点和时长
            item.contentRange = clip.getContentRange();

            items.add(item);
        }
        return items;
    }

    public List<ClipItem> getOverlayClips(Project project) {
        List<Clip> clips = project.getDataSource().getClips();
        // 排序
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clips.sort((o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        } else {
            Collections.sort(clips, (o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        }

        List<ClipItem> items = new ArrayList<>();
        int idx = 1;
        for (Clip clip : clips) {
            if (clip.getType() != ClipType.TYPE_CLIP_PIP) {
                continue;
            }
            ClipItem item = new ClipItem();
            item.clipMid = clip.getMid();
            item.type = clip.type;
            item.selected = false;
            // Overlay numbers are zero-padded to two digits: 1 becomes "01" while 10 stays "10";
            // only PIP clips advance the counter.
            item.number = idx < 10 ? ("0" + idx) : String.valueOf(idx);
            item.path = clip.getPath();
            item.position = clip.getPosition();
            item.duration = TimeUtils.formatScaledSeconds(clip.getTrimLength());
            item.trimRange = clip.getTrimRange();
            item.contentRange = clip.getContentRange();
            items.add(item);

            idx++;
        }
        return items;
    }

    /**
     * 获取文字片段
     */
    public List<ClipItem> getTextItems(Project project) {
        List<Clip> clips = project.getDataSource().getClips();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clips.sort((o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        } else {
            Collections.sort(clips, (o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        }

        List<ClipItem> items = new ArrayList<>();
        int idx = 1;
        for (Clip clip : clips) {
            if (clip.getType() != ClipType.TYPE_CLIP_TEXT) {
                continue;
            }
            // The cast relies on every clip of text type being a TextClip.
            TextClip textClip = (TextClip) clip;
            ClipItem item = new ClipItem();
            item.clipMid = textClip.getMid();
            item.type = textClip.type;
            item.selected = false;
            textClip.getFontName();
            item.number = String.valueOf(idx);
            item.text = textClip.getText();
            item.position = textClip.getPosition();
            // Text rows leave path, duration and contentRange unset, so their content length reads
            // as 0.
            item.trimRange = textClip.getTrimRange();
            items.add(item);

            idx++;
        }
        return items;
    }

    public void removeProject(Project project) {
        ProjectManager.getInstance().removeProject(project);
    }

    /**
     * 删除片段
     *
     * @param clipId  片段ID
     * @param message 撤销的信息内容
     */
    @Override
    public void deleteClip(int clipId, String message) {
        // A refused delete shows the at-least-one-clip toast; only a successful delete pushes an
        // undo step named by message and then refreshes.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipId);
        if (!ClipEditManager.getInstance().deleteClip(clip)) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.delete_clip_failed_cause_at_least_one);
        } else {
            String actionName = message;
            ClipEditManager.getInstance().pushUndoAction(actionName);
            ClipEditManager.getInstance().refreshAndSync();
        }
    }

    /**
     * 根据工程获取总时长
     */
    public int getTotalDuration(Project project) {
        // The result is the largest of the main track's summed trim lengths and each other track's
        // last clip end. For example, main clips of 300 and 200, plus an overlay whose last clip
        // sits at 400 with length 150, give max(500, 550) = 550.
        int duration = 0;
        List<Track> tracks = project.getDataSource().getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return duration;
        }
        for (Track track : tracks) {
            /* 过滤掉一些轨道 */
            if (track.getLevel() == Track.LEVEL_FOR_CANVAS
                    || track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR
                    || track.getLevel() == Track.LEVEL_FOR_WATERMARK) {
                // Canvas, blur-effect and watermark tracks never count toward the length.
                continue;
            }

            // Locks the track's clip list for the whole read, so writers using the same lock
            // cannot change it midway.
            synchronized (track.getClip()) {
                if (CollectionUtils.isEmpty(track.getClip())) {
                    continue;
                }

                if (track.getMainTrack()) {
                    /* 累加裁剪后的时长 */
                    long length = 0;
                    for (Clip clip : track.getClip()) {
                        if (clip == null) {
                            continue;
                        }
                        length += clip.getTrimLength();
                    }

                    duration = (int) Math.max(length, duration);
                } else {
                    // Only the last clip is read, which gives the track's end only when clips are
                    // stored in position order; a null trim range counts as zero length.
                    Clip clip = track.get(track.getClipCount() - 1);
                    if (clip == null) {
                        continue;
                    }

                    duration = (int) Math.max(duration,
                            clip.getPosition() + (clip.getTrimRange() == null ? 0 : clip.getTrimLength()));
                }
            }
        }

        return duration;
    }

    /**
     * 执行导出代码
     *
     * @param context  上下文环境
     * @param project  工程
     * @param width    宽
     * @param height   高
     * @param inGuide  为 true 时跳过空间检查
     */
    @Override
    public void export(Context context, Project project, int width, int height, boolean inGuide) {
        // The requested size goes into the inherited canvas fields before encoding is set up.
        canvasWidth = width;
        canvasHeight = height;

        // 获取编解码信息
        initEncoding(context);
        applyEncodePrefs(videoPreference, audioPreference);
        setExportSize(getTimelineRef());

        estimatedSize = estimateSize();
        // Both values are in bytes, as the debug toast divides each by 1024 twice to print
        // megabytes.
        freeSpace = StorageUtils.getAvailableStorage();

        if (FeatureFlags.isEnabled()) {
            AppContext activity = AppContext.getInstance();
            ToastUtils.showLong(activity.getContext(), "工程预估大小 == " + (estimatedSize / 1024 / 1024) + "m, 手机剩余 == " + freeSpace / 1024 / 1024 + ", m");
        }
        // When inGuide is false and space is short, the free space is logged, the callback or a
        // toast reports it, and no path is prepared.
        if (!inGuide && !hasEnoughSpace()) { // 空间不足
            TrackEventUtils.trackEvent("Expose_data", "storage_space", StorageUtils.formatFileSize(freeSpace));
            if (callback == null) {
                ToastUtils.showShort(context, R.string.export_not_enough_rom);
            } else {
                callback.onNotEnoughSpace();
            }
            return;
        }

        // 文件夹创建
        FileUtils.createDirectory(new File(StorageDirs.appDir), false);
        FileUtils.createDirectory(new File(StorageDirs.audioDir), false);

        // 准备导出路径
        String exportPath;
        String date = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.US).format(System.currentTimeMillis());// 当前日期
        // Only an audio-only setup, with video off and audio on, goes to the audio folder as .mp3;
        // every other combination becomes an .mp4 in the app folder. Locale.US keeps the timestamp
        // digits ASCII whatever the device language.
        if (!videoPreference.ismEnabled() && audioPreference.ismEnabled()) {
            exportPath = StorageDirs.audioDir + File.separator + "llo" + date + ".mp3";
        } else {
            exportPath = StorageDirs.appDir + File.separator + "llo" + date + ".mp4";
        }
        // If the exporter is not ready, the export size is computed again before the path is set
        // and the encoding preferences are reapplied.
        if (!isExportReady()) {
            setExportSize(getTimelineRef());
        }
        setExportPath(exportPath);
        applyEncodePrefs(videoPreference, audioPreference);

        // The path is kept on the project, and renameProject is then called with the project's
        // unchanged name.
        project.setExportVideoPath(exportPath);
        ProjectManager.getInstance().renameProject(project.getName(), project);
        // Without a callback the method ends after updating the project.
        if (callback == null) return;
        callback.onExportFinished(exportPath, project.mProjectId);
    }
}
