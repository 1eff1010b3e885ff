package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.common.gson.GsonHelper;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.AppContextProvider;
import app.download.control.TaskStatus;
import app.download.task.DownloadManager2;
import app.download.task.DownloadTaskParams;
import app.editor.clip.ClipEditManager;
import app.market.convert.MarketConverter;
import app.sticker.StickerDialog;
import e.e.a.e.g.v1.sticker.StickerFragment;
import e.e.a.e.g.v1.sticker.StickerItem;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.LocalContentServer;

/** J10 from the editor: with a sticker pack installed, sticker (1004) → add (6001) → a tapped sticker lands on an upper track. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerEditorStickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String get(LocalContentServer server, String path) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return response.body().string();
        }
    }

    // the pack is installed the way StickerPackInstallContentTest installs it (the market's download)
    private void installPack() throws Exception {
        LocalContentServer server = new LocalContentServer(LocalContentServer.defaultRoot()).start();
        try {
            MarketCommonBean bean = MarketConverter.convert(GsonHelper.fromJson(get(server, "market/sticker_pack_detail.json"), MarkCloudDetailBean.class));
            MarkCloudDownListBean list = GsonHelper.fromJson(get(server, "market/sticker_pack_down.json"), MarkCloudDownListBean.class);
            MarketConverter.applyDownloadUrls(bean, list);
            LiveData<? extends TaskStatus> live = DownloadManager2.getInstance().getTaskManager().getStatusWithParams(bean.getOnlyKey(),
                    new DownloadTaskParams(AppContextProvider.getContext(), bean.getChildDownloadUrl(), bean.getMd5(), bean.getName(), 1),
                    DownloadManager2.getInstance().getRequestStore().buildTaskAlt(bean.getId(), bean.isFree() ? 1 : 2, 1, GsonHelper.toJson(bean), "0",
                            GsonHelper.toJson(list), bean.getVersion(), bean.getOnlyKey()));
            EditorOpener.waitFor(() -> live.getValue() != null && live.getValue().isDone());
            assertTrue(live.getValue().isDone());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pickedStickerLandsOnAnUpperTrack() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        installPack();

        editor.onToolbarItem(editor.firstAdapter, 1004);
        editor.onToolbarItem(editor.secondAdapter, 6001);
        shadowOf(Looper.getMainLooper()).idle();
        StickerDialog dialog = (StickerDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        assertNotNull(dialog);
        EditorOpener.waitFor(() -> dialog.tabBeans != null && !dialog.pagerAdapter.fragments.isEmpty()
                && dialog.pagerAdapter.fragments.get(0).presenter.getCount() > 0);
        StickerFragment page = dialog.pagerAdapter.fragments.get(0);
        assertEquals("sticker_pack_fun", page.onlyKey);
        RecyclerView grid = page.recyclerView;
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.belnebex.R.id.im_sticker_thumbnail).performClick();

        Clip sticker = null;
        for (Track track : ClipEditManager.getInstance().getDataSource().getTracks()) {
            for (Clip c : track.getClip()) {
                if (c.getType() == 2) sticker = c;
            }
        }
        assertNotNull(sticker);
        assertEquals(((StickerItem) page.presenter.getItem(1)).getPath(), sticker.getPath());
        assertTrue(sticker.getLevel() > NonLinearEditingDataSource.MAIN_LEVEL);
    }

    @After
    public void rearmClicks() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
