/*
 * Loads what an add-media screen shows and turns chosen media into editable projects, reporting to
 * an AddResourceView. The asynchronous methods wrap blocking work in an RxJava Observable that
 * runs on the io scheduler and delivers on the main thread, where each onNext checks getView() for
 * null first. loadProjectTemplate and createProjectFromTemplate share buildProjectPath,
 * buildNledataPath and filterClips, so a TemplateClip position recorded by the first indexes the
 * same clip in the second. Import checks size up storage with checkStorageSpace, and
 * prepareProjectForMedia creates a sized blank project, then reports it at once or after
 * ProjectActionGuard calls onResult.
 */
package app.media.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.market.base.DataBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSampleBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectSerializationUtil;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.mid.utils.CollectionUtils;

import app.core.AppContext;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.logging2.Logger;
import app.toast.ToastUtils;
import app.config.StorageDirs;
import app.download.task.ResourceDownloadManager;
import app.download.model.TaskPaths;
import app.resource.plain.PlainCatalog;
import app.resource.plain.PlainResource;
import app.resource.plain.PlainHolder;
import app.market.api.MarketApi;
import app.base.EmptyObserver;
import e.e.a.e.l.model.AlbumItem;
import e.e.a.e.l.model.TemplateClip;
import app.util.MathUtils;
import app.util.ProjectActionGuard;
import app.util.ProjectManager;
import app.util.StorageUtils;
import app.util.VideoSizeUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AddResourcePresenter extends TemplatePresenterBase implements ProjectActionGuard.ProjectActionGuardListener {
    public static final String TAG = "p";

    public static String getTag() {
        return TAG;
    }

    /**
     * Looks only at the first album: true when it exists and its file list is non-null and
     * non-empty, so a null or empty album list, or media only in later albums, gives false.
     */
    public boolean hasAlbumFiles(ArrayList<AlbumItem> albumList) {
        boolean hasFiles = false;
        if (albumList != null && albumList.size() > 0) {
            ArrayList<MediaResourceInfo> item = albumList.get(0).getAlbumFiles();
            if (item != null && item.size() > 0) {
                hasFiles = true;
            }
        }
        return hasFiles;
    }

    /**
     * Reads a template folder and reports one TemplateClip per MediaClip in it. For a path ending
     * in tpl1, projectName is tpl1 and the files read are tpl1/tpl1.project and tpl1/tpl1.nledata
     * inside that folder. An exception while reading reaches onError, which does nothing, so the
     * view is just not updated.
     */
    public void loadProjectTemplate(final String templatePath) {
        Observable.create((ObservableOnSubscribe) emitter -> {
            String projectName = this.getFileName(templatePath);
            String projectPath = this.buildProjectPath(templatePath, projectName);
            String nlePath = this.buildNledataPath(templatePath, projectName);
            Logger.debug(TAG, nlePath);
            List<TemplateClip> images = new ArrayList<>();
            // The template data is read with StorageDirs.placeholderPath as second argument, the
            // same call createProjectFromTemplate makes on its copied file.
            NonLinearEditingDataSource data = ProjectSerializationUtil.readTemplateDataSource(nlePath, StorageDirs.placeholderPath);
            Project info = ProjectUtil.readProjectProper(projectPath);
            List<Clip> clips = this.filterClips(info.getTemplateMode(), data);
            long duration = AppContext.getInstance().getTimeBase();
            for (int i = 0; i < clips.size(); ++i) {
                Clip clip = clips.get(i);
                if ((clip instanceof MediaClip)) {
                    long trimTime = clip.getTrimLength();
                    TemplateClip image = new TemplateClip();
                    image.setMid(clip.getMid());
                    // i counts every clip of the filtered list, not only MediaClips, so with other
                    // clips mixed in the stored positions skip numbers; createProjectFromTemplate
                    // uses exactly this index to find the clip again.
                    image.setPosition(i);
                    // The trim length is converted with the application time base before it is
                    // stored; ClipAdapter later shows it through TimeUtils.formatSeconds.
                    image.setTrimTime(MathUtils.computeBitrate(trimTime, duration));
                    images.add(image);
                }
            }
            emitter.onNext(images);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<TemplateClip>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<TemplateClip> list) {
                // An empty list, such as a template without media clips, leaves the view
                // untouched.
                if (list.size() > 0 && AddResourcePresenter.this.getView() != null) {
                    AddResourcePresenter.this.getView().showTemplateClips(list);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void loadAlbums() {
        // Queries video albums off the main thread; errors are only logged, and a null or empty
        // result is not shown.
        Observable.create((ObservableOnSubscribe) emitter -> emitter.onNext(MediaLoader.getAllVideoAlbums())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<AlbumItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<AlbumItem> albumItems) {
                AddResourceView view = AddResourcePresenter.this.getView();
                if (view != null && albumItems != null && albumItems.size() > 0) {
                    view.showAlbumList(albumItems);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void loadMediaResources() {
        // collectMediaResources makes a blocking network call, so it has to run on the io
        // scheduler; an empty result is not delivered.
        Observable.create((ObservableOnSubscribe) emitter -> emitter.onNext(AddResourcePresenter.this.collectMediaResources())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<MediaResourceInfo> list) {
                AddResourceView view = AddResourcePresenter.this.getView();
                if (view != null && list != null && list.size() > 0) {
                    view.showMediaResources(list);
                }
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
     * Builds the sample list in two passes: samples already in the local store first, then remote
     * catalog entries not yet present. Any network failure, whether an exception, a response
     * outside the 2xx range, a null body or an error flag in the body, returns only the local
     * part. execute() blocks, so this must not run on the main thread.
     */
    public final ArrayList<MediaResourceInfo> collectMediaResources() {
        PlainCatalog scheduler = ResourceDownloadManager.getInstance().getSampleStore();
        HashSet<String> ids = new HashSet<>();
        ArrayList<MediaResourceInfo> dataList = new ArrayList<>();
        List<? extends PlainHolder> holders = scheduler.getItems();
        if (holders != null && holders.size() > 0) {
            for (PlainHolder holder : holders) {
                // Only local ids are recorded, so a remote entry is skipped when its only key
                // matches a stored sample.
                ids.add(holder.getId());
                MediaResourceInfo info = new MediaResourceInfo();
                PlainResource paths = holder.getResource();
                info.type = MediaResourceInfo.TYPE_SAMPLE;
                info.id = holder.getId();
                info.path = paths.getPath();
                info.name = paths.getName();
                info.coverPath = paths.getIconPath();
                info.isNeedDown = false;
                // Local entries take their real duration from the stored file.
                info.duration = MediaLoader.getMediaDuration(paths.getPath());
                dataList.add(info);
            }
        }
        Response<DataBean<List<MarketSampleBean>>> response;
        try {
            response = MarketApi.fetchSamples().execute();
        } catch (Exception ignored) {
            return dataList;
        }
        if (!response.isSuccessful()) {
            return dataList;
        }
        DataBean<List<MarketSampleBean>> body = response.body();
        if (body == null) {
            return dataList;
        }
        if(body.isError()) {
            return dataList;
        }
        List<MarketSampleBean> samples = body.getData();
        if (samples != null) {
            for (MarketSampleBean sample : samples) {
                if (ids.contains(sample.getOnlyKey())) {
                    continue;
                }
                MediaResourceInfo info = new MediaResourceInfo();
                info.type = MediaResourceInfo.TYPE_SAMPLE;
                info.id = sample.getOnlyKey();
                info.path = sample.getDownloadUrl();
                info.name = sample.getName();
                info.coverPath = sample.getPicture();
                // Remote entries use the download URL as path, are flagged for download and copy
                // md5 and version from the catalog; their duration is a fixed 5 * 1000 = 5000 ms
                // instead of a value read from a file.
                info.isNeedDown = true;
                info.md5 = sample.getMd5();
                info.version = sample.getVersion();
                info.duration = 5 * 1000L;
                dataList.add(info);
            }
        }
        return dataList;
    }

    /**
     * Does nothing when no view is attached or the list is empty per CollectionUtils.isEmpty, so
     * loading is never turned on then. Otherwise the space check runs on io and the result is
     * shown with false as second flag, which sets it apart from importTemplateClips.
     */
    public void checkImportSpace(final List<MediaResourceInfo> mediaList) {
        AddResourceView view = AddResourcePresenter.this.getView();
        if (view != null && !CollectionUtils.isEmpty(mediaList)) {
            view.setLoading(true);
            Observable.create((ObservableOnSubscribe) emitter -> emitter.onNext(AddResourcePresenter.this.checkStorageSpace(mediaList))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<Boolean>() {
                @Override
                public void onNext(Boolean hasSpace) {
                    AddResourceView view = AddResourcePresenter.this.getView();
                    if (view == null) {
                        return;
                    }
                    view.setLoading(false);
                    view.showImportResult(hasSpace, false);
                }
            });
        }
    }

    /**
     * Same flow as loadAlbums but for image albums, delivered to showAlbumFolders; errors are
     * ignored.
     */
    public void loadAlbumFolders() {
        Observable.create((ObservableOnSubscribe) emitter -> emitter.onNext(MediaLoader.getAllImageAlbums())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<AlbumItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<AlbumItem> albumItems) {
                AddResourceView view = AddResourcePresenter.this.getView();
                if (view != null && albumItems != null && albumItems.size() > 0) {
                    view.showAlbumFolders(albumItems);
                }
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
     * Gathers each clip's media into a list sized to the clip count, checks storage for it and
     * shows the result with true as second flag. Unlike checkImportSpace it handles errors,
     * turning any failure into onImportFailed.
     */
    public void importTemplateClips(final List<TemplateClip> templateClips) {
        AddResourceView view = AddResourcePresenter.this.getView();
        if (view != null && !CollectionUtils.isEmpty(templateClips)) {
            view.setLoading(true);
            Observable.create((ObservableOnSubscribe) emitter -> {
                ArrayList<MediaResourceInfo> mediaList = new ArrayList<>(templateClips.size());
                for (TemplateClip clip : templateClips) {
                    mediaList.add(clip.getMediaResourceInfo());
                }
                emitter.onNext(AddResourcePresenter.this.checkStorageSpace(mediaList));
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<Boolean>() {
                @Override
                public void onNext(Boolean hasSpace) {
                    AddResourceView view = AddResourcePresenter.this.getView();
                    if (view == null) {
                        return;
                    }
                    view.setLoading(false);
                    view.showImportResult(hasSpace, true);
                }

                @Override
                public void onError(Throwable e) {
                    AddResourceView view = AddResourcePresenter.this.getView();
                    if (view == null) {
                        return;
                    }
                    view.onImportFailed();
                }
            });
        }
    }

    public void loadTemplateResources() {
        Observable.create((ObservableOnSubscribe) emitter -> {
            // The return value of createColorImages is not used; only the list from
            // createBasicColorImages is emitted and shown.
            MediaLoader.createColorImages();
            emitter.onNext(MediaLoader.createBasicColorImages());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<MediaResourceInfo> list) {
                AddResourceView view = AddResourcePresenter.this.getView();
                if (view != null && list != null && list.size() > 0) {
                    view.showTemplateResources(list);
                }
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
     * Returns the text after the last separator, or the whole path when there is none, because
     * lastIndexOf then gives -1 and substring starts at 0.
     */
    public final String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * Gives parent/name.project; buildNledataPath makes the matching .nledata path, and both must
     * get the same name for one project folder.
     */
    public final String buildProjectPath(String parent, String fileName) {
        return parent + File.separator + fileName + ".project";
    }

    /**
     * Mode 1 takes only the TYPE_CLIP_PIP clips from all clips; any other mode takes the main
     * track's clips, or none without a main track. Sorting by ascending position makes index i
     * mean the same clip for every caller reading the same template.
     */
    public final List<Clip> filterClips(int currTemplateMode, NonLinearEditingDataSource dataSource) {
        List<Clip> clips = new ArrayList<>();
        if (currTemplateMode == 1) {
            for (Clip clip : dataSource.getClips()) {
                if (clip.type == ClipType.TYPE_CLIP_PIP) {
                    clips.add(clip);
                }
            }
        } else {
            Track mainTrack = dataSource.getMainTrack();
            if (mainTrack != null) {
                clips.addAll(mainTrack.getClip());
            }
        }
        // List.sort exists only from API level 24, so older devices use Collections.sort with the
        // same comparator.
        if (Build.VERSION.SDK_INT >= 24) {
            clips.sort((o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        } else {
            Collections.sort(clips, (o1, o2) -> (int) (o1.getPosition() - o2.getPosition()));
        }
        return clips;
    }

    /**
     * Copies a template into a new project folder named by a random UUID, fills the chosen slots
     * with media and saves it. The template's .project and .nledata files are copied under the
     * UUID name, e.g. projectDir/U/U.project for UUID U, so the paths from buildProjectPath and
     * buildNledataPath match them.
     */
    public void createProjectFromTemplate(final String templatePath, final String mid, final String templateName, final List<TemplateClip> templateClips, final int state) {
        // The tracking key is built once on the calling thread and reused for the success event.
        String key = TrackEventUtils.combineKey(mid, templateName);
        Observable.create((ObservableOnSubscribe) emitter -> {
            String projectName = UUID.randomUUID().toString();
            String projectParent = StorageDirs.projectDir() + File.separator + projectName;
            String projectPath = this.buildProjectPath(projectParent, projectName);
            String nlePath = this.buildNledataPath(projectParent, projectName);
            File dir = new File(templatePath);
            File targetDir = new File(projectParent);
            // mkdir creates only the last folder, so StorageDirs.projectDir() itself must already
            // exist.
            targetDir.mkdir();
            if (dir.exists() && dir.isDirectory()) {
                File[] paths = dir.listFiles();
                for (File file : paths) {
                    if (file.getName().endsWith(".project")) {
                        FileUtils.copyFile(file, new File(projectPath));
                    } else if (file.getName().endsWith(".nledata")) {
                        FileUtils.copyFile(file, new File(nlePath));
                    }
                }
                // If either copy is missing, the stream ends with a NullPointerException, which
                // onError turns into the not-enough-storage message.
                if (!FileUtils.exists(nlePath) || !FileUtils.exists(projectPath)) {
                    emitter.onError(new NullPointerException());
                    return;
                }
            }
            Project project = ProjectUtil.readProjectProper(projectPath);
            NonLinearEditingDataSource dataSource = ProjectSerializationUtil.readTemplateDataSource(nlePath, StorageDirs.placeholderPath);
            List<Clip> clips = this.filterClips(project.getTemplateMode(), dataSource);
            for (TemplateClip info : templateClips) {
                // The position stored by loadProjectTemplate indexes this list because filterClips
                // sorts the same template the same way; the mid check then confirms the slot holds
                // the expected clip before its media is filled in.
                MediaClip clip = (MediaClip) clips.get(info.getPosition());
                if (clip != null && clip.getMid() == info.getMid()) {
                    MediaResourceInfo mediaResourceInfo = info.getMediaResourceInfo();
                    ResourceManager.obtainImporter().fillClipInfo(mediaResourceInfo, clip);
                }
            }
            // Marks the copy as an unexported template project and points it at the new .nledata
            // file before both are saved.
            project.setTemplate(true);
            project.setExported(false);
            project.setTemplateId(mid);
            project.setTemplateName(templateName);
            project.setName(templateName);
            project.setTemplateState(state);
            project.setDataSource(dataSource);
            project.setModifyTime(System.currentTimeMillis());
            project.setProjectId(projectName);
            project.setPath(nlePath);
            ProjectUtil.saveProjectAndDataSource(projectParent, project, true);
            emitter.onNext(project.getProjectId());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<String>() {
            @Override
            public void onNext(String projectId) {
                if (AddResourcePresenter.this.getView() != null) {
                    Logger.debug(AddResourcePresenter.getTag(), "new project:" + projectId);
                    AddResourcePresenter.this.getView().onProjectCreated(projectId);
                    TrackEventUtils.trackEvent("template_album", "temp_import_success", key);
                }
            }

            @Override
            public void onError(Throwable e) {
                AddResourceView view = AddResourcePresenter.this.getView();
                Logger.error(TAG, Log.getStackTraceString(e));
                if (view == null) {
                    return;
                }
                view.onImportFailed();
                // Any NullPointerException, including the one raised for missing copies, shows the
                // storage message; every other failure shows the unsupported-format message.
                if ((e instanceof NullPointerException)) {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.project_not_enough_storage);
                } else {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.unsupported_format);
                }
            }
        });
    }

    /**
     * Sums space only for images that BitmapUtils.isImageOversized reports as larger than 1920 by
     * 1920, counted at their file size, and for videos passing isResolutionValid, counted by
     * estimate; other media add nothing. With an empty list or nothing counted the total is 0, so
     * the check passes whenever available storage is at least 0.
     */
    public final boolean checkStorageSpace(List<MediaResourceInfo> mediaResourceList) {
        long totalSpace = 0L;
        MediaResourceInfo mediaResourceInfo;
        Iterator<MediaResourceInfo> iterator = mediaResourceList.iterator();
        while (iterator.hasNext()) {
            mediaResourceInfo = iterator.next();
            long size;
            if (mediaResourceInfo.type == MediaResourceInfo.TYPE_IMAGE) {
                if (!BitmapUtils.isImageOversized(mediaResourceInfo.path, 1920, 1920)) {
                    continue;
                }
                size = FileUtils.getFileSize(mediaResourceInfo.path);
            } else {
                if (mediaResourceInfo.type != MediaResourceInfo.TYPE_VIDEO || !this.isResolutionValid(mediaResourceInfo.path)) {
                    continue;
                }
                // The estimate gets 5120000 and whole seconds from integer division, e.g. a 12500
                // ms video passes 12.
                size = StorageUtils.estimateSize(5120000,  mediaResourceInfo.duration / 1000);
            }
            totalSpace += size;
        }
        return StorageUtils.getAvailableStorage() >= totalSpace;
    }

    /**
     * Reads width and height from the video metadata; a path the retriever cannot open gives false
     * after it is released. Missing values count as 0, so both must be present and each strictly
     * above ResourceManager.TARGET_SIZE.
     */
    public final boolean isResolutionValid(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (Exception ignore) {
            ResourceManager.releaseQuietly(retriever);
            return false;

        }
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // Releasing before parsing frees the retriever on every path after a successful open.
        ResourceManager.releaseQuietly(retriever);
        int w = 0;
        int h = 0;
        if (!TextUtils.isEmpty(width)) {
            w = Integer.parseInt(width);
        }
        if (!TextUtils.isEmpty(height)) {
            h = Integer.parseInt(height);
        }
        return w > ResourceManager.TARGET_SIZE && h > ResourceManager.TARGET_SIZE;
    }

    public final String buildNledataPath(String projectPath, String fileName) {
        return projectPath + File.separator + fileName + ".nledata";
    }

    /**
     * Creates a blank project sized to the chosen media on the calling thread and hands it to the
     * view, either at once or after ProjectActionGuard reports through onResult. With no view
     * attached it returns without creating anything.
     */
    public void prepareProjectForMedia(final MediaResourceInfo mediaResourceInfo, final int index) {
        AddResourceView view = AddResourcePresenter.this.getView();
        if (view == null) {
            return;
        }
        String projectId;
        if (mediaResourceInfo.type == MediaResourceInfo.TYPE_VIDEO) {
            Size size = VideoSizeUtils.getVideoSize(mediaResourceInfo.path);
            projectId = this.createSizedProject(size.mWidth, size.mHeight);
            // When startWait returns true the guard takes over and loading stays on until
            // onResult; otherwise the project is shown straight away with the same index.
            if (ProjectActionGuard.getInstance().startWait(AddResourcePresenter.this, projectId, index)) {
                view.setLoading(true);
            } else {
                view.setLoading(false);
                view.showProjectReady(projectId, index);
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // allocating pixels and normally returns null; the later null check covers a bitmap
            // that is returned anyway.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(mediaResourceInfo.path, options);
            options.inJustDecodeBounds = false;
            // Image sizes pass through VideoSizeUtils.fitSize, while videos take the size from
            // getVideoSize directly.
            Size size = VideoSizeUtils.fitSize(options.outWidth, options.outHeight);
            if (bitmap != null) {
                bitmap.recycle();
            }
            projectId = this.createSizedProject(size.mWidth, size.mHeight);
            if (ProjectActionGuard.getInstance().startWait(AddResourcePresenter.this, projectId, index)) {
                view.setLoading(true);
            } else {
                view.setLoading(false);
                view.showProjectReady(projectId, index);
            }
        }
    }

    /**
     * Names the project after the current day in yyyy-MM-dd form, with Locale.US keeping the
     * digits ASCII on any device language; projects made on the same day share a name, while
     * ProjectManager supplies the id returned.
     */
    public final String createSizedProject(int width, int height) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String projectName = formatter.format(new Date(System.currentTimeMillis()));
        ProjectManager manager = ProjectManager.getInstance();
        Project project = manager.createProject(projectName, width, height);
        return project.getProjectId();
    }

    @Override
    public void onResult(boolean success, SparseArray<Object> params) {
        AddResourceView view = AddResourcePresenter.this.getView();
        if (view == null) {
            return;
        }
        view.setLoading(false);
        if (success) {
            String projectId = (String) params.get(0);
            int index = ((Integer) params.get(1)).intValue();
            view.showProjectReady(projectId, index);
        }
    }
}
