/*
 * Imports the user's picked media into the editing timeline, first shrinking oversized videos and
 * images in the background. Callers fill the shared media list, call startImport or
 * startTemplateImport, and then wait for ImportListener callbacks. A video wider and taller than
 * TARGET_SIZE gets a transcode job tracked by an id, and images the image transcoder accepts wait
 * in a map keyed by their original path. completeTask runs as jobs finish and reports a result
 * only when no video ids and no queued images remain; it then resets the shared counters and
 * releases both transcoders. After that result, importMedia or addClipsToTimeline turns the list
 * into timeline clips and clears it.
 */
package app.media.audio;

import com.bumptech.glide.Glide;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.config.StorageDirs;
import app.export.ExportController;
import app.util.MathUtils;
import app.util.StorageUtils;
import app.util.TimeUtils;
import app.util.ProjectManager;
import app.util2.ColorUtils;
import app.util2.FeatureFlags;
import app.util2.FileUtils;
import app.util2.Md5Utils;
import app.util2.PrefsUtils;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.transcode.TranscodeManager;
import app.base.AppContextProvider;
import app.event.ClipEvent;
import app.event.SeekEvent;
import app.editor.clip.ClipEditManager;
import app.pro.feature.TemplateConfig;
import e.e.a.e.l.model.TemplateClip;
import app.core.AppContext;

import io.reactivex.android.schedulers.AndroidSchedulers;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared instance, reached through obtainImporter, holds all import state, so imports share
 * it: a new startImport clears the ids, counter and failure flag left by the previous one.
 */
public class ResourceManager {

    private static final String TAG = "s";
    /**
     * Receives every progress and result callback; each notify method checks it for null, so with
     * no listener set an import still runs but reports nothing.
     */
    private ImportListener listener;
    /**
     * Items to import, filled by setMediaList and read by startImport and the clip builders. Paths
     * are rewritten in place when a transcoded copy replaces the source, and the list is cleared
     * after clips are added.
     */
    private List<MediaResourceInfo> mediaList;
    /**
     * Created on the first video job in startVideoTranscode; completeTask and cancelImport call
     * its a() method and then drop it.
     */
    private e.j.a.a.b_2 transcoder;
    /**
     * Created lazily in transcodeImage with callbacks that feed transcodeMap and completeTask;
     * released by resetTranscodeState and by completeTask.
     */
    private TranscodeManager imageTranscoder;
    /**
     * Target for the shorter side of a transcoded video: 720 when StorageUtils.isOldVersion() is
     * true, otherwise 1280 - 192 = 1088. A video is transcoded only when both its width and its
     * height are above this value.
     */
    public static final int TARGET_SIZE = StorageUtils.isOldVersion() ? 720 : 1280 - 192;
    /**
     * Ids of video jobs still running; completeTask removes one id per call and does its final
     * work only once this set is empty.
     */
    private Set<String> transcodingIds;
    /**
     * Per-import sequence for video job ids; the value taken at creation becomes the part after
     * the underscore in the id, and the progress callback reads it back as the job's position in
     * the batch.
     */
    private AtomicInteger idCounter;
    /**
     * Set by any failed video or image transcode; completeTask then drops failedItems from
     * mediaList and reports through onImportEnd instead of onImportResult.
     */
    private boolean hasFailedItems;
    private List<MediaResourceInfo> failedItems;
    /**
     * Number of video jobs the current import started, taken after the scan loop; the progress
     * callback divides 100 by it to size each job's share of the bar.
     */
    private int pendingCount;
    /**
     * 待转码的图片, 以原路径为键
     */
    private HashMap<String, MediaResourceInfo> transcodeMap;
    /**
     * Count of queued images when transcoding starts; together with the remaining map size it
     * forms the "done of total" progress hint.
     */
    private int transcodeTotal;
    /**
     * Import start time, used for the Import_Need_Time event once the clips are added.
     */
    private long startTimeMillis;
    /**
     * Caller-supplied import kind. It selects tracking labels, makes 5 produce picture-in-picture
     * clips, and stops some events for 6 and 7.
     */
    private int importType;

    /**
     * Returns the instance the holder class builds on first access; Java class initialization runs
     * that creation once, even across threads.
     */
    public static ResourceManager obtainImporter() {
        return InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static final ResourceManager instance = new ResourceManager();

        public static ResourceManager getInstance() {
            return instance;
        }
    }

