/*
 * Creates, loads, saves, copies, renames and deletes editing projects on disk. Each project lives
 * in a folder named after its id under a root path, holding a ".project" properties file and a
 * ".nledata" file for the data source, plus PNG cover images. Saving the data source writes the
 * data file, refreshes the cover and stored duration, and then rewrites the properties through
 * saveProject. Loading goes the other way: it reads the properties file first, then reads the data
 * source from the path it records. Most I/O failures are printed or logged and then turn into a
 * null, 0 or empty result rather than an exception.
 */
package com.cydalin.mid.project;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.mid.utils.EnlargeNumberCalculateHelper;
import com.cydalin.mid.utils.VideoClipFrameCache;

import app.timeline.cache.ClipFrameTimeUtil;
import app.util2.FileUtils;
import app.logging2.Logger;

import lombok.SneakyThrows;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectUtil {
    public static final String TAG = "ProjectUtil";

    public static final String PROJECT_SUFFIX = ".project";

    /**
     * Builds a new project, creates its folder, and saves it right away with initVideoPic true.
     * For a fresh, empty main track this stores an empty cover list. The canvas is sized to width
     * by height, and the proportion starts as the free canvas format.
     */
    public static Project createProject(String projectRootPath, final String name, int width,
                                        int height, int videoQualityOption) {
        Project project = new Project();

        String projectName = name;
        if (!TextUtils.isEmpty(projectName)) {
            project.setName(projectName);
        } else {
            // An empty or null name gets a default made of a fixed prefix and the current time in
            // milliseconds, so names made one after another differ.
            projectName = "项目 " + System.currentTimeMillis();
            project.setName(projectName);
        }

        File rootDir = new File(projectRootPath, project.mProjectId);
        if (!rootDir.exists()) {
            // The result of mkdirs is not checked; if the folder can't be made, the later writes
            // fail instead.
            rootDir.mkdirs();
        }

        long ts = System.currentTimeMillis();
        project.setCreateTime(ts);
        project.setOriginalWidth(width);
        project.setOriginalHeight(height);
        project.mProportion = EnlargeNumberCalculateHelper.CANVAS_FORMAT_FREE;
        project.mVideoQualityOption = videoQualityOption;

        File dataFile = new File(rootDir, project.mProjectId + ".nledata");

        NonLinearEditingDataSource ds = new NonLinearEditingDataSource();
        ds.getCanvas().setSize(new Size(width, height));

        project.setPath(dataFile.toString());
        project.setDataSource(ds);

        saveProjectAndDataSource(rootDir.toString(), project, true);
        return project;
    }

    /**
     * Returns null when the file can't be read or parsed, because every exception is only printed.
     */
    public static Project readProjectProper(String filePath) { // 仅读取工程属性信息
        BufferedReader br = null;
        FileReader fr = null;

        Project project = null;
        try {
            fr = new FileReader(filePath);
            br = new BufferedReader(fr);
            StringBuilder sBuilder = new StringBuilder();

            String line = null;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the deserializer gets the file's content
                // with its line breaks removed.
                sBuilder.append(line);
            }

            project = ProjectSerializationUtil.deSerializerProjectProper(sBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps, so the
                // FileReader is closed directly only when wrapping never happened.
                if (br != null) {
                    br.close();
                } else if (fr != null) {
                    fr.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return project;
    }

    /**
     * projectRootPath here is the project's own folder, not the root of all projects;
     * renameProject appends the id before calling this.
     */
    @SneakyThrows
    public static void saveProject(String projectRootPath, Project project) {  // 仅保存工程属性信息
        String content = ProjectSerializationUtil.serializerProjectProper(project);

        File file = new File(projectRootPath, project.mProjectId + PROJECT_SUFFIX);
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // The rethrow gets past the checked-exception rule only because of @SneakyThrows.
            // Callers get the IOException unchecked, after the writer is closed.
            throw e;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @SneakyThrows
    public static void saveProjectAndDataSource(String projectRootPath, Project project,
                                                boolean initVideoPic) {
        // The data file is written first, before the checks below. When there is no main track the
        // method returns here, so the .project properties file is not rewritten by this call; an
        // empty main track (a new project) just has no cover.
        ProjectSerializationUtil.writeTo(project.getPath(), project.getDataSource());

        // 预览图
        if (project.getDataSource() == null || project.getDataSource().getMainTrack() == null) {
            return;
        }

        // A null clip list is treated like an empty one, so the loop below just doesn't run.
        Track mainTrack = project.getDataSource().getMainTrack();
        List<Clip> reClips = mainTrack.getClip();
        if (CollectionUtils.isEmpty(reClips)) {
            reClips = new ArrayList<>();
        }

        List<String> covers = null;
        // When initVideoPic is false, covers stays null, every clip is skipped, and the cover
        // already on the project is kept. copyProject relies on this to keep the covers it copied.
        if (initVideoPic) { // 新建工程
            covers = new ArrayList<>();
        }


        for (int i = 0; i < reClips.size(); i++) {
            Clip clip = reClips.get(i);
            if (clip == null || clip.getTrimRange() == null) {
                continue;
            }

            // Caps covers at one, so only the first usable clip on the main track gives a cover.
            if (covers == null || covers.size() >= 1) { // 限制一个
                continue;
            }

            if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) { // 视频片段
                if (FileUtils.exists(clip.getPath())) {
                    // The file name joins the trim start and the clip's description. An existing
                    // file with that name is reused, not rendered again.
                    String coverPath = projectRootPath + File.separator + clip.getTrimRange().getStart() + clip.getDes() + ".png";
                    if (!FileUtils.exists(coverPath)) {
                        long frameTime = ClipFrameTimeUtil.computeTimestampUs(clip, clip.getStart());
                        // The frame cached on disk is tried first. The video is decoded only on a
                        // cache miss.
                        Bitmap b = VideoClipFrameCache.getInstance().getBitmapDiskCache(clip.getPath(), frameTime);
                        if (b == null) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever(); // 初始化MediaMetadataRetriever对象
                            retriever.setDataSource(clip.getPath()); // 设置需要截取缩略图的视频路径

                            b = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST); // 按微妙为单位截取视频缩略图
                            if (b == null) {
                                // Falls back to the closest sync frame when no exact frame near
                                // the time can be decoded.
                                b = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // 按微妙为单位截取视频缩略图, 最接近的同步帧
                            }
                            retriever.release();
                        }
                        saveCoverFile(b, coverPath);
                    }
                    covers.add(coverPath);
                }
            } else {
                // Any clip that isn't video has its source file copied as the cover, and it is
                // added to the list even if the copy didn't happen.
                String coverPath = projectRootPath + File.separator + clip.getDes() + ".png";
                if (!FileUtils.exists(coverPath)) {
                    saveCoverFile(clip.getPath(), coverPath);
                }
                covers.add(coverPath);
            }
        }

        if (covers != null) {
            project.setCover(covers);
        }

        // 保存帧数
        project.setDuration(getProjectAllFrameCount(project));

        saveProject(projectRootPath, project);
    }

    /**
     * Only the properties file is rewritten; the data file and covers are left alone.
     */
    public static void renameProject(final String rootPath, final String newName, Project project) {
        if (project == null || project.mProjectId == null) {
            return;
        }

        File projectRootPath = new File(rootPath, project.mProjectId);
        project.setName(newName);

        saveProject(projectRootPath.toString(), project);
    }

    public static void removeProject(String rootPath, Project project) {
        if (project == null || project.mProjectId == null) {
            return;
        }

        File path = new File(rootPath, project.mProjectId);

        if (path.exists()) {
            // Deletes the whole project folder, data file and covers included. The data source is
            // then cleared on the in-memory object, so it no longer points at deleted content.
            FileUtils.deleteQuietly(path);
        }

        project.setDataSource(null);
    }

    /**
     * Works on the copy made by project.copy() and writes it under the copy's own id. It returns
     * the new project with its data source loaded.
     */
    public static Project copyProject(String projectRootPath, Project project, final String copyProjName, String licId) {
        Logger.debug(TAG, "copyProject ");
        Project p = project.copy();
        p.setName(copyProjName);

        File rootDir = new File(projectRootPath, p.mProjectId);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        // 拷贝预览图
        List<String> covers = project.getCover();
        List<String> newCovers = new ArrayList<>();

        if (!CollectionUtils.isEmpty(covers)) {
            for (String cover : covers) {
                // Only existing ".png" entries are copied, each keeping its file name in the new
                // folder. Entries that are missing or not PNG are dropped from the copy's cover
                // list.
                if (TextUtils.isEmpty(cover) || !cover.endsWith(".png")) {
                    continue;
                }

                File location = new File(cover);
                if (!location.exists()) {
                    continue;
                }

                String newPath = rootDir + File.separator + location.getName();
                FileUtils.copyFile(new File(cover), new File(newPath));

                newCovers.add(newPath);     // 保存新路径
            }
        }
        p.setCover(newCovers);

        File dataFile = new File(rootDir, p.mProjectId + ".nledata");

        // Uses the data source held in memory if there is one, else reads it from disk. It is
        // copied, so edits to the new project don't reach the old one. If none can be read, the
        // copy gets an empty source.
        NonLinearEditingDataSource ds = project.getDataSource();
        if (ds == null) {
            ds = ProjectSerializationUtil.readFrom(project.getPath(), licId);
        }

        if (ds != null) {
            ds = ds.copy();
        } else {
            ds = new NonLinearEditingDataSource();
        }

        p.setPath(dataFile.toString());
        p.setDataSource(ds);

        p.setModifyTime(System.currentTimeMillis());
        // Passing false keeps the cover list built above and doesn't try to make a new one.
        saveProjectAndDataSource(rootDir.toString(), p, false);

        return p;
    }

    /**
     * True only when the export path is non-empty and that file exists right now.
     */
    public static boolean isProjectExported(Project project) {
        if (project != null
                && project.getExportVideoPath() != null
                && project.getExportVideoPath().length() != 0
                && new File(project.getExportVideoPath()).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the exported video's length in milliseconds, or 0 when there is no path or the
     * metadata can't be read. A missing duration key fails Long.parseLong and ends in the catch.
     */
    public static long getVideoDuration(Project project) throws IOException {
        if (TextUtils.isEmpty(project.getExportVideoPath())) {
            return 0;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(project.getExportVideoPath());

            // 该值由毫秒表示
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            Logger.error(TAG, "getVideoDuration fail == " + project.getExportVideoPath()
                    + ", log ==" + Log.getStackTraceString(ex));

            return 0;
        } finally {
            // The retriever is released on success and on failure.
            retriever.release();
        }
    }

    /**
     * 获取工程的所有帧数
     */
    public static int getProjectAllFrameCount(Project project) throws IOException {
        // No data source or main track gives 0.
        int duration = 0;

        if (project.getDataSource() == null
                || project.getDataSource().getMainTrack() == null) {
            return duration;
        } else if (project.isExported()) {
            long videoDuration = getVideoDuration(project);

            // For an exported video longer than 60 ms, the length is taken from the file. Integer
            // division drops the fraction of a second first: 2500 ms at 30 fps gives 2 * 30 = 60,
            // not 75.
            if (videoDuration > 60) {
                return (int) (videoDuration / 1000 * project.getCurTimeLineFps());
            }
        }

        // If the project isn't exported, or its video is 60 ms or shorter, the result is the end
        // point of the longest track.
        for (int i = 0; i < project.getDataSource().getTrackCount(); i++) {
            Track track = project.getDataSource().getTrackByIndex(i);
            // Locks the track's clip list while it is read, so writers that lock the same list
            // can't change it during the scan.
            synchronized (track.getClip()) {
                if (CollectionUtils.isEmpty(track.getClip())
                        || track.getIsGoneTrack()) {
                    continue;
                }

                // The main track's length is the sum of its clips' trim lengths. On other tracks
                // it is the last clip's position plus its trim length. For example, main clips of
                // 100 and 50 give 150, and a side track ending with a clip at 120 of length 60
                // gives 180, so the result is 180.
                if (track.getMainTrack()) {
                    long allClipDuration = 0;
                    List<Clip> clips = track.getClip();
                    for (Clip clip : clips) {
                        if (clip == null) {
                            continue;
                        }
                        allClipDuration += clip.getTrimLength();
                    }
                    duration = (int) Math.max(allClipDuration, duration);
                } else {
                    // Only the last clip of a side track is read, so the scan relies on those
                    // clips being in position order.
                    Clip lastClip = track.get(track.getClipCount() - 1);
                    if (lastClip == null) {
                        continue;
                    }

                    long value = lastClip.getPosition() + (lastClip.getTrimRange() == null ? 0 : lastClip.getTrimLength());
                    duration = (int) Math.max(value, duration);
                }
            }
        }

        return duration;
    }

    // 读取工程文件
    public static Project getProjectById(final String projectRootPath, final String projectId, String licId) {
        Project project = null;

        File dir = new File(projectRootPath, projectId);
        // The id's folder and its properties file must both exist, or the result is null.
        if (dir.isDirectory() && dir.exists()) {
            File file = new File(dir, projectId + PROJECT_SUFFIX);
            if (file.exists()) {
                project = ProjectUtil.readProjectProper(file.toString());
            }
        }

        if (project != null) {
            // The data file is read from the path stored in the properties. If it can't be read,
            // the whole project is reported as missing.
            NonLinearEditingDataSource ds = ProjectSerializationUtil.readFrom(project.getPath(), licId);
            if (ds == null) {
                return null;
            }
            project.setDataSource(ds);

            return project;
        }

        return null;
    }

    // 读取工程文件
    public static Project getTemplateProjectById(final String projectRootPath, final String mProjectId, String licId) {
        Project project = null;

        File dir = new File(projectRootPath, mProjectId);
        if (dir.isDirectory() && dir.exists()) {
            File file = new File(dir, mProjectId + PROJECT_SUFFIX);
            if (file.exists()) {
                project = ProjectUtil.readProjectProper(file.toString());
            }
        }

        if (project != null) {
            NonLinearEditingDataSource ds = ProjectSerializationUtil.readTemplateDataSource(project.getPath(), licId);
            if (ds == null) {
                return null;
            }
            project.setDataSource(ds);

            return project;
        }

        return null;
    }

    /**
     * Returns the in-memory data source or reads it from disk, but doesn't attach a freshly read
     * one to the project.
     */
    public static NonLinearEditingDataSource loadProject(Project project, String licId) {
        NonLinearEditingDataSource ds = project.getDataSource();
        if (ds == null) {
            ds = ProjectSerializationUtil.readFrom(project.getPath(), licId);
        }
        return ds;
    }

    /**
     * 保存预览图
     *
     * @param path
     * @param coverPath
     */
    public static void saveCoverFile(String path, String coverPath) {
        // The source file is copied byte for byte with no re-encoding, whatever its format.
        FileUtils.copyFile(new File(path), new File(coverPath));
    }

    /**
     * 保存预览图
     *
     * @param bitmap  bitmap
     * @param oldPath 路径
     */
    public static void saveCoverFile(Bitmap bitmap, String oldPath) {
        // oldPath is where the image is written. The stream is closed by try-with-resources, and
        // failures are only printed.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(oldPath))) {
            // PNG is lossless, so Android ignores the quality value of 75.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the source path of the first main-track clip that has a trim range and whose file
     * exists, or "" when there is none.
     */
    public static String getProjectImgPath(Project project) {
        if (project != null
                && project.getDataSource() != null
                && project.getDataSource().getMainTrack() != null) {
            List<Clip> clips = project.getDataSource().getMainTrack().getClip();
            if (!CollectionUtils.isEmpty(clips)) {
                for (Clip clip : clips) {
                    if (clip != null && clip.getTrimRange() != null && FileUtils.exists(clip.getPath())) {
                        return clip.getPath();
                    }
                }
            }
        }
        return "";
    }
}
