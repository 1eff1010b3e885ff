/*
 * Runs the home screen's file, database, network and billing work on RxJava background threads and
 * hands each result to the attached HomeView on the main thread, dropping it when no view is
 * attached by then. Shared or opened media go from the intent handlers into handleUris, which
 * resolves each item's type, duration and estimated transcode size, checks the total against free
 * storage and then creates a project sized to the first item. Project creation goes through
 * ProjectActionGuard, which either lets the editor open at once or makes the presenter wait for
 * onResult. setProjectManager must be called before loadProjects, createProject or
 * createProjectFromMedia, because all three use the projectManager field. Banner clicks are routed
 * by link type to billing lookups, in-app links, the browser or punch-in.
 */
package app.home.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesLocalBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.belnebex.promovie.imovieaction.market.base.DataBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import app.core.AppContext;
import app.util2.FileUtils;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.util2.BitmapUtils;
import app.util.CameraUtils;
import app.common.util.state.SyncState;
import app.toast.ToastUtils;
import app.base.AppContextProvider;
import app.base.EmptyObserver;
import app.editor.core.feature.edit.split.SplitEnabledListener;
import ui.base.BasePresenter;
import app.editor.main.ui.home.view.HomeView;
import app.editor.core.feature.resource.media.MediaProbe;
import app.media.audio.MediaLoader;
import app.media.audio.ResourceManager;
import app.templates.util.TemplateManager;
import app.editor.core.feature.util.DateUtils;
import app.util.StorageUtils;
import app.util.ProjectActionGuard;
import app.util.ProjectManager;
import app.util.VideoSizeUtils;
import app.billing.PurchaseManager;
import app.activity.dao.ActiveDao;
import app.activity.dao.ActiveInfo;
import app.link.LinkUtils;
import app.market.api.MarketApi;
import app.promo.pop.PromotionJob;
import app.punchin.PunchManager;
import app.config.StorageDirs;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the guard listener so that a deferred project creation can finish in onResult. It
 * also implements the promotion callback so that fetchBanners can report back through
 * onBannerLoaded and onPopLoaded.
 */
