package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import com.belnebex.promovie.applemoviemaker.ghjghjgh.StoreiMovieActivity;
import com.belnebex.promovie.imovieaction.database.AppDatabase;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import app.base.AppContextProvider;
import app.download.task.ResourceDownloadManager;
import app.entitlement.UserManager;
import app.gif.detail.BottomGifDialog;
import app.gif.detail.GifDetailJob;
import app.record2.RecordRepositoryProvider;
import com.belnebex.promovie.imovieaction.giphy.bean.GifDetailBean;
import com.cydalin.common.gson.GsonHelper;
import app.giphy.GiphyClient;
import java.io.File;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.editor.clip.ClipEditManager;
import app.resource.base.ResourceRepository;
import app.resource.named.NamedHolder;
import app.sticker.StickerDialog;
import e.e.a.e.g.v1.sticker.StickerFragment;
import e.e.a.e.g.v1.sticker.StickerGridAdapter;
import e.e.a.e.g.v1.sticker.StickerSource;
import e.e.a.e.g.v1.sticker.StickerViewHolder;
import e.e.a.e.g.v1.sticker.StickerItem;
import app.util.ClickUtils;
import pl.droidsonroids.gif.GifDrawable;
import server.ContentTestSupport;
import server.LocalContentServer;

/** From the editor: sticker (1004) → add (6001) → a sticker of the bundled preset page lands on an upper track; a pack downloaded through the panel's Store shows on the open panel; the GIF button lists the served GIFs, a tap adds one as a clip and the next sheet lists it as recent; position (6004) moves it. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, whose timeline shows the sticker's track
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class StickerPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalContentServer server;

    @Test
    public void presetStickerLandsOnAnUpperTrackAndTakesAPosition() throws Exception {
        server = ContentTestSupport.startStoreServer(); // the store's market, which the panel's Store button opens
        System.setProperty("app.giphy.api.url", server.baseUrl() + "giphy/"); // and the GIF tab's Giphy API
        GiphyClient.getInstance().reset();
        ResourceDownloadManager.instance = null; // this test's stores, database and store list: no pack an earlier test installed
        AppDatabase.INSTANCE = null;
        app.market.item.StickerManager.instance = null;
        HomeActivity editor = EditorOpener.open(folder, 1);
        // the app's start-up installs the bundled resources (assets resources/stickers) on a worker
        ResourceDownloadManager.init(RuntimeEnvironment.getApplication());
        EditorOpener.waitFor(() -> {
            // installed into this run's files (the store is the app's one, so an earlier run may have filled it)
            NamedHolder preset = ResourceDownloadManager.getInstance().getStickerStore().findByName("internal_sticker_preset");
            return preset != null && new File(preset.getItems().get(0).getPath()).isDirectory();
        });

        EditorOpener.tap(editor.rvFirstBottomNavigation, 1004);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 6001);
        StickerDialog dialog = (StickerDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        EditorOpener.waitFor(() -> dialog.tabBeans != null && !dialog.pagerAdapter.fragments.isEmpty()
                && dialog.pagerAdapter.fragments.get(0).presenter.getCount() > 0);
        StickerFragment page = dialog.pagerAdapter.fragments.get(0);
        assertEquals("internal_sticker_preset", page.onlyKey);
        // the built-in Hot group's tab shows its own title icon
        int hot = dialog.tabBeans.indexOf(dialog.tabBeans.stream().filter(g -> "internal_sticker_hot".equals(g.getOnlyKey())).findFirst().get());
        ImageView hotIcon = dialog.tabLayout.getTabAt(hot).getCustomView().findViewById(com.belnebex.R.id.iv_tab_bottom_sticker_icon);
        assertEquals(com.belnebex.R.mipmap.sticker_hot_title, shadowOf(hotIcon.getDrawable()).getCreatedFromResId());
        ImageView tile = EditorOpener.itemAt(page.recyclerView, 1).findViewById(com.belnebex.R.id.im_sticker_thumbnail);
        EditorOpener.waitFor(() -> tile.getDrawable() != null); // the tile shows the sticker's icon
        assertNotNull(tile.getDrawable());
        tile.performClick();

        Clip sticker = null;
        for (Track track : ClipEditManager.getInstance().getDataSource().getTracks()) {
            for (Clip c : track.getClip()) {
                if (c.getType() == 2) sticker = c;
            }
        }
        assertNotNull(sticker);
        assertEquals(((StickerItem) page.presenter.getItem(1)).getPath(), sticker.getPath());
        assertTrue(sticker.getLevel() > NonLinearEditingDataSource.MAIN_LEVEL);

        // a tap on the built-in Font group's tab asks the market for that group: served free, its tab drops the locked background
        int font = dialog.tabBeans.indexOf(dialog.tabBeans.stream().filter(g -> "stickers_font_a".equals(g.getOnlyKey())).findFirst().get());
        View fontBg = dialog.tabLayout.getTabAt(font).getCustomView().findViewById(com.belnebex.R.id.iv_tab_bottom_sticker_bg);
        dialog.tabLayout.getTabAt(font).view.performClick();
        EditorOpener.waitFor(() -> shadowOf(fontBg.getBackground()).getCreatedFromResId() == com.belnebex.R.drawable.selector_toolbar_sticker_tab_icon_bg);
        assertEquals(com.belnebex.R.drawable.selector_toolbar_sticker_tab_icon_bg, shadowOf(fontBg.getBackground()).getCreatedFromResId());

        // From the panel: on the second tab, Store, the free pack's download, back before it ends; the open page shows the pack once it installs
        dialog.tabLayout.getTabAt(1).view.performClick();
        ClickUtils.lastClickTime = 0;
        dialog.marketButton.performClick();
        StoreiMovieActivity store = Robolectric.buildActivity(StoreiMovieActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView packs = store.getSupportFragmentManager().getFragments().stream().filter(f -> f.isResumed()).findFirst().get().requireView().findViewById(com.belnebex.R.id.rv_market_list);
        ClickUtils.lastClickTime = 0;
        EditorOpener.itemAt(packs, 0).findViewById(com.belnebex.R.id.btn_market_common_item_action).performClick();
        store.finish();
        StickerFragment second = dialog.pagerAdapter.fragments.get(1);
        EditorOpener.waitFor(() -> second.presenter.getCount() > 0);
        assertEquals(2, second.presenter.getCount());
        assertEquals(View.VISIBLE, second.recyclerView.getVisibility());

        // The GIF button: the panel's GIF tab lists the served trending GIFs and categories, no "Network error"
        BottomGifDialog gif = openGifs(dialog);
        RecyclerView grid = gif.requireView().findViewById(com.belnebex.R.id.rv_bottom_gif_content);
        TabLayout categories = gif.requireView().findViewById(com.belnebex.R.id.tab_bottom_gif_trending_tab);
        EditorOpener.waitFor(() -> grid.getAdapter().getItemCount() == 3 && categories.getTabCount() == 3);
        assertEquals(View.GONE, gif.requireView().findViewById(com.belnebex.R.id.v_bottom_gif_error).getVisibility());
        // a tap on a GIF, once its preview shows, downloads it, selects it and adds it as a clip on an upper track
        View red = EditorOpener.itemAt(grid, 0);
        EditorOpener.waitFor(() -> ((ImageView) red.findViewById(com.belnebex.R.id.iv_item_gif_detail_icon)).getDrawable() instanceof GifDrawable);
        red.performClick();
        EditorOpener.waitFor(() -> red.findViewById(com.belnebex.R.id.iv_item_gif_detail_select).isSelected());
        Clip added = null;
        for (Track track : ClipEditManager.getInstance().getDataSource().getTracks()) {
            for (Clip c : track.getClip()) {
                if ("red".equals(c.getDes())) added = c;
            }
        }
        assertTrue(new File(added.getPath()).isFile() && added.getLevel() > NonLinearEditingDataSource.MAIN_LEVEL);
        ((View) gif.requireView().getParent().getParent()).performClick(); // a tap beside the sheet closes it, and the panel
        shadowOf(Looper.getMainLooper()).idle();
        // the next GIF sheet's recent list holds it
        EditorOpener.tap(editor.rvSecondBottomNavigation, 6001);
        StickerDialog panel = (StickerDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        BottomGifDialog again = openGifs(panel);
        RecyclerView recent = again.requireView().findViewById(com.belnebex.R.id.rv_bottom_gif_content);
        EditorOpener.waitFor(() -> recent.getAdapter().getItemCount() == 3);
        again.requireView().findViewById(com.belnebex.R.id.iv_bottom_gif_history).performClick();
        EditorOpener.waitFor(() -> recent.getAdapter().getItemCount() == 1);
        assertTrue(((ImageView) EditorOpener.itemAt(recent, 0).findViewById(com.belnebex.R.id.iv_item_gif_detail_icon)).getDrawable() instanceof GifDrawable);
        ((View) again.requireView().getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the keyboard shown and hidden over the editor (800 px) once the sheets have closed: they no longer follow it
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        for (int visible : new int[] {height - 800, height}) {
            shadowOf(display).setHeight(visible);
            editor.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        }

        // its position (6004): down-middle, once the sticker is tapped on the timeline
        panel.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ResourceRepository<?>) ResourceDownloadManager.getInstance().getStickerStore()).listeners.isEmpty()); // the closed panel's pages no longer hear the store
        EditorOpener.tapClip(editor, sticker.getMid());
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1004);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 6004);
        EditorOpener.tap(editor.rvThirdBottomNavigation, 6013);
        assertEquals(0.75, sticker.getTransformCenter().y, 0);
    }

    /** A download update while no sticker group is installed yet (the bundled ones install on a worker): the panel reloads its built-in tabs and stays open. */
    @Test
    public void reloadWithNoInstalledGroupKeepsThePanel() throws Exception {
        ResourceDownloadManager.instance = null; // this test's empty stores
        AppDatabase.INSTANCE = null;
        app.market.item.StickerManager.instance = null;
        HomeActivity editor = EditorOpener.open(folder, 1);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1004);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 6001);
        StickerDialog dialog = (StickerDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        EditorOpener.waitFor(() -> dialog.tabBeans != null);
        List<?> first = dialog.tabBeans;
        LiveEventBus.get("store_sticker_notify_downloaded_update").post(true); // as a finished sticker download posts it
        EditorOpener.waitFor(() -> dialog.tabBeans != first);
        assertEquals(first.size(), dialog.tabLayout.getTabCount());
    }

    /** The recent GIFs: of 41 used GIFs the sheet's recent list loads the newest 40, and the oldest row goes. */
    @Test
    public void recentGifsKeepTheNewest40() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        AppDatabase.INSTANCE = null;
        String user = String.valueOf(UserManager.getInstance().getUserId());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        IntSupplier rows = () -> { // the database refuses the main thread
            try {
                return worker.submit(() -> RecordRepositoryProvider.getRepository().getRecords(user, 5).size()).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        for (int i = 0; i < 41; i++) { // as GifCache.saveGif records a used GIF
            GifDetailBean bean = new GifDetailBean();
            bean.setGifId("g" + i);
            RecordRepositoryProvider.getRepository().addRecord(user, bean.getName(), "/gifs/g" + i + ".gif", GsonHelper.toJson(bean));
        }
        EditorOpener.waitFor(() -> rows.getAsInt() >= 41);
        GifDetailJob job = new GifDetailJob(null, 7);
        worker.submit(job::loadRecentFromDb).get();
        assertEquals(40, ((List<?>) job.getResult(0)).size());
        EditorOpener.waitFor(() -> rows.getAsInt() <= 40);
        assertEquals(40, rows.getAsInt());
        worker.shutdown();
    }

    /** A 40-sticker page, a row of 12 in view, refreshed thrice (as a finished download refreshes it): the rows its full pool drops stop following the selection (a rule: the served packs hold 2). */
    @Test
    public void rowsThePoolDropsStopFollowingTheSelection() {
        RecyclerView grid = new RecyclerView(Robolectric.buildActivity(StoreiMovieActivity.class).get());
        StickerGridAdapter adapter = new StickerGridAdapter(holder -> { }, new StickerSource() {
            public int getCount() { return 40; }
            public Object getItem(int position) { return position; }
            public String getFileUri(Object item) { return null; }
        });
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 12));
        grid.setAdapter(adapter);
        for (int i = 0; i < 4; i++) {
            if (i > 0) adapter.notifyDataSetChanged();
            grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1000, 4000);
        }
        assertEquals(grid.getChildCount(), adapter.liveData.observers.size());
        adapter.setLiveValue(3); // the rows in view still follow it
        assertTrue(((StickerViewHolder) grid.findViewHolderForAdapterPosition(3)).thumbnail.isSelected());
    }

    /** The panel's GIF button tapped: the GIF sheet it opens. */
    private static BottomGifDialog openGifs(StickerDialog panel) {
        ClickUtils.lastClickTime = 0;
        panel.gifButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (BottomGifDialog) panel.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof BottomGifDialog).findFirst().get();
    }

    @After
    public void rearmClicks() {
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) ContentTestSupport.stopStoreServer(server);
        System.clearProperty("app.giphy.api.url");
        GiphyClient.getInstance().reset();
        ResourceDownloadManager.instance = null; // the installed pack, its database row and its store row stay with this test
        AppDatabase.INSTANCE = null;
        app.market.item.StickerManager.instance = null;
    }
}
