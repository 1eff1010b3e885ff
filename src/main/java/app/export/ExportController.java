/*
 * Wraps a single shared native export clip to render an editing project to a file. setProjectId
 * binds the project and remaps media paths, and setEncodePreference records the output size and
 * frame rate. Optional watermark and trailing logo clips are then added, startExport runs, and
 * pause, resume and cancel forward to the native exporter. The fields width, height, frameRate,
 * projectId and projectOpen are shared state. Watermark geometry and logo timing read the values
 * last set by setEncodePreference, so that call must come before startExportWithWatermark. release
 * tears down the exporter and the project's clips.
 */
package app.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cydalin.jni.NativeClip;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeClipFactory;
import com.cydalin.jni.NativeExportClip;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.ad.reward.RewardAdManager;
import app.assets.AssetCopier;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.entitlement.DownloadStateManager;
import app.util2.FileUtils;
import app.pro.feature.TemplateConfig;
import app.util.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ExportController {

    /**
     * Not volatile; getInstance is synchronized on the class, so concurrent first calls still
     * create only one instance.
     */
    public static ExportController instance;

    public synchronized static ExportController getInstance() {
        if (instance == null) {
            instance = new ExportController();
        }
        return instance;
    }

    /**
     * Copied from the video preference in setEncodePreference and zero until then; applyWatermark
     * and addLogoClips size and time their clips from these values.
     */
    public int width;
    public int height;
    public int frameRate;


    /**
     * Passes watermark types 1 and 2 through and collapses any other value to 0, which selects the
     * default file name and the default geometry branch.
     */
    public static int getWatermarkType() {
        int exceptionCode = TemplateConfig.getWatermarkType();
        switch (exceptionCode) {
            case 1:
            case 2:
                return exceptionCode;
            default:
                return 0;
        }
    }

    /**
     * True for every edition value except 1; isPlanNotFree below makes the identical test.
     */
    public static boolean isNotBasicEdition() {
        return TemplateConfig.getEdition() != 1L;
    }

    public static boolean isAdvancedEdition() {
        return TemplateConfig.getEdition() == 2L;
    }

    public static boolean isPlanNotFree() {
        return TemplateConfig.getEdition() != 1L;
    }

    /**
     * Created lazily by getExportClip. logoClip and logoBgClip are set by addLogoClips and cleared
     * by release or removeLogoClips.
     */
    public NativeExportClip exportClip = null;
    public NativeMediaClip logoClip;
    public NativeMediaClip logoBgClip;

    public void setExportPath(String path) {
        getExportClip().setExportPath(path);
    }

    /**
     * -1 together with projectOpen false means no project is bound; applyWatermark and
     * addLogoClips check both.
     */
    public long projectId = -1;
    public boolean projectOpen = false;


    /**
     * Clears exporting so a new project can start even if the previous export never reported
     * completion. projectOpen must be set before replaceMediaPaths, which returns at once while it
     * is false.
     */
    public synchronized void setProjectId(long id) {
        exporting = false;
        projectId = id;
        getExportClip().setExportProject(id);
        projectOpen = true;
        replaceMediaPaths(id);
    }


    public void cancelExport() {
        getExportClip().cancelExport();
    }

    public String getTimeBaseString() {
        return "" + AppContext.getInstance().getTimeBase();
    }

    /**
     * Volatile so isExporting sees the value from other threads. It is set only after a successful
     * native start and cleared only by setProjectId and release.
     */
    public volatile boolean exporting;

    public boolean isExporting() {
        return exporting;
    }

    /**
     * Builds and initializes a new native exporter whenever the field is null, for example after
     * release, or when the current one reports it is not initialized.
     */
    public final NativeExportClip getExportClip() {
        if (exportClip == null || !exportClip.isInited()) {
            exportClip = new NativeExportClip();
            exportClip.initMediaEncode();
        }
        return exportClip;
    }

    /**
     * Takes the longest track end over all non-empty, visible tracks. Main-track clips are summed
     * as if placed back to back; other tracks end at their last clip's position plus trim length.
     * Example: main clips trimmed to 300 and 200 give 500, and an overlay whose last clip sits at
     * 450 with length 100 gives 550, so 550 is returned. Returns 0 with no data source.
     */
    public final int getDuration() {
        NonLinearEditingDataSource editingDataSource = ClipEditManager.getInstance().getDataSource();
        if (editingDataSource == null) {
            return 0;
        }
        int duration = 0;
        for (int i = 0; i < editingDataSource.getTrackCount(); i++) {
            Track videoTrack = editingDataSource.getTrackByIndex(i);
            // Locks the track's clip list so the emptiness check and iteration see a consistent
            // list.
            synchronized (videoTrack.getClip()) {
                if (CollectionUtils.isEmpty(videoTrack.getClip())) {
                    continue;
                }
                if (videoTrack.getIsGoneTrack()) {
                    continue;
                }
                if (videoTrack.getMainTrack()) {
                    long sum = 0;
                    for (Clip clip : videoTrack.getClip()) {
                        if (clip == null) {
                            continue;
                        }
                        sum += clip.getTrimLength();
                    }

                    duration = (int) Math.max(sum, duration);
                } else {
                    // Only the last clip in list order is taken as the track end; an earlier clip
                    // ending later does not count.
                    Clip lastClip = videoTrack.get(videoTrack.getClipCount() - 1);
                    if (lastClip == null) {
                        continue;
                    }

                    duration = (int) Math.max(duration, lastClip.getPosition() + (lastClip.getTrimRange() == null ? 0 : lastClip.getTrimLength()));
                }
            }
        }


        return duration;
    }

    /**
     * Type 1 gives watermark_old.png, type 2 gives watermark_no_create.png, anything else gives
     * watermark.png; the file is read from the resource directory.
     */
    public final String getWatermarkFileName() {
        String fileName = "watermark.png";
        switch (getWatermarkType()) {
            case 1:
                fileName = "watermark_old.png";
                break;
            case 2:
                fileName = "watermark_no_create.png";
                break;
            default:
                break;
        }
        return fileName;
    }

    public boolean isProjectOpen() {
        return projectOpen;
    }

    public boolean pauseExport() {
        return getExportClip().pauseExport();
    }

    /**
     * Releases and drops the exporter so the next getExportClip builds a new one, then stops early
     * if no project is bound. For editions other than 1 it strips the logo clips and every clip
     * from the project composite and releases the project's native clip. Otherwise it resets the
     * editor's root composite and removes the logo clips from it.
     */
    public synchronized void release() {
        exporting = false;
        if (exportClip != null) {
            if (exportClip.isInited()) {
                exportClip.release();
            }
            exportClip = null;
        }
        if (!projectOpen) {
            return;
        }
        if (isNotBasicEdition()) {
            NativeClipComposite clip = new NativeClipComposite(projectId);
            if (logoClip != null) {
                clip.removeClip(logoClip);
                logoClip.release();
                logoClip = null;
            }
            if (logoBgClip != null) {
                clip.removeClip(logoBgClip);
                logoBgClip.release();
                logoBgClip = null;
            }
            clip.removeAllClip(null);
            NativeClipFactory.releaseClip(projectId);
        } else {
            ClipEditManager.getInstance().getRootComposite().resetBaseInfo();
            if (logoClip != null) {
                removeLogoClips();
            }
        }
        projectOpen = false;
        projectId = -1;
    }

    /**
     * Each logo clip is removed from the editor's root composite, the composite is updated, and
     * the native clip is released. The field is then nulled so addLogoClips can create it again.
     */
    public void removeLogoClips() {
        if (logoClip != null) {
            NativeClipComposite clipComposite = ClipEditManager.getInstance().getRootComposite();
            clipComposite.removeClip(logoClip);
            clipComposite.update();
            logoClip.release();
            logoClip = null;
        }
        if (logoBgClip != null) {
            NativeClipComposite clipComposite = ClipEditManager.getInstance().getRootComposite();
            clipComposite.removeClip(logoBgClip);
            clipComposite.update();
            logoBgClip.release();
            logoBgClip = null;
        }
    }

    public boolean resumeExport() {
        return getExportClip().resumeExport();
    }

    /**
     * Refuses when no project is open or an export is running. When nothing is downloaded or
     * downloading and the project has no reward-granted free watermark, both watermark and logo
     * are added. The else-if is the exact complement, so in every other case the watermark is
     * added unless removed and the logo only if kept.
     */
    public boolean startExportWithWatermark() {
        if (!projectOpen || exporting) {
            return false;
        }

        if (!DownloadStateManager.getInstance().isDownloaded() && !DownloadStateManager.getInstance().isDownloading() && !RewardAdManager.getInstance().isFreeWatermarkForCurrentProject()) {
            applyWatermark();
            addLogoClips();
        } else if (DownloadStateManager.getInstance().isDownloaded() || DownloadStateManager.getInstance().isDownloading() || RewardAdManager.getInstance().isFreeWatermarkForCurrentProject()) {
            if (!DownloadStateManager.getInstance().isWatermarkRemoved()) {
                applyWatermark();
            }
            if (DownloadStateManager.getInstance().isLogoKept()) {
                addLogoClips();
            }
        }
        if (getExportClip().startExport()) {
            exporting = true;
            return true;
        }
        return false;
    }

    /**
     * Same gate and start as startExportWithWatermark, but adds neither watermark nor logo.
     */
    public boolean startExport() {
        if (!projectOpen || exporting) {
            return false;
        }
        if (getExportClip().startExport()) {
            exporting = true;
            return true;
        }
        return false;
    }

    /**
     * Copies the whole "logo" asset folder into the resource directory if any of three files is
     * missing. It returns false only when the copy throws, and callers then skip the watermark or
     * logo. Paths are joined by plain concatenation, so the resource directory string must end
     * with a separator.
     */
    public final boolean ensureLogoFiles() {
        File logo = new File(AppContext.getInstance().getResourceDir() + "logo.mp4");
        File waterMark = new File(AppContext.getInstance().getResourceDir() + "watermark.png");
        File getWaterMarkOld = new File(AppContext.getInstance().getResourceDir() + "watermark_old.png");
        if (!logo.exists() || !waterMark.exists() || !getWaterMarkOld.exists()) {
            try {
                AssetCopier.copyAssetPath(AppContext.getInstance().getContext(), "logo", AppContext.getInstance().getResourceDir());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Frame 0 and an empty timeline both give 0. Otherwise the duration is divided by the time
     * base in integer arithmetic, so a duration shorter than one time base passes 0.
     */
    public long getFrameTime(int frameIdx) {
        if (frameIdx == 0) {
            return 0;
        }
        int duration = getDuration();
        if (duration == 0) {
            return 0l;
        }
        return StorageUtils.estimateSize(frameIdx, duration / AppContext.getInstance().getTimeBase());
    }

    /**
     * Caches the video width, height and frame rate for watermark and logo layout; the int cast
     * drops any fractional frame rate.
     */
    public void setEncodePreference(VideoEncodePreference videoOut, AudioEncodePreference audioOut) {
        getExportClip().setExportPreference(videoOut, audioOut);
        width = videoOut.getmWidth();
        height = videoOut.getmHeight();
        frameRate = (int) videoOut.getmFrameRate();
    }

    /**
     * Silently does nothing without an open project, a valid id or the asset files.
     */
    public void applyWatermark() {
        if (!projectOpen) {
            return;
        }
        if (projectId == -1) {
            return;
        }
        if (!ensureLogoFiles()) {
            return;
        }
        // inJustDecodeBounds reads only the image dimensions and decodes no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(AppContext.getInstance().getResourceDir() + getWatermarkFileName(), options);
        double imageWidth = options.outWidth;
        double imageHeight = options.outHeight;
        double rectWidth;
        double rectHeight;
        // The rect is in fractions of the output frame and keeps the image's pixel aspect. Default
        // example: a 1080x1920 frame and a 400x100 image give w 0.5 and h 0.25*0.5*1080/1920 ≈
        // 0.0703, i.e. 540x135 px. Type 1 in portrait yields a width fraction of
        // 0.15*height/width, about 0.267 at 1080x1920.
        switch (getWatermarkType()) {
            case 1: {
                if (width < height) {
                    double aspect = imageWidth / imageHeight;
                    rectHeight = 0.15 / aspect;
                    rectWidth = (imageWidth / width) / ((imageHeight / height) / rectHeight);
                } else {
                    double widthRatio = imageWidth / width;
                    double heightRatio = imageHeight / height;
                    rectWidth = 0.15;
                    rectHeight = heightRatio / (widthRatio / rectWidth);
                }
            }
            break;
            default:
                rectWidth = 0.333;
                if (width <= height) {
                    rectWidth = 0.5;
                }
                rectHeight = imageHeight / imageWidth * rectWidth * width / height;
                break;
        }

        // Anchors the rect at the bottom-right corner: its right and bottom edges sit at 1.
        double rectX = 1 - rectWidth;
        double rectY = 1 - rectHeight;
        String width2 = "width:" + width;
        String height2 = "height:" + height;
        String x = "x:" + rectX;
        String y = "y:" + rectY;
        String w = "w:" + rectWidth;
        String h = "h:" + rectHeight;
        RectF rectF = new RectF(rectX, rectY, rectWidth, rectHeight);
        // The watermark spans the project clip's full content range.
        NativeClip clip = new NativeClip(projectId);
        TimeRange range = clip.getContentRange();
        getExportClip().setSetWatermarkParam(AppContext.getInstance().getResourceDir() + getWatermarkFileName(), rectF, range, 1);
    }

    /**
     * Does nothing if the logo already exists. Example at 30 fps: logoDuration is 30*2.73 = 81.9,
     * truncated to 81.
     */
    public void addLogoClips() {
        if (!projectOpen) {
            return;
        }
        if (projectId == -1) {
            return;
        }
        if (!ensureLogoFiles()) {
            return;
        }
        if (logoClip == null) {
            logoClip = NativeClipFactory.createNativeMediaClip(AppContext.getInstance().getResourceDir() + "logo.mp4");
            logoClip.setFramerate(new Rational(1, frameRate));
            long logoDuration = (long) (frameRate * 2.73f);
            logoClip.setContentRange(new TimeRange(0, logoDuration));
            logoClip.setTrimRange(new TimeRange(0, logoDuration));


            NativeClipComposite clip = new NativeClipComposite(projectId);
            // Position equals the composite's current length, so the logo is appended after all
            // existing content.
            int position = (int) clip.getContextRange().length();
            logoClip.setPosition(position);
            logoClip.setTransformScale(0.33000001311302185, 0.33000001311302185);

            // Placed at the top track's level so it draws above existing clips.
            logoClip.setlevel(topTrack().getLevel());
            clip.addClip(logoClip);

            String logoBgPath = AppContext.getInstance().getResourceDir() + "logo_bg.png";
            // An opaque black frame of the output size is saved as the logo background; RGB_565
            // has no alpha channel.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.eraseColor(0xff000000);
            // If saving fails, the logo is added without a background.
            if (FileUtils.saveBitmap(bitmap, 100, logoBgPath)) {
                logoBgClip = NativeClipFactory.createNativeMediaClip(logoBgPath);
                logoBgClip.setFramerate(new Rational(1, frameRate));
                logoBgClip.setContentRange(new TimeRange(0, logoDuration));
                logoBgClip.setTrimRange(new TimeRange(0, logoDuration));
                logoBgClip.setPosition(position);
                // Two levels below the logo, with the same start and length, so the black frame
                // sits behind the scaled logo.
                logoBgClip.setlevel(topTrack().getLevel() - 2);
                clip.addClip(logoBgClip);
            }
            clip.update();
        }
    }

    /** The track of the highest level, above which the logo goes. */
    private Track topTrack() {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        return dataSource.getTrackByLevel(dataSource.getMaxLevel());
    }

    public void setExportCallBack(ExportCallBack callBack) {
        getExportClip().setCallBack(callBack);
    }

    /**
     * Maps each finite media clip's current path to its original path when the original exists and
     * differs. The first clip seen for a given path decides its entry. The native call is skipped
     * when the map is empty. The parameter shadows the field; setProjectId passes the same id.
     */
    public final void replaceMediaPaths(long projectId) {
        if (!projectOpen) {
            return;
        }
        HashMap<String, String> toBeReplacedPaths = new HashMap<>();
        List<Clip> list = ClipEditManager.getInstance().getDataSource().getClips();
        for (Clip clip : list) {
            if (!(clip instanceof MediaClip)) {
                continue;
            }

            if (clip.isInfiniteLength()) {
                continue;
            }
            String oldPath = clip.getPath();
            if (TextUtils.isEmpty(oldPath)) {
                continue;
            }

            if (toBeReplacedPaths.containsKey(oldPath)) {
                continue;
            }

            String newPath = ((MediaClip) clip).getOrgPath();
            if (FileUtils.exists(newPath) && !oldPath.equals(newPath)) {
                toBeReplacedPaths.put(clip.getPath(), ((MediaClip) clip).getOrgPath());
            }
        }
        if (toBeReplacedPaths.size() > 0) {
            getExportClip().replaceMediaPath(projectId, toBeReplacedPaths);
        }
    }
}