    /**
     * Scans each subfolder of the old hidden project folder for a file named Project.mp4 on an io
     * thread. Each match is copied into the recover folder as recover_<millis>.mp4, the media
     * scanner is asked to index the copy, and the source is deleted. The boolean result is handled
     * on the main thread, and errors go to an empty onError.
     */
    public void recoverProjects() {

        // Written inside the background lambda and read when emitting; it becomes true once at
        // least one file has been copied.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);

        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            Context context = AppContextProvider.getContext();
            String oldPath = StorageDirs.appDir  + File.separator + ".Project";
            String newPath = StorageDirs.appDir  + File.separator + "Filmora Recover";
            File newFile = new File(newPath);
            // The recover folder is created up front, even when there is nothing to copy.
            if (!newFile.exists()) {
                newFile.mkdir();
            }

            File f = new File(oldPath);
            if (f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            // Only a regular file named exactly Project.mp4 qualifies, and the
                            // first match in each subfolder is used.
                            File[] finalFiles = file.listFiles(pathname -> pathname.isFile() && pathname.getName().equals("Project.mp4"));
                            if (finalFiles != null && finalFiles.length > 0) {
                                File finalFile = finalFiles[0];
                                if (finalFile != null) {
                                    String filePath = finalFile.getPath();
                                    String savePath = newPath + File.separator + "recover_" + System.currentTimeMillis() + ".mp4";
                                    FileUtils.copyFile(new File(filePath), new File(savePath));
                                    Logger.debug(TAG, savePath);
                                    // The scan broadcast makes the copied video show up in the
                                    // device's media library.
                                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    mediaScanIntent.setData(Uri.fromFile(new File(savePath)));
                                    context.sendBroadcast(mediaScanIntent);
                                    // The source is deleted after copying so a later run does not
                                    // recover the same video again.
                                    finalFile.delete();
                                    atomicBoolean.set(true);
                                }
                            }
                        }
                    }
                }
            }

            e.onNext(atomicBoolean.get());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean isCopied) {

                        // A true result posts the tip event and stores the same key in preferences
                        // so the tip flag persists.
                        if (isCopied) {
                            LiveEventBus.get("recover_old_video_has_tip").post(true);
                            PrefsUtils.putBoolean("recover_old_video_has_tip", true);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }


    /**
     * Deletes the entries in the transcode folder whose names start with temp_cache, the marker
     * that the output path of a running video job is built from.
     */
    private void clearTempCache() {
        File file = StorageDirs.transcodeDir();
        if (file != null && file.isDirectory()) {
            File files[] = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith("temp_cache");
                }
            });
            for (File f : files) {
                FileUtils.deleteQuietly(f);
            }
        }
    }

    /**
     * Releases the image transcoder and forgets queued images; the next image import builds a
     * fresh transcoder in transcodeImage.
     */
    private void resetTranscodeState() {
        if (imageTranscoder != null) {
            imageTranscoder.release();
            imageTranscoder = null;
        }

        if (transcodeMap != null) {
            transcodeMap.clear();
        }

        transcodeTotal = 0;
    }

    /**
     * Hands every queued image to the transcoder; callers set transcodeTotal first, so the first
     * progress hint already shows the right total.
     */
    private void startPendingTranscodes() {
        if (transcodeMap == null || transcodeMap.isEmpty()) {
            return;
        }

        for (MediaResourceInfo info : transcodeMap.values()) {
            imageTranscoder.enqueue(info);
        }
    }

    /**
     * Maps importType to an event label; a type with no case leaves the label empty and sends no
     * event. For example, type 12 sends "system" and type 4 sends nothing.
     */
    private void reportImportResult() {
        String role = "";
        switch (importType){
            case 1:
                role = "new_project";
                break;
            case 3:
                role = "main_add";
                break;
            case 5:
                role = "pip_edit";
                break;
            case 10:
                role = "main_camera";
                break;
            case 1102:
                role = "speed";
                break;
            case 1101:
                role = "effect";
                break;
            case 1103:
                role = "pip";
                break;
            case 1104:
                role = "picture";
                break;
            case 9:
				role = "store";
				break;
            case 11:
			case 12:
			case 13:
                role = "system";
				break;

        }
        if (! TextUtils.isEmpty(role)) {
            TrackEventUtils.trackEvent("Import_Data", "import_result_success", role);
        }
    }

    /**
     * The fields are always null at this point, so the list, the id set and the counter are always
     * created.
     */
    public ResourceManager() {
        if (mediaList == null)
            mediaList = new ArrayList<>();
        if (transcodingIds == null) {
            transcodingIds = new HashSet<>();
            idCounter = new AtomicInteger(0);
        }
    }


    public void clearMediaList() {
        mediaList.clear();
    }

    public List<MediaResourceInfo> getMediaList() {
        return mediaList;
    }

    /**
     * Sample items count as video here and in createClip, while transcodeIfNeeded checks only
     * TYPE_VIDEO and never transcodes them.
     */
    public boolean isVideo(MediaResourceInfo info) {
        return info.type == MediaResourceInfo.TYPE_SAMPLE || info.type == MediaResourceInfo.TYPE_VIDEO;
    }

    /**
     * Returns true only when a transcode was queued or started for the item, which tells the
     * caller to wait for completeTask. SneakyThrows lets checked exceptions escape without a
     * throws clause.
     */
    @SneakyThrows
    private boolean transcodeIfNeeded(MediaResourceInfo info) {
        if (info.type == MediaResourceInfo.TYPE_IMAGE) {
            return transcodeImage(info);
        } else if (info.type == MediaResourceInfo.TYPE_VIDEO) {
            Logger.debug(TAG, info.toString());
            int w;
            int h;
            int rotation;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A source the retriever cannot open is tracked by its mime type and skipped, so the
            // item stays in the list untranscoded.
            try {
                retriever.setDataSource(info.path);
            } catch (Exception e) {
                TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Failure", info.mimeType);
                releaseQuietly(retriever);
                return false;
            }
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing metadata reads as 0, and a 0 width or height can never exceed TARGET_SIZE,
            // so such a video is not transcoded.
            rotation = TextUtils.isEmpty(rotationStr) ? 0 : Integer.parseInt(rotationStr);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            w = TextUtils.isEmpty(widthStr) ? 0 : Integer.parseInt(widthStr);
            h = TextUtils.isEmpty(heightStr) ? 0 : Integer.parseInt(heightStr);

            TrackEventUtils.trackEvent("Import_Data", "Import-Video-Ratio", w + "x" + h);

            releaseQuietly(retriever);


            // Both sides must be above TARGET_SIZE. With 1088, a 3840x2160 video is transcoded,
            // but a 1920x1080 one is not, because 1080 is not above 1088.
            if (w > TARGET_SIZE && h > TARGET_SIZE) {
                // The md5 of the source path names the output, so the same source path maps to the
                // same cached file across imports.
                String md5 = Md5Utils.getStringMd5(info.path);
                String outPath = StorageDirs.transcodedVideoPath(md5);
                File f = new File(outPath);

                if (f.exists()) {//转码文件存在无需转码 直接赋值
                    info.orgPath = info.path;
                    info.path = outPath;
                    try {
                        // When the path has no slash, lastIndexOf gives -1 and the whole path
                        // becomes the name.
                        info.name = outPath.substring(outPath.lastIndexOf("/") + 1);
                    } catch (Exception e) {
                        info.name = System.currentTimeMillis() + "_transcode.mp4";
                    }
                    return false;
                }
                // The job writes to a temp_cache path first, and the completion callback renames
                // the result to the md5 path, so the exists check above only ever finds a finished
                // file.
                startVideoTranscode(info, w, h, rotation, StorageDirs.transcodedVideoPath("temp_cache" + md5));


                return true;
            }


        }
        return false;
    }

    /**
     * Looks for an already compressed copy named after info.name. On a hit it becomes the path,
     * the source moves to orgPath, and true tells transcodeImage not to queue the image.
     */
    private boolean restoreCachedPath(MediaResourceInfo info) {
        File cachedFile = new File(StorageDirs.compressedImagePath(info.name));
        if (cachedFile.exists()) {
            info.orgPath = info.path;
            info.path = cachedFile.getAbsolutePath();
            return true;
        }

        return false;
    }

    /**
     * Returns true only when processFile accepts the file and no cached copy exists; such images
     * wait in transcodeMap until startPendingTranscodes runs.
     */
    private boolean transcodeImage(MediaResourceInfo info) {
        if (info.type != MediaResourceInfo.TYPE_IMAGE) {
            return false;
        }

        if (imageTranscoder == null) {
            imageTranscoder = new TranscodeManager();
            imageTranscoder.setCallback(new TranscodeManager.TranscodeCallback() {
                @Override
                public void onItemStarted(int type, String path) {
                    // Shows 0 done out of transcodeTotal when an item starts.
                    notifyProgress(false, transcodeTotal, null, ColorUtils.getFormattedString(R.string.on_transcoding_tip, 0, transcodeTotal));
                }

                @Override
                public void onItemTranscoded(int pendingCount, int type, boolean success, String orgPath, String outPath) {
                    // The lookup uses the original path, which is the key transcodeImage stored,
                    // so the path rewrite below does not break the lookup.
                    MediaResourceInfo info = transcodeMap.get(orgPath);
                    if (success) {
                        if (info != null) {
                            info.orgPath = orgPath;
                            info.path = outPath;
                        }
                    } else {
                        if (info != null) {
                            if (failedItems == null) {
                                failedItems = new ArrayList<>(20);
                            }
                            failedItems.add(info);
                            hasFailedItems = true;
                        }
                    }
                    transcodeMap.remove(orgPath);
                    Logger.error("1718test", "mBitmapTranscodeMap count == " + transcodeMap.size());
                    // With transcodeTotal 5 and pendingCount 2, the hint reads 3 of 5.
                    notifyProgress(false, pendingCount, "", ColorUtils.getFormattedString(R.string.on_transcoding_tip, transcodeTotal - pendingCount, transcodeTotal));

                }

                @Override
                public void onIdle(boolean finished) {
                    if (transcodeMap != null) {
                        transcodeMap.clear();
                    }
                    completeTask("");
                }
            });
        }
        // Only a true result from processFile goes on to the cache check and queuing.
        if (imageTranscoder.processFile(info.type, info.path)) {
            if (restoreCachedPath(info)) {
                return false;
            }
            if (transcodeMap == null) {
                transcodeMap = new HashMap<>(20);
            }

            // The key is the path before any rewrite, matching the orgPath that onItemTranscoded
            // receives.
            transcodeMap.put(info.path, info);
            return true;
        }

        return false;
    }

    /**
     * Replaces the contents rather than the list object, so a list obtained from getMediaList
     * keeps seeing the current items.
     */
    public void setMediaList(List<MediaResourceInfo> videoClipList) {
        mediaList.clear();
        mediaList.addAll(videoClipList);
    }


    /**
     * Called once per finished or failed video job and once when the image transcoder goes idle;
     * only the last call of an import, with no ids and no images left, reports the result and
     * resets state.
     */
    private void completeTask(String transcodeId) {
        transcodingIds.remove(transcodeId);
        if (transcodingIds.size() == 0) {
            // Videos are done but images remain, so it only reports their progress and leaves the
            // rest to the image onIdle call.
            if (transcodeMap != null && !transcodeMap.isEmpty()) {
                notifyProgress(false, transcodeMap.size(), "", ColorUtils.getFormattedString(R.string.on_transcoding_tip, transcodeTotal - transcodeMap.size(), transcodeTotal));
                return;
            }

            clearTempCache();

            // Failed items leave the list, and onImportEnd receives true while at least one item
            // is left; for example, 3 items with 1 failure gives true.
            if (hasFailedItems) {
                if (failedItems != null)
                    mediaList.removeAll(failedItems);
                notifyImportEnd(!CollectionUtils.isEmpty(mediaList), importType);
            } else {
                // Types 6 and 7 skip this success event, as they skip the failure popup event.
                if (importType != 7 && importType != 6) {
                    TrackEventUtils.trackEvent("Import_Data", "import_suc_transform", "transform_code");
                }
                notifyImportSuccess(true, importType);
            }

            // Resets the flag, ids and job count so the next import starts from id 0 with no
            // pending jobs.
            hasFailedItems = false;
            idCounter.set(0);
            pendingCount = 0;
            if (transcoder != null) {
                transcoder.a();
                transcoder = null;
            }
            if (imageTranscoder != null) {
                imageTranscoder.release();
                imageTranscoder = null;
            }
            if (transcodeMap != null) {
                transcodeMap.clear();
            }
        }
    }

    /**
     * Reports onStart, then scans every item. With nothing to transcode, the result is reported at
     * once; otherwise it arrives later through completeTask. An empty list reports success
     * immediately with the caller's clearTimeline.
     */
    public void startImport(boolean clearTimeline, int importType) {
        notifyImportStart();
        this.importType = importType;
        startTimeMillis = System.currentTimeMillis();
        if (mediaList.size() <= 0) {
            notifyImportSuccess(clearTimeline, importType);
            return;
        }

        // The previous import's ids and failure flag are dropped before the scan starts new jobs.
        transcodingIds.clear();
        idCounter.set(0);
        hasFailedItems = false;

        boolean needTranscode = false;
        for (MediaResourceInfo info : mediaList) {
            if (transcodeIfNeeded(info)) {
                // Any transcode forces clearTimeline to true for the eventual result.
                clearTimeline = true;
                needTranscode = true;
            }
        }
        // A type 5 import with nothing to transcode posts true on transcode_cancel at once, the
        // same value the video completion callback posts.
        if (importType == 5 && !needTranscode) {
            LiveEventBus.get("transcode_cancel", boolean.class).post(true);
        }
        // Counts only the video jobs started during the scan; images are counted separately in
        // transcodeTotal.
        pendingCount = transcodingIds.size();
        if (needTranscode) {
            TrackEventUtils.trackEvent("import_transform_code_popup", "transform_code", "1");
            TrackEventUtils.trackEvent("Import_Data", "Import_transform", "transform_code");
            // When only videos are being transcoded, there is nothing else to start here, and
            // completeTask reports the result.
            if (transcodeMap == null || transcodeMap.isEmpty()) {
                return;
            }
            transcodeTotal = transcodeMap.size();
            startPendingTranscodes();
        } else {
            TrackEventUtils.trackEvent("Import_Data", "Import_transform", "no_transfrom_code");
            TrackEventUtils.trackEvent("Import_Data", "import_suc_transform", "no_transfrom_code");
            notifyImportSuccess(clearTimeline, importType);
        }
    }

    private void notifyImportSuccess(boolean clearTimeline, int importType) {
        if (listener != null) {
            listener.onImportResult(clearTimeline, importType);
        }
    }

    /**
     * Works on the first list item only, and an empty list does nothing. The item's path is loaded
     * as a bitmap and, when ready, saved at quality 30 as <timeMs>_audio.png in the extraction
     * folder. Audio extraction runs on the app executor with the same timeMs value.
     */
    public void extractAudioCover(boolean clearTimeline, MediaProcessor.CallaVioListener callback) {
        if (CollectionUtils.isEmpty(mediaList)) {
            return;
        }
        MediaResourceInfo firstInfo = mediaList.get(0);

        long timeMs = System.currentTimeMillis();
        Glide.with(AppContext.getInstance().getContext())
                .asBitmap()
                .load(firstInfo.path)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default handling; a failed
                        // load just means no cover event is posted.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (FileUtils.saveBitmap(resource, 30, StorageDirs.extractAudioDir() + File.separator + timeMs + "_audio.png")) {
                            LiveEventBus.get("event_audio_cover").post(true);
                        }
                        return false;
                    }
                })
                .preload();

        // Type 4 has no label in reportImportResult, so a later addClipsToTimeline sends no
        // import_result_success event.
        importType = 4;
        AppContext.getInstance().getExecutor().execute(() -> {
            MediaProcessor.getInstance().extractAudio(AppContextProvider.getContext(), firstInfo.path, timeMs, callback);
        });
    }


    private void notifyImportEnd(boolean clearTimeline, int importType) {
        if (listener != null) {
            listener.onImportEnd(clearTimeline, importType);
        }
    }

    private void notifyImportStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Runs the same scan as startImport over each template clip's media info, but clearTimeline
     * stays false. A null or empty list gets onStart only, with no result callback.
     */
    public void startTemplateImport(List<TemplateClip> list, int importType) {
        notifyImportStart();
        if (list != null && list.size() > 0) {
            this.importType = importType;
            transcodingIds.clear();
            idCounter.set(0);
            hasFailedItems = false;
            boolean needTranscode = false;
            for (TemplateClip clip : list) {
                if (transcodeIfNeeded(clip.getMediaResourceInfo())) {
                    needTranscode = true;
                }
            }
            pendingCount = transcodingIds.size();
            if (needTranscode) {
                if (transcodeMap == null || transcodeMap.isEmpty()) {
                    return;
                }
                transcodeTotal = transcodeMap.size();
                startPendingTranscodes();
            } else {
                notifyImportSuccess(false, importType);
            }
        }
    }

    /**
     * add clips to video track
     */
    public boolean importMedia(boolean isEdit, boolean matchFPS) {
        return addClipsToTimeline(isEdit, matchFPS, false);
    }

    /**
     * Builds one clip per list item, skipping unknown types, and adds them in one call, then sends
     * tracking events. mediaList is cleared afterwards, so a second call without refilling it adds
     * nothing and returns false.
     */
    public boolean addClipsToTimeline(boolean isEdit, boolean matchFPS, boolean needSync) {
        boolean isFromWeb = importType == 5;
        List<Clip> clipsToAdd = new ArrayList<>();

        // Frame-rate normalization runs only when matchFPS is true and
        // ExportController.isPlanNotFree() is false.
        if (matchFPS && !ExportController.isPlanNotFree()) {
            normalizeFrameRate(isEdit);
        }

        int videoCount = 0;
        int pictureCount = 0;
        long videoDuration = 0;
        for (MediaResourceInfo info : mediaList) {
            // isFromWeb, true only for type 5, turns image and video items into picture-in-picture
            // clips.
            Clip clip = createClip(info, isFromWeb);
            if (clip == null) {
                continue;
            }


            clipsToAdd.add(clip);

            if (info.type == MediaResourceInfo.TYPE_VIDEO) {
                videoCount++;
                TrackEventUtils.trackEvent("Import_Data", "Import_Video_Type_Success", info.mimeType);
                if ( importType == 10) {
                    TrackEventUtils.trackEvent("Import_Data", "Import_Video_Time", "yes" + TimeUtils.durationRange(info.duration));
                } else {
                    TrackEventUtils.trackEvent("Import_Data", "Import_Video_Time", "" + TimeUtils.durationRange(info.duration));
                }
            }
            if (info.type == MediaResourceInfo.TYPE_IMAGE) {
                pictureCount++;
                try {
                    // The EXIF size is read only for tracking; an IOException is printed and the
                    // clip is still added.
                    ExifInterface exifInterface = new ExifInterface(info.path);
                    String w = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                    String h = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);


                    TrackEventUtils.trackEvent("Import_Data", "Import-Pic-Ratio", w + "x" + h);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Every item's duration is added to the total tracked below, images included.
            videoDuration += info.duration;
        }

        if (clipsToAdd.size() <= 0) {
            return false;
        }
        boolean success = false;
        // In edit mode the clips go in at the playhead, followed by a seek to the first clip's
        // position.
        if (isEdit) {
            success = ClipEditManager.getInstance().addClipsAtPlayhead(clipsToAdd);
            LiveEventBus.get(SeekEvent.class).post(new SeekEvent(clipsToAdd.get(0).getPosition()));
        } else {
            success = ClipEditManager.getInstance().addClips(clipsToAdd);
        }
        reportImportResult();
        if ( importType == 10){
            TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Num", String.valueOf(mediaList.size()));
            TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Time", "yes" + TimeUtils.durationRange(videoDuration));
        } else {
            TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Num", String.valueOf(mediaList.size()));
            TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Time", "" + TimeUtils.durationRange(videoDuration));
        }

        TrackEventUtils.trackEvent("Import_Data", "Import_Video_Num", String.valueOf(videoCount));
        TrackEventUtils.trackEvent("Import_Data", "Import_Pic_Num", String.valueOf(pictureCount));

        if (videoCount > 0 && pictureCount <= 0) {
            TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Only", "only_video");
        }
        if (pictureCount > 0 && videoCount <= 0) {
            TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Only", "only_picture");
        }
        if (pictureCount > 0 && videoCount > 0) {
            TrackEventUtils.trackEvent("Import_Data", "Import_Clips_Only", "both");
        }
        TrackEventUtils.trackEvent("Import_Data", "Import_Need_Time", TimeUtils.durationRange(System.currentTimeMillis() - startTimeMillis));
        // The list is cleared whether or not the add succeeded.
        mediaList.clear();
        if (success && isFromWeb) {
            Clip clip = clipsToAdd.get(0);
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, true));
            // An infinite-length clip is tracked as a photo and anything else as a video.
            if (clip.isInfiniteLength()) {
                TrackEventUtils.trackEvent("PIP_Data", "PIP_Type", "photo");
            } else {
                TrackEventUtils.trackEvent("PIP_Data", "PIP_Type", "video");
            }
        }
        return success;
    }

    /**
     * Picks the most common frame-rate band among items with a positive fps and makes it the app
     * frame rate. Items with fps 0 or less are ignored, and with none left the rate stays 30.
     */
    private void normalizeFrameRate(boolean isMIDProject) {
        int[] fpsCountArray = new int[]{0, 0, 0, 0, 0};
        int count = 0;
        for (MediaResourceInfo mediaResourceInfo : mediaList) {
            int fps = mediaResourceInfo.fps;
            if (fps <= 0) {
                continue;
            }
            // The bands are: up to 24 becomes 24, below 27.5 becomes 25, below 45 becomes 30,
            // below 55 becomes 50, and anything higher becomes 60.
            if (fps <= 24) {
                count = fpsCountArray[0];
                fpsCountArray[0] = count + 1;
            } else if (fps < 27.5) {
                count = fpsCountArray[1];
                fpsCountArray[1] = count + 1;
            } else if (fps < 45) {
                count = fpsCountArray[2];
                fpsCountArray[2] = count + 1;
            } else if (fps < 55) {
                count = fpsCountArray[3];
                fpsCountArray[3] = count + 1;
            } else {
                count = fpsCountArray[4];
                fpsCountArray[4] = count + 1;
            }
        }
        int max = 0;
        int disposeNormalFps = 30;
        // Only a strictly larger count replaces the choice, so a tie keeps the lower band. For
        // example, fps 30, 30, 25 and 60 count as [0,1,2,0,1] and give 30, while 24 and 60 count
        // as [1,0,0,0,1] and give 24.
        for (int i = 0; i < fpsCountArray.length; i++) {
            if (fpsCountArray[i] > max) {
                max = fpsCountArray[i];
                if (i != 0) {
                    switch (i) {
                        case 1:
                            disposeNormalFps = 25;
                            break;
                        case 2:
                            disposeNormalFps = 30;
                            break;
                        case 3:
                            disposeNormalFps = 50;
                            break;
                        case 4:
                            disposeNormalFps = 60;
                            break;
                    }
                } else {
                    disposeNormalFps = 24;
                }
            }
        }

        // Shows the chosen rate and the band counts only when the feature flag is on.
        if (FeatureFlags.isEnabled()){
            ToastUtils.showLong(AppContext.getInstance().getContext(),"导入帧率 == " + disposeNormalFps + ",arr == " + Arrays.toString(fpsCountArray));
            Logger.debug(TAG, "disposeNormalFps == " + disposeNormalFps + ",arr == " + Arrays.toString(fpsCountArray));
        }

        // The editor's rate is updated only when the app rate changes and isMIDProject is true.
        if (AppContext.getInstance().getFps() != disposeNormalFps) {
            AppContext.getInstance().setFps(disposeNormalFps);
            if (isMIDProject) {
                ClipEditManager.getInstance().setFrameRate(disposeNormalFps);
            }
        }

        // The current project records the app rate even when it did not change.
        if (ProjectManager.getInstance().getCurrentProject() != null) {
            ProjectManager.getInstance().getCurrentProject().setCurTimeLineFps(AppContext.getInstance().getFps());
        }

    }

    /**
     * Adds one non-web clip and refreshes on success. It posts the clip and seek events whether or
     * not the add succeeded, and like the batch method it clears mediaList.
     */
    public boolean addClipToTimeline(MediaResourceInfo info) {
        Clip clip = createClip(info, false);
        if (clip == null) {
            return false;
        }


        boolean success = ClipEditManager.getInstance().addClip(clip);
        if (success) {
            ClipEditManager.getInstance().refreshAndSync();
        }
        LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
        LiveEventBus.get(SeekEvent.class).post(new SeekEvent(clip.getPosition()));
        mediaList.clear();
        return success;
    }

    /**
     * Temp files are removed first, whatever the state. With a video transcoder, it tracks the
     * item counts, calls a(id) for each known id and then a(), and resets all state. With only an
     * image transcoder it resets the image state. Either case ends in onIdle; with neither
     * transcoder, nothing is reported.
     */
    public void cancelImport() {
        //保证必定回收
        clearTempCache();

        if (transcoder != null) {
            //得到导入相应的视频数量以及图片的数量
            if (!CollectionUtils.isEmpty(mediaList)) {
                int videoCount = 0;
                int pictureCount = 0;
                for (MediaResourceInfo info : mediaList) {
                    if (info == null) {
                        continue;
                    }
                    // For counting, samples group with videos and colors group with images.
                    if (info.type == MediaResourceInfo.TYPE_VIDEO || info.type == MediaResourceInfo.TYPE_SAMPLE) {
                        videoCount++;
                    } else if (info.type == MediaResourceInfo.TYPE_IMAGE || info.type == MediaResourceInfo.TYPE_COLOR) {
                        pictureCount++;
                    }
                }
                TrackEventUtils.trackEvent("Import_Data", "import_cancel", "video-" + videoCount + ",picture-" + pictureCount);
            }

            for (String id : transcodingIds) {
                transcoder.a(id);
            }
            transcoder.a();
            transcoder = null;
            transcodingIds.clear();
            idCounter.set(0);
            hasFailedItems = false;
            resetTranscodeState();
            notifyIdle();
        } else if (imageTranscoder != null) {
            resetTranscodeState();
            notifyIdle();
        }
    }


    // MediaMetadataRetriever.release declares IOException on newer SDKs; a failed release changes nothing here.
    static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts one background job for the item, with an id of the form millis_index and the format
     * from createTranscodeFormat. The completion and error callbacks rewrite or record the item
     * and then call completeTask with the same id.
     */
    private void startVideoTranscode(MediaResourceInfo info, int w, int h, int rotation, String outPath) {

        if (transcoder == null) {
            transcoder = new e.j.a.a.b_2(AppContextProvider.getContext());
        }
        // The index after the underscore starts at 0 for each import, so the third job gets
        // <millis>_2.
        String transcodeId = System.currentTimeMillis() + "_" + idCounter.getAndIncrement();
        transcodingIds.add(transcodeId);

        transcoder.a(transcodeId, Uri.parse(info.path), outPath, createTranscodeFormat(w, h, rotation), null, new e.j.a.a.e_2() {
            @Override
            public void a(String id) {
                Logger.debug(TAG, "onStarted:" + id);
            }

            @Override
            public void a(String id, float progress) {
                // Each job owns 100/pendingCount percent, and progress is treated as a fraction,
                // as the *100 fallback shows. For example, with 4 jobs each share is 25, and job
                // index 1 at progress 0.5 gives (int)(25 + 12.5) + 1 = 38, capped at 100.
                final float one = 100f / pendingCount;
                // 整体进度: 已排在前面的任务数加上当前任务的进度
                int totalProgress = Math.min(100, (int) (Integer.parseInt(transcodeId.split("_")[1]) * one + one * progress) + 1);
                // TemplateConfig.isTotalProgress chooses between the batch-wide value and the
                // single job's percentage.
                notifyProgress(true, TemplateConfig.isTotalProgress() ? totalProgress : (int) (progress * 100), id, null);
            }

            @Override
            public void a(String id, List<e.j.a.a.f.a_2> entries) {
                Logger.debug(TAG, "onCompleted:" + id);
                // Renames the temp output to the plain md5 path that transcodeIfNeeded and
                // hasTranscodedFile check, so a later import of the same source reuses the file.
                String newMd5 = Md5Utils.getStringMd5(info.path);
                String newPath = StorageDirs.transcodedVideoPath(newMd5);
                new File(outPath).renameTo(new File(newPath));
                info.orgPath = info.path;
                info.path = newPath;
                try {
                    info.name = outPath.substring(outPath.lastIndexOf("/") + 1);
                } catch (IndexOutOfBoundsException e) {
                    info.name = System.currentTimeMillis() + "_transcode.mp4";
                }
                completeTask(id);
                LiveEventBus.get("transcode_cancel", boolean.class).post(true);
            }

            @Override
            public void b(String id, List<e.j.a.a.f.a_2> entries) {
                // Posts false on transcode_cancel and only logs; completeTask is not called here.
                LiveEventBus.get("transcode_cancel", boolean.class).post(false);
                Logger.debug(TAG, "onCancelled:" + id);
            }

            @Override
            public void a(String id, Throwable error, List<e.j.a.a.f.a_2> entries) {

                // The item joins failedItems and its partial output is deleted. completeTask still
                // runs, so the import can finish with the remaining items.
                Logger.debug(TAG, "onError:" + id + "outPath == " + outPath);
                if (failedItems == null) {
                    failedItems = new ArrayList<>(10);
                }
                failedItems.add(info);
                FileUtils.deleteQuietly(new File(outPath));
                hasFailedItems = true;
                completeTask(id);
                LiveEventBus.get("transcode_cancel", boolean.class).post(false);

                TrackEventUtils.trackEvent("Import_Data", "Import_Video_Transcode_Failure", StorageUtils.getModel() + info.mimeType);
                // Types 6 and 7 send no failure popup event, matching the success exclusion in
                // completeTask.
                if (importType != 7 && importType != 6) {
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        TrackEventUtils.trackEvent("import_fail_popup", "error", error.getMessage());
                    } else {
                        TrackEventUtils.trackEvent("import_fail_popup", "error", "no err message");
                    }
                }


            }
        }, 100, null);
    }


    /**
     * Returns null for unknown and unlisted types, so callers skip the item. Images and colors
     * become 3-second clips: at 30 fps, toFrames(3000) is 90, giving trim 0..89. Only a GIF gets
     * content 0..89; a still image keeps content 0..0.
     */
    public Clip createClip(MediaResourceInfo info, boolean isFromWeb) {
        Clip clip = null;
        switch (info.type) {
            case MediaResourceInfo.TYPE_UNKNOWN:
                return null;
            case MediaResourceInfo.TYPE_IMAGE:
            case MediaResourceInfo.TYPE_COLOR:
                int durationMs = 3 * 1000;
                boolean isGif = "image/gif".equals(info.mimeType);
                clip = ClipEditManager.getInstance().getClipFactory().createClip(info.path,
                        isFromWeb ? ClipType.TYPE_CLIP_PIP : ClipType.TYPE_CLIP_IMAGE);
                clip.setTrimRange(new TimeRange(0, toFrames(durationMs) - 1));
                clip.setContentRange(new TimeRange(0, isGif ? toFrames(durationMs) - 1 : 0));
                if (clip instanceof MediaClip) {
                    ((MediaClip) clip).setOrgPath(info.orgPath);
                }
                break;
            case MediaResourceInfo.TYPE_MUSIC:
                clip = ClipEditManager.getInstance().getClipFactory().createClip(info.path, ClipType.TYPE_CLIP_AUDIO);
                // Music and video ranges come from duration, startUs and endUs through toFrames,
                // with each end made inclusive by -1.
                clip.setContentRange(new TimeRange(0, toFrames(info.duration) - 1));
                clip.setTrimRange(new TimeRange(toFrames(info.startUs), toFrames(info.endUs) - 1));
                break;
            case MediaResourceInfo.TYPE_VIDEO:
            case MediaResourceInfo.TYPE_SAMPLE:
                clip = ClipEditManager.getInstance().getClipFactory().createClip(info.path,
                        isFromWeb ? ClipType.TYPE_CLIP_PIP : ClipType.TYPE_CLIP_VIDEO);
                clip.setContentRange(new TimeRange(0, toFrames(info.duration) - 1));
                clip.setTrimRange(new TimeRange(toFrames(info.startUs), toFrames(info.endUs) - 1));
                if (clip instanceof MediaClip) {
                    ((MediaClip) clip).setOrgPath(info.orgPath);
                }

                // Non-web video clips copy the main track's mute state.
                if (!isFromWeb) {
                    ((MediaClip) clip).setMute(ClipEditManager.getInstance().getMainTrack().getMute());
                }
                break;
            default:
                return null;
        }
        clip.setDes(info.name);
        return clip;
    }

    /**
     * Resets an existing clip to describe the given item at the current app frame rate: type,
     * ranges, speed, margin mode, description and path.
     */
    public void fillClipInfo(MediaResourceInfo information, MediaClip clip) {
        int timelineFPS = AppContext.getInstance().getFps();
        boolean isVideo = isVideo(information);
        // Type 9 is kept. Otherwise the type becomes 1 for video and 7 for images, the same types
        // createClip uses for non-web items.
        clip.type = clip.type == ClipType.TYPE_CLIP_PIP ? ClipType.TYPE_CLIP_PIP : (isVideo ? ClipType.TYPE_CLIP_VIDEO : ClipType.TYPE_CLIP_IMAGE);
        // For video, the content range covers the whole duration and the trim spans startUs to
        // endUs. Each value is converted by MathUtils.bytesFromBitrate at the app rate, with ends
        // made inclusive by -1. A speed numerator of 0 becomes 1 and reverse is switched off.
        if (isVideo) {
            long contentRangeEnd = MathUtils.bytesFromBitrate(information.duration, timelineFPS) - 1;
            clip.setContentRange(new TimeRange(0, contentRangeEnd));
            long trimStart = MathUtils.bytesFromBitrate(information.startUs, timelineFPS);
            long trimEnd = MathUtils.bytesFromBitrate(information.endUs, timelineFPS) - 1;
            clip.setTrimRange(new TimeRange(trimStart, trimEnd));
            if (clip.getSpeed().num == 0) {
                clip.getSpeed().num = 1;
            }

            clip.setReverse(false);
            clip.setMarginMode(1);
        } else {
            // Non-video items get a single-frame content range, a fixed Rational(1, 0) speed and
            // margin mode 5.
            clip.setContentRange(new TimeRange(0, 0));
            clip.setSpeed(new Rational(1, 0));
            clip.setMarginMode(5);
        }
        String clipPath = information.path;
        // The description is the file name without its extension, whereas createClip uses
        // info.name.
        clip.setDes(FileUtils.getFileNameWithoutExtension(clipPath));
        clip.setPath(clipPath);
    }

    /**
     * Converts milliseconds to frames at the app rate, rounding half up. At 25 fps, 1000 ms gives
     * 25 and 1030 ms gives (int)(25.75 + 0.5) = 26.
     */
    private int toFrames(long time) {
        return (int) (AppContext.getInstance().getFps() * time * 0.001f + 0.5f);
    }

    /**
     * Scales the shorter side to TARGET_SIZE and the longer side in proportion. With 1088,
     * 3840x2160 gives height 1088 and width 1088*3840/2160 = 1934, and 2160x3840 gives 1088x1934.
     * Both w and h must be non-zero; transcodeIfNeeded only calls this with both above
     * TARGET_SIZE.
     */
    public MediaFormat createTranscodeFormat(int w, int h, int rotation) {
        int scaledWidth = TARGET_SIZE, scaledHeight = TARGET_SIZE;
        if (w > h) {
            scaledHeight = TARGET_SIZE;
            scaledWidth = scaledHeight * w / h;
        } else {
            scaledWidth = TARGET_SIZE;
            scaledHeight = scaledWidth * h / w;
        }
        // Odd sizes are lowered by one, so 1935 becomes 1934.
        if ((scaledWidth & 0x00000001) == 1) {
            scaledWidth -= 1;
        }
        if ((scaledHeight & 0x00000001) == 1) {
            scaledHeight -= 1;
        }

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", scaledWidth, scaledHeight);
        // 5 * 1024 * 1000 is 5,120,000 bits per second. A key frame is requested every second, and
        // the source's rotation metadata is carried over.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 5 * 1024 * 1000);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        format.setInteger(MediaFormat.KEY_ROTATION, rotation);
        return format;
    }

    /**
     * Uses the same md5 path as the cache check in transcodeIfNeeded, so true means a finished
     * transcode of this exact source path exists.
     */
    public boolean hasTranscodedFile(String originPath) {

        String md5 = Md5Utils.getStringMd5(originPath);
        String outPath = StorageDirs.transcodedVideoPath(md5);
        File f = new File(outPath);
        return f.exists();
    }

    /**
     * The first argument is true for video job progress and false for image progress.
     */
    private void notifyProgress(boolean clearTimeline, int current, String outPath, String transcodeProgressHint) {
        if (listener != null) {
            listener.onProgress(clearTimeline, current, outPath, transcodeProgressHint);
        }
    }

    private void notifyIdle() {
        if (listener != null) {
            listener.onIdle();
        }
    }

    public void setListener(ImportListener listener) {
        this.listener = listener;
    }

    /**
     * An import calls onStart first, then onProgress while transcoding. It ends with
     * onImportResult when nothing failed or onImportEnd when something did; cancelImport reports
     * onIdle instead.
     */
    public interface ImportListener {
        void onProgress(boolean clearTimeline, int progress, String outPath, String transcodeProgressHint);

        void onImportResult(boolean clearTimeline, int importType);

        void onImportEnd(boolean clearTimeline, int importType);

        void onStart();

        void onIdle();
    }
}
