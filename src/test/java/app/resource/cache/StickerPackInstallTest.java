/*
 * Runs a sticker pack download through ResourceDownloadManager against a local content server that
 * serves both the market JSON and the pack's files. Each test fetches the detail and download-list
 * JSON and passes them through MarketConverter. It then builds the task record in the sticker
 * store, starts the task and idles the main looper until the task's LiveData reports done, failed
 * or canceled. The download manager and database singletons are nulled before and after each test,
 * so every test works on its own instances.
 */
package app.resource.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.common.gson.GsonHelper;

import com.belnebex.promovie.imovieaction.database.AppDatabase;

import app.base.AppContextProvider;
import app.download.control.TaskStatus;
import app.download.model.TaskRecord;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.market.convert.MarketConverter;
import app.resource.named.NamedHolder;
import app.resource.named.ResourceStore;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalContentServer;

/**
 * A sticker pack from the market downloads through the app's resource download manager and
 * installs into the sticker store (its files under resources/stickers, its row in the database);
 * a pack whose files are missing ends failed and installs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPackInstallTest {
    /**
     * Started fresh in each test on the default root and stopped in tearDown.
     */
    private LocalContentServer server;

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(ApplicationProvider.<Application>getApplicationContext());
        // the stores and database of this app, not of one an earlier test started
        ResourceDownloadManager.instance = null;
        AppDatabase.INSTANCE = null;
        server = new LocalContentServer(LocalContentServer.defaultRoot()).start();
    }

    @After
    public void tearDown() {
        server.stop();
        ResourceDownloadManager.instance = null; // the installed pack and its database row stay with this test
        AppDatabase.INSTANCE = null;
    }

    private String get(String path) throws Exception {
        // A blocking GET. try-with-resources closes the response after the body is read as one
        // string.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return response.body().string();
        }
    }

    // The calls MarketItemModel.createTask/startDownload make for a sticker item.
    private LiveData<? extends TaskStatus> startDownload(MarketCommonBean bean, MarkCloudDownListBean list) {
        // The list's download URLs are applied to the bean first, because getChildDownloadUrl
        // below reads from the bean.
        MarketConverter.applyDownloadUrls(bean, list);
        ResourceStore store = ResourceDownloadManager.getInstance().getStickerStore();
        // The second argument is 1 for a free item and 2 otherwise. The bean and the list are
        // stored as JSON with the task, and the same only key is passed to getStatusWithParams.
        TaskRecord task = store.buildTaskAlt(bean.getId(), bean.isFree() ? 1 : 2, 1, GsonHelper.toJson(bean), "0",
                GsonHelper.toJson(list), bean.getVersion(), bean.getOnlyKey());
        DownloadTaskParams params = new DownloadTaskParams(AppContextProvider.getContext(), bean.getChildDownloadUrl(),
                bean.getMd5(), bean.getName(), 1);
        return ResourceDownloadManager.getInstance().getTaskManager().getStatusWithParams(bean.getOnlyKey(), params, task);
    }

    /**
     * Reads the status up to 200 times, idling the main looper before each read so values posted
     * there arrive, and sleeping 25 ms between reads. That is about five seconds before it gives
     * up.
     */
    private TaskStatus await(LiveData<? extends TaskStatus> live) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TaskStatus status = live.getValue();
            // Returns on any end state and leaves the caller to assert which one.
            if (status != null && (status.isDone() || status.isFailed() || status.isCanceled())) {
                return status;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the download never ended");
    }

    @Test
    public void stickerPackDownloadsAndInstalls() throws Exception {
        MarketCommonBean bean = MarketConverter.convert(GsonHelper.fromJson(get("market/sticker_pack_detail.json"), MarkCloudDetailBean.class));
        MarkCloudDownListBean list = GsonHelper.fromJson(get("market/sticker_pack_down.json"), MarkCloudDownListBean.class);

        TaskStatus status = await(startDownload(bean, list));

        assertTrue(status.isDone());
        assertNotNull(status.getInfo());
        // The installed pack is found by name in the store. Its two items and its files under its
        // folder show what the install wrote.
        NamedHolder installed = ResourceDownloadManager.getInstance().getStickerStore().findByName("sticker_pack_fun");
        assertNotNull(installed);
        assertEquals(2, installed.getItems().size());
        File folder = new File(installed.getPath());
        assertTrue(new File(folder, "a/Data/a.mp4").isFile());
        assertTrue(new File(folder, "cfg.json").isFile());
        // Reloaded from the database, on a worker as the app's ResourceInstallTask does.
        assertEquals(1, (int) java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> ResourceDownloadManager.getInstance().getStickerStore().listAll(true).size()).get());
    }

    @Test
    public void packWithMissingFilesFailsAndInstallsNothing() throws Exception {
        MarketCommonBean bean = MarketConverter.convert(GsonHelper.fromJson(get("market/sticker_pack_detail.json"), MarkCloudDetailBean.class));
        // Renaming the archive in the list points the download at a file the server lacks, so the
        // task must end failed and leave no pack of that name in the store.
        MarkCloudDownListBean list = GsonHelper.fromJson(get("market/sticker_pack_down.json").replace("sticker_a.zip", "gone.zip"), MarkCloudDownListBean.class);

        TaskStatus status = await(startDownload(bean, list));

        assertTrue(status.isFailed());
        assertEquals(null, ResourceDownloadManager.getInstance().getStickerStore().findByName("sticker_pack_fun"));
    }
}