public class HomePresenter extends BasePresenter<HomeView> implements ProjectActionGuard.ProjectActionGuardListener,
        PromotionJob.PromotionJobCallback {
    /**
     * Read on an io thread by loadProjects and on the main thread by the create methods. It stays
     * null until setProjectManager runs.
     */
    public ProjectManager projectManager;
    public static final String TAG = "r";

    /**
     * Static bridge called from the anonymous observer in handleUris. It only forwards to
     * trackImportEvents on the given presenter.
     */
    public static void trackImport(HomePresenter homePresenter, boolean hasImage, boolean hasVideo, boolean isShared) {
        homePresenter.trackImportEvents(hasImage, hasVideo, isShared);

    }

    /**
     * Results come back asynchronously through onBannerLoaded and onPopLoaded, because this
     * presenter is passed as the PromotionJob callback.
     */
    public void fetchBanners() {
        PromotionJob.fetchBanners(this);
    }

    /**
     * Starts both purchase queries independently. Their results reach the view through two
     * different callbacks and can arrive in either order.
     */
    public void refreshPurchases() {
        loadSubscriptions();
        loadInAppProducts();
    }

    public void loadInAppProducts() {
        // Queries "inapp" purchases on a new thread. When that list is empty the stream returns
        // without emitting, so onPurchasesUpdated is not called for that case.
        Observable.create((ObservableOnSubscribe<List<Purchase>>) ob -> {
            List<Purchase> purchases = new ArrayList<>();
            List<Purchase> inAppPurchases = PurchaseManager.getInstance().queryPurchases("inapp");
            if (CollectionUtils.isEmpty(inAppPurchases)) {
                return;
            }
            purchases.addAll(inAppPurchases);
            ob.onNext(purchases);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<List<Purchase>>() {
            @Override
            public void onNext(List<Purchase> list) {
                if (getView() != null) {
                    getView().onPurchasesUpdated(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    public void loadSubscriptions() {
        // Same shape as loadInAppProducts but for "subs" purchases, reported through
        // onPurchasesQueried. An empty result again emits nothing.
        Observable.create((ObservableOnSubscribe<List<Purchase>>) ob -> {
            List<Purchase> purchases = new ArrayList<>();
            List<Purchase> subPurchases = PurchaseManager.getInstance().queryPurchases("subs");
            if (CollectionUtils.isEmpty(subPurchases)) {
                return;
            }
            purchases.addAll(subPurchases);
            ob.onNext(purchases);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<List<Purchase>>() {
            @Override
            public void onNext(List<Purchase> list) {
                if (getView() != null) {
                    getView().onPurchasesQueried(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void loadProjects() {
        // Runs on the io scheduler. The cache migration comes first so that projects moved out of
        // the external cache are already in place when getProject reads the list. Monthly usage
        // recording is done in the same background pass, so its database work stays off the main
        // thread.
        Observable.create((ObservableOnSubscribe<ArrayList<Project>>) (ob) -> {
                    migrateProjectCache();
                    ArrayList<Project> projects = projectManager.getProject();
                    recordDailyUsage();
                    ob.onNext(projects);
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<ArrayList<Project>>() {
            @Override
            public void onNext(ArrayList<Project> projectList) {
                if (getView() == null) {
                    return;
                }
                getView().onProjectsLoaded(projectList);
            }
        });
    }

    public void loadTemplates() {
        // The first of two independent streams: it builds the local template bean after
        // TemplateManager.loadTemplatesAsync. The banner stream below neither waits for it nor
        // depends on it.
        Observable.create((ObservableOnSubscribe<TemplatesLocalBean>) ob -> {
            TemplateManager.loadTemplatesAsync();
            ob.onNext(TemplateManager.buildLocalBean());
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<TemplatesLocalBean>() {
            @Override
            public void onNext(TemplatesLocalBean local) {
                if (getView() != null) {
                    getView().onLocalTemplateLoaded(local);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        Observable.create((ObservableOnSubscribe<TemplatesBannerBean>) ob -> {
            retrofit2.Response<TemplatesBannerBean> response = null;
            try {
                // A thrown exception is printed and leaves response null. Like an unsuccessful
                // response, this emits nothing, so the view gets no banner.
                response = MarketApi.getBanner().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null && response.isSuccessful()) {
                ob.onNext(response.body());
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<TemplatesBannerBean>() {
            @Override
            public void onNext(TemplatesBannerBean result) {
                if (getView() != null) {
                    getView().onBannerLoaded(result);
                }

                // banner.json is cached only when the config holds at least two entries, so a
                // single-entry config is shown but not saved. In this method the save runs on the
                // main thread, after the view has the result.
                if (result != null && result.getBanner_config() != null && result.getBanner_config().size() > 1) {
                    TemplateManager.saveJson(result, "banner.json");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Moves projects left in the external cache directory to the project directory.
     */
    public final void migrateProjectCache() {
        // The retained copy is looked for in a child named project under the app's external cache
        // directory.
        String retainedPath = AppContext.getInstance().getApplication()
                .getExternalCacheDir() + File.separator + "project";
        File project = new File(retainedPath);
        if (project.exists() && project.isDirectory()) {
            // The cached directory is deleted only when copyDirectory reports full success, so a
            // failed copy leaves the source for the next loadProjects run. An empty source also
            // reports false and is therefore never removed here.
            if (copyDirectory(retainedPath, StorageDirs.projectDir())) {
                FileUtils.deleteQuietly(project);
            }
        }
    }

    public void refreshBanner() {
        // Unlike the banner stream in loadTemplates, this one runs on the io scheduler and saves
        // before emitting, so banner.json is written off the main thread. The same rule of more
        // than one entry applies.
        Observable.create((ObservableOnSubscribe<TemplatesBannerBean>) ob -> {
            retrofit2.Response<TemplatesBannerBean> response = null;
            try {
                response = MarketApi.getBanner().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null && response.isSuccessful()) {
                TemplatesBannerBean banner = response.body();
                if (banner != null && banner.getBanner_config() != null &&
                        banner.getBanner_config().size() > 1) {
                    TemplateManager.saveJson(banner, "banner.json");
                }
                ob.onNext(banner);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<TemplatesBannerBean>() {
            @Override
            public void onNext(TemplatesBannerBean templatesBannerBean) {
                if (getView() != null) {
                    getView().onBannerLoaded(templatesBannerBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * Keeps one usage row per month key from DateUtils.formatMonth. The first call in a month
     * inserts a row with count 1, and each later call increments that row. Three loadProjects runs
     * in the same month leave a count of 3. Within this file it is called only from loadProjects'
     * background pass.
     */
    public final void recordDailyUsage() {
        ActiveDao activeInfoDao = AppDatabase.getDatabase(AppContextProvider.getContext()).getActiveInfoDao();
        String month = DateUtils.formatMonth(System.currentTimeMillis());
        List<ActiveInfo> activeInfos = activeInfoDao.getByRecordTime(month);
        if (activeInfos != null && activeInfos.size() > 0) {
            Logger.info(TAG, "update count");
            activeInfoDao.incrementCount(month);
        } else {
            ActiveInfo info = new ActiveInfo(month, 1L);
            activeInfoDao.insert(info);
        }
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    /**
     * Delegates unchanged to requestPermissions, so it also always returns false.
     */
    public boolean requestPermission(int requestCode) {
        return requestPermissions(requestCode);
    }

    /**
     * The check itself is left to the view through checkPermissions, which gets the request code
     * back to match the outcome. The boolean returned here is always false.
     */
    public boolean requestPermissions(int requestCode) {

        String[] permissions;
        // Code 2 adds the camera to the storage pair, and code 9 asks for the two launcher
        // shortcut permissions. Any other code, for example 1, gets only read and write external
        // storage.
        if (requestCode == 2) {
            permissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

        } else if (requestCode == 9) {
            permissions = new String[]{
                    "com.android.launcher.permission.INSTALL_SHORTCUT",
                    "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        getView().checkPermissions(permissions, requestCode);

        return false;
    }

    /**
     * handle shared / opened media
     */
    public final void handleUris(ArrayList<Uri> uris, boolean isShare) {

        // An empty list tracks the failed share or open event and closes the loading dialog raised
        // by handleShareIntent or handleOpenIntent, without showing a toast.
        if (CollectionUtils.isEmpty(uris)) {
            TrackEventUtils.trackEvent(isShare ? "system_channel_share_toast" : "system_channel_open_toast",
                    "", "");
            HomeView view = getView();
            if (view == null) {
                return;
            }
            view.showLoadingDialog(false);
        } else {

            Observable.create((ObservableOnSubscribe<ArrayMap<Long, ArrayList<MediaResourceInfo>>>) ob -> {
                // Runs on the io scheduler. transCodeSize sums the per-item values from
                // resolveMediaInfo, where 0 means the item needs no transcoding space.
                long currentTimeMillis = System.currentTimeMillis();
                long transCodeSize = 0;

                ArrayList<MediaResourceInfo> infos = new ArrayList<>(uris.size());
                for (Uri uri : uris) {
                    long currentTime = System.currentTimeMillis();
                    String path = CameraUtils.getPathFromUri(uri);
                    Logger.debug("1718test", "uri转path耗时 == " + (System.currentTimeMillis() - currentTime)
                            + "ms, uri == " + uri.toString() + ", uri.getpath == " + uri.getPath() + ", path == " + path);
                    currentTime = System.currentTimeMillis();
                    MediaResourceInfo info = new MediaResourceInfo();
                    info.path = path;
                    // A null size marks the item as unusable. It is skipped without counting
                    // toward the import limit, and the observer later detects the skip by
                    // comparing counts.
                    Long size = resolveMediaInfo(info);
                    if (size == null) {
                        continue;
                    } else {
                        transCodeSize += size;
                    }

                    Logger.debug("1718test", "path转info耗时 == " + (System.currentTimeMillis() - currentTime)
                            + "ms, 转码大小 == " + size);
                    infos.add(info);

                    // stop once the import limit is reached
                    if (infos.size() >= SplitEnabledListener.MAX_IMPORT_COUNT) {
                        // Uris past MAX_IMPORT_COUNT are never resolved. This also makes the later
                        // count comparison show the unsupported-format toast.
                        break;
                    }
                }

                // key: total transcode size, value: the resolved media
                ArrayMap<Long, ArrayList<MediaResourceInfo>> map = new ArrayMap<>(1);
                // Packs the total and the list into a single emission, which the observer reads
                // back with keyAt(0) and valueAt(0). For example, two oversized videos estimated
                // at 300 and 200 give the single entry 500 → both infos.
                map.put(transCodeSize, infos);

                Logger.debug("1718test", "总耗时 == " + (System.currentTimeMillis() - currentTimeMillis) + "ms, "
                        + "是否需要转码 == " + transCodeSize);

                ob.onNext(map);

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<ArrayMap<Long, ArrayList<MediaResourceInfo>>>() {
                @Override
                public void onNext(ArrayMap<Long, ArrayList<MediaResourceInfo>> infos) {
                    HomeView view = getView();
                    if (view == null) {
                        return;
                    }
                    view.showLoadingDialog(false);

                    // When no item is usable, the failure event is tracked, the unsupported-format
                    // toast is shown and nothing is created. The dialog was already closed just
                    // above.
                    if (infos == null || CollectionUtils.isEmpty(infos.valueAt(0)) || uris == null) {
                        TrackEventUtils.trackEvent(isShare ? "system_channel_share_toast" :
                                        "system_channel_open_toast",
                                "", "");

                        ToastUtils.show(AppContext.getInstance().getContext(), R.string.unsupported_format);
                        return;
                    }

                    // Some inputs were dropped, either as unresolvable or cut by the import limit.
                    // The toast is shown, but the usable items are still imported: 3 uris with 2
                    // resolved shows the toast and continues with 2.
                    if (uris.size() > infos.valueAt(0).size()) {
                        ToastUtils.show(AppContext.getInstance().getContext(), R.string.unsupported_format);
                    }
                    boolean hasImage = false;
                    boolean hasVideo = false;
                    // Stops scanning once both kinds have been seen, because the two flags only
                    // choose the tracked label.
                    for (MediaResourceInfo info : infos.valueAt(0)) {
                        if (info.type == MediaResourceInfo.TYPE_IMAGE) {
                            hasImage = true;
                        }
                        if (info.type == MediaResourceInfo.TYPE_VIDEO) {
                            hasVideo = true;
                        }
                        if (hasImage && hasVideo) {
                            break;
                        }
                    }

                    trackImport(HomePresenter.this, hasImage, hasVideo, isShare);
                    long limit = StorageUtils.getAvailableStorage();
                    long transCodeSize = infos.keyAt(0);

                    // Compares free storage with the summed estimate. With 400 available and a
                    // total of 500, the view is asked to handle the shortage and no project is
                    // created. A total of 0 passes whenever anything is free.
                    if (limit < transCodeSize) {
                        view.onStorageInsufficient(infos.valueAt(0), isShare);
                    } else {
                        createProjectFromMedia(infos.valueAt(0), isShare);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An exception thrown while resolving still closes the dialog, but it shows no
                    // toast and tracks no event.
                    super.onError(e);
                    HomeView view = getView();
                    if (view == null) {
                        return;
                    }
                    view.showLoadingDialog(false);
                }
            });

        }

    }

    public void createProject(String currentMedia) {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        // The project is named after today's date in yyyy-MM-dd with Locale.US, which keeps the
        // digits ASCII on any device locale. Its dimensions come from the given media.
        Size vs = VideoSizeUtils.getVideoSize(currentMedia);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
        Project project = projectManager.createProject(date, vs
                .mWidth, vs.mHeight);
        // startWait returning true means the guard is holding the open: the loading dialog stays
        // up and onResult opens the project editor later. False opens the editor right away.
        boolean result = ProjectActionGuard.getInstance().startWait(HomePresenter.this, project.getProjectId(), false);
        if (result) {
            view.showLoadingDialog(true);
        } else {
            view.showLoadingDialog(false);
            view.openProjectEditor(project.getProjectId());
        }
    }

    public void loadTemplatesData(Context context) {
        // The download is skipped only when SyncState reports both current data and an existing
        // cache. If either is missing, a fetch starts.
        if (SyncState.isUpToDate(context) && SyncState.hasCache(context)) {
            return;
        }

        // The result is persisted, not emitted. The stream never calls onNext, so the empty
        // observer below is never reached and the view is not notified.
        Observable.create((ObservableOnSubscribe<TemplatesMainBean>) (ob) -> {
            retrofit2.Response<DataBean<TemplatesMainBean>> response = null;
            try {
                response = MarketApi.fetchTemplates().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null && response.isSuccessful()) {
                DataBean<TemplatesMainBean> dataBean = response.body();
                if (dataBean != null) {
                    TemplatesMainBean bean = dataBean.getData();

                    // A missing or empty resource list leaves any existing templates.json
                    // untouched and prefetches nothing.
                    if (bean != null && bean.getRes_list() != null && bean.getRes_list().size() > 0) {
                        TemplateManager.saveJson(bean, "templates.json");
                        TemplateManager.prefetch(bean);
                    }
                }
            } else {
                // Reached both for an unsuccessful response and for a thrown exception, since the
                // exception leaves response null. A successful response with a null body logs
                // nothing.
                Logger.error(TAG, context.getString(R.string.template_network_error));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<TemplatesMainBean>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(TemplatesMainBean templatesMainBean) {

            }
        });

    }

    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     * @return boolean
     */
    public static boolean copyDirectory(String oldPath, String newPath) {
        // Returns true only when the target exists or can be made, the source lists at least one
        // entry, and every nested copy succeeded. An empty or unlistable source returns false even
        // though the target directory has already been created.
        try {
            File target = new File(newPath);
            //如果文件夹不存在 则建立新文件夹
            if ((!target.exists() || !target.isDirectory()) && !target.mkdirs()) {
                return false;
            }
            File source = new File(oldPath);
            // list() gives null when the source is not a readable directory, which leads to the
            // final false.
            String[] names = source.list();
            File child;
            if (names != null && names.length > 0) {
                for (String name : names) {
                    // Avoids a doubled separator when oldPath already ends with one, so "a/" and
                    // "b" give "a/b".
                    if (oldPath.endsWith(File.separator)) {
                        child = new File(oldPath + name);
                    } else {
                        child = new File(oldPath + File.separator + name);
                    }

                    if (child.isFile()) {
                        String path = newPath + File.separator +
                                (child.getName());
                        // Plain files are streamed through a 4096-byte buffer. FileOutputStream
                        // truncates any same-named file already in the target.
                        if (!child.getName().endsWith(".project")) {
                            FileInputStream input = new FileInputStream(child);
                            FileOutputStream output = new FileOutputStream(path);
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            while ((len = input.read(buffer)) != -1) {
                                output.write(buffer, 0, len);
                            }
                            output.flush();
                            output.close();
                            input.close();
                        } else {
                            // project files store paths, point them from the cache to the files directory
                            String prefsPath = FileUtils.readFileToString(child);
                            // String.replace rewrites every occurrence, so …/cache/project/p1
                            // becomes …/files/project/p1. Any other "/cache" text inside the file
                            // is rewritten as well.
                            prefsPath = prefsPath.replace("/cache", "/files");
                            FileUtils.writeString(new File(path), prefsPath);
                        }
                    }
                    // Subdirectories are copied recursively, and a failed nested copy makes this
                    // call return false. An empty one (also reported false) is still created.
                    if (child.isDirectory()) {//如果是子文件夹
                        String[] nested = child.list();
                        // nested is read before the recursive call so that an originally empty
                        // subdirectory can be told apart from a real failure.
                        if (!copyDirectory(oldPath + "/" + name,
                                newPath + "/" + name) && (nested == null || nested.length > 0)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any exception during the walk is printed and turns the whole result into false.
            e.printStackTrace();
        }
        return false;
    }

    public void handleBannerClick(Activity activity, PromotionConfig promotion) {
        String link = promotion.getBanner_config().getJump_url();
        int id = promotion.getId();
        // Dispatches on the link type: -1 is logged as invalid, 1 is a purchase link, 0 an in-app
        // link, 2 a web page and 3 a punch-in page. Any other value does nothing.
        int type = LinkUtils.getLinkType(link);
        if (-1 == type) {
            Logger.error(TAG, "无效链接");
        } else if (1 == type) {
            // A purchase link proceeds only when both the sku and type query parameters are
            // present. A type other than inapp or subs is ignored.
            if (LinkUtils.isPurchaseLink(link)) {
                Uri uri = Uri.parse(link);
                String sku = uri.getQueryParameter("sku");
                String skuType = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(skuType)) {
                    if ("inapp".equals(skuType)) {
                        queryProductAndShow("inapp", sku, activity, id);
                    }

                    if ("subs".equals(skuType)) {
                        queryProductAndShow("subs", sku, activity, id);
                    }
                }
            }
        } else if (0 == type) {
            Uri uri = Uri.parse(link);
            boolean available = LinkUtils.hasLinkActivity(AppContext.getInstance().getContext(),
                    uri.getScheme());
            // The in-app link is opened with the custom action only when LinkUtils finds a handler
            // for its scheme; otherwise the click does nothing. The from_banner extra marks where
            // the open came from.
            if (available) {
                Intent intent = new Intent("editorfree.polo.link.INTERLINK", uri);
                intent.putExtra("from_banner", true);
                activity.startActivity(intent);
            }
        } else if (2 == type) {
            LinkUtils.openBrowser(activity, link);
        } else if (3 == type) {
            Uri uri = Uri.parse(link);
            String page = uri.getQueryParameter("page");
            String sku = uri.getQueryParameter("sku");
            String skuType = uri.getQueryParameter("type");
            // Proceeds only for page=Punchin with non-empty sku and type, and then only for
            // subscription SKUs. For example, ?page=Punchin&sku=s1&type=inapp returns with no
            // action.
            if (TextUtils.isEmpty(page) || TextUtils.isEmpty(sku)
                    || TextUtils.isEmpty(skuType)
                    || !"Punchin".equals(page))
                return;

            if (skuType.equals("subs"))
                PunchManager.getInstance().tryPunchIn(activity, sku, promotion.getId());
        }
    }

    public void handleShareIntent(Intent intent, boolean isChoose) {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        view.showLoadingDialog(true);
        ArrayList<Uri> uris;

        // isChoose reads a single EXTRA_STREAM Uri and wraps it in a one-item list; otherwise the
        // multi-item stream list is used. handleUris closes the dialog shown above on each path
        // where a view is attached.
        if (isChoose) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            uris = new ArrayList<>(1);
            uris.add(uri);
        } else {
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        handleUris(uris, true);
    }

    public void handleOpenIntent(Intent intent) {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        view.showLoadingDialog(true);
        ArrayList<Uri> uris = new ArrayList<>(1);
        // The intent's data string becomes a single Uri, and opened media are always treated as
        // not shared, both for tracking and for opening the editor.
        uris.add(Uri.parse(intent.getDataString()));

        handleUris(uris, false);
    }

    public void createProjectFromMedia(ArrayList<MediaResourceInfo> infos, boolean isShared) {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        // Dimensions come from the first item only, so the list must be non-empty; handleUris
        // checks this before calling.
        Size vs = VideoSizeUtils.getVideoSize(infos.get(0).path);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
        Project project = projectManager.createProject(date, vs
                .mWidth, vs.mHeight);
        // The media list is handed to the importer before startWait, so it is in place whichever
        // way the editor is opened.
        ResourceManager.obtainImporter().setMediaList(infos);

        // Passes true to mark a media import, plus the share flag. onResult reads these back to
        // choose openEditor over openProjectEditor.
        boolean result = ProjectActionGuard.getInstance().startWait(HomePresenter.this, project.getProjectId(), true, isShared);
        if (result) {
            view.showLoadingDialog(true);
        } else {
            view.showLoadingDialog(false);
            view.openEditor(project.getProjectId(), isShared);
        }
    }

    public final void trackImportEvents(boolean image, boolean video, boolean isShared) {

        // Nothing is tracked when neither images nor videos were imported.
        if (!image && !video) {
            return;
        }
        // The label is pic_video, pic or video. The category is system_channel_share for a share
        // and system_channel_open_toast otherwise, and one Import_Data event always follows.
        TrackEventUtils.trackEvent(isShared ? "system_channel_share" :
                        "system_channel_open_toast",
                isShared ? "system_channel_share_clips" :
                        "system_channel_open_clips", image && video ? "pic_video"
                        : image ? "pic" : "video");
        TrackEventUtils.trackEvent("Import_Data", "Import_Num",
                "system");
    }

    /**
     * Fills in type, duration and name of the media.
     *
     * @return the size to transcode, 0 if none is needed, or null if the media can't be used
     */
    public final Long resolveMediaInfo(MediaResourceInfo info) {
        long srcSize = 0;
        // An image always counts as usable. Its size is 0 unless BitmapUtils finds it larger than
        // TARGET_SIZE, in which case the whole file size is counted.
        if (MediaLoader.isImagePath(info.path)) {
            info.type = MediaResourceInfo.TYPE_IMAGE;
            // Images get a fixed duration of 5000, with endUs set to match so that the full span
            // is used.
            info.duration = 5000L;
            info.endUs = info.duration;
            // The name is the file name without its extension, so /dcim/trip.jpg gives trip.
            info.name = info.path.substring(info.path.lastIndexOf("/") + 1,
                    info.path.lastIndexOf("."));
            if (BitmapUtils.isImageOversized(info.path,
                    ResourceManager.TARGET_SIZE,
                    ResourceManager.TARGET_SIZE)) {
                srcSize = FileUtils.getFileSize(info.path);
            }
            return srcSize;
        } else {

            HashMap<Integer, String> data = MediaLoader.extractMetadata(info.path,
                    MediaMetadataRetriever.METADATA_KEY_MIMETYPE,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // A null metadata map means the file could not be read, and the item is rejected.
            if (data == null) {
                return null;
            }

            boolean oversized;
            String mime;

            try {
                // A missing or non-numeric width or height makes Integer.parseInt throw, which
                // rejects the item.
                int width = Integer.parseInt(data.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(data.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                mime = data.get(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                // Both sides must exceed TARGET_SIZE for the video to count as oversized; a frame
                // larger in only one dimension is treated as normal.
                oversized = width > ResourceManager.TARGET_SIZE &&
                        height > ResourceManager.TARGET_SIZE;
            } catch (Exception e) {
                return null;
            }

            // An oversized video whose MIME type MediaProbe does not accept is rejected outright.
            if (oversized && !MediaProbe.isSupportedCodec(mime)) {
                return null;
            }

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(info.path);
                boolean find = false;
                // The item counts as video only if some track's MIME type starts with video, so
                // audio-only files return null. The duration comes from the retriever metadata,
                // not from the track.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String trackMime = format.getString(MediaFormat.KEY_MIME);//获取视频轨
                    if (trackMime.startsWith("video")) {
                        find = true;
                        info.type = MediaResourceInfo.TYPE_VIDEO;
                        info.duration = Long.parseLong(data.get(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        info.endUs = info.duration;
                        info.name = info.path.substring(info.path.lastIndexOf("/") + 1,
                                info.path.lastIndexOf("."));
                        break;
                    }
                }

                if (!find) {
                    return null;
                }

                if (oversized) {
                    try {
                        // Estimates from the bitrate and the duration in seconds:
                        // MediaMetadataRetriever reports milliseconds, so 90000 becomes 90. An
                        // unreadable bitrate returns 0, which counts the video as needing no
                        // space.
                        int bitRate = Integer.parseInt(data.get(MediaMetadataRetriever.METADATA_KEY_BITRATE));

                        srcSize = StorageUtils.estimateSize(bitRate,
                                info.duration / 1000);
                    } catch (Exception e) {
                        return 0L;
                    }
                }

            } catch (Exception e) {
                // Any failure in opening the source or reading tracks rejects the item. The
                // finally block releases the extractor on every path, including the early returns
                // inside the try.
                return null;
            } finally {
                extractor.release();
            }

            return srcSize;
        }
    }

    public final void queryProductAndShow(String type, String sku, final Activity activity, final int id) {
        // Looks up one SKU of the given type. Only response code 0 with a non-empty list
        // continues, and only the first SkuDetails reaches the view, together with the promotion
        // id.
        PurchaseManager.getInstance().querySkuDetails(type, (billingResult, list) -> {
            if (billingResult.getResponseCode() == 0 && list != null && list.size() > 0) {

                SkuDetails skuDetails = list.get(0);
                if (skuDetails != null) {
                    HomeView view = getView();
                    if (view != null) {
                        view.purchaseProduct(skuDetails, id);
                    }
                }
            }
        }, new String[]{sku});
    }

    @Override
    public void onResult(boolean unSplit, SparseArray<Object> args) {
        // ProjectActionGuard listener callback. Whenever a view is attached, the loading dialog is
        // closed. An editor opens only when unSplit is true: key 0 is read as the project id, key
        // 1 picks the media editor over the project editor, and key 2 is the share flag.
        HomeView view = getView();
        if (view == null) {
            return;
        }
        view.showLoadingDialog(false);
        if (unSplit) {
            if ((boolean) args.get(1)) {
                view.openEditor((String) args.get(0), (boolean) args.get(2));
            } else {
                view.openProjectEditor((String) args.get(0));
            }
        }
    }

    @Override
    public void onBannerLoaded(boolean success, ArrayList<PromotionConfig> banners) {
        // PromotionJob callback for fetchBanners. A failed or empty result is only logged, and the
        // view is not updated.
        Logger.debug("1718test", "onLoadBannerResult: suc == " +
                success + ", data == " + JsonUtils.toJson(banners));

        if (success && !CollectionUtils.isEmpty(banners)) {
            HomeView view = getView();
            if (view == null) {
                return;
            }
            view.onPromotionLoaded(banners);
        }
    }

    @Override
    public void onPopLoaded(boolean success, ArrayList<PromotionConfig> banners) {

    }
}
