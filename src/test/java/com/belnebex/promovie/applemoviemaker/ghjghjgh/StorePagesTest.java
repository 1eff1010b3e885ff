package com.belnebex.promovie.applemoviemaker.ghjghjgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static server.ContentTestSupport.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.c.Find;
import com.c.PreferUtils;
import com.u.PremiumActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ContentTestSupport;

import com.belnebex.promovie.applemoviemaker.ghjghjgh.filter.MarketFilterFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.function.MarketFunctionFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.sticker.MarketStickerFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.cydalin.mid.media.MediaClip;

import app.ad.dialog.ConfirmAdDialog;
import app.billing.PurchaseManager;
import app.download.task.ResourceDownloadManager;
import app.entitlement.DownloadStateManager;
import app.market.detail.MarketDetailFragment;
import app.market.function.MarketAdapter;
import app.market.function.MarketFunctionViewHolder;
import app.editor.clip.ClipEditManager;
import app.editor.filter.FilterDialogFragment;
import app.editor.filter.FilterFragment;
import app.resource.named.NamedHolder;
import app.util.ClickUtils;
import server.LocalContentServer;

/**
 * The store's sticker and filter pages list the market's items; a free sticker pack and a free
 * filter download through the resource download manager and install (the filter then sits in the editor's
 * filter panel beside the bundled presets); a paid pack opens the premium page, whose purchase ends unpaid,
 * and stays locked; an item's thumbnail opens its detail, whose download shows on the item's row; a paid
 * filter's detail offers an ad (in the languages that get it), whose earned reward unlocks the filter there
 * and on its row, and still does once the store is left and opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalContentServer server;

    @Before
    public void setUp() throws Exception {
        Application app = ContentTestSupport.initApp();
        server = ContentTestSupport.startStoreServer();
    }

    @After
    public void tearDown() throws Exception {
        ContentTestSupport.stopStoreServer(server);
        ClickUtils.lastClickTime = 0;
        // the unlock (owned, and whitelisted once its trial group counts as bought) leaves this run's entitlements as they were
        DownloadStateManager.getInstance().removeOwned("filters_cyberpunk_a");
        Field whitelist = DownloadStateManager.class.getDeclaredField("whitelist");
        whitelist.setAccessible(true);
        ((Set<?>) whitelist.get(DownloadStateManager.getInstance())).remove("filters_cyberpunk_a");
    }


    /** The store opened on a page, its list laid out once the page has loaded n items. */
    private <F extends Fragment> F page(int tab, int n) throws InterruptedException {
        return page(StoreiMovieActivity.intent(ApplicationProvider.getApplicationContext(), tab), n);
    }

    private <F extends Fragment> F page(Intent intent, int n) throws InterruptedException {
        StoreiMovieActivity store = Robolectric.buildActivity(StoreiMovieActivity.class, intent).setup().get();
        Fragment fragment = store.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed()).findFirst().get();
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_market_list);
        idleUntil(() -> list.getAdapter().getItemCount() >= n);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return (F) fragment;
    }

    /** The action button of the page's row at position, as the laid-out list shows it. */
    private static TextView row(Fragment page, int position) {
        RecyclerView list = page.requireView().findViewById(R.id.rv_market_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_market_common_item_action);
    }

    private static void tapAction(Fragment page, int position) {
        ClickUtils.lastClickTime = 0;
        row(page, position).performClick();
    }

    @Test
    public void freeStickerPackInstallsAndAPaidOneStaysLocked() throws Exception {
        page(StoreiMovieActivity.TAB_FEATURED, 3); // home's store opens on the banner and the featured items
        MarketStickerFragment stickers = page(StoreiMovieActivity.TAB_STICKERS, 2);
        assertEquals(View.GONE, ((View) row(stickers, 1).getParent()).findViewById(R.id.btn_market_common_item_ad_play).getVisibility()); // a sticker row, paid or not, shows no ad mark

        // the paid pack: a free user without a purchase is sent to the premium page, where billing answers unpaid
        tapAction(stickers, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = shadowOf(stickers.requireActivity()).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), buy.getComponent().getClassName());
        ActivityController<PremiumActivity> page = Robolectric.buildActivity(PremiumActivity.class, buy).setup();
        PremiumActivity premium = page.get();
        premium.findViewById(Find.findViewId(premium, "btn_sub_weekly_full")).performClick();
        premium.findViewById(Find.findViewId(premium, "btn_close_premium_activity")).performClick();
        assertFalse(PreferUtils.isPurchaseApp(premium));
        page.destroy();
        assertEquals(2, stickers.presenter.getStatus(stickers.presenter.getItem(1)));

        // the free pack's thumbnail opens its detail; its Free button downloads the pack, and the list's row follows to "Use"
        ClickUtils.lastClickTime = 0;
        ((View) row(stickers, 0).getParent()).findViewById(R.id.iv_market_common_item_logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MarketDetailFragment detail = (MarketDetailFragment) stickers.getChildFragmentManager().findFragmentByTag(MarketDetailFragment.TAG);
        idleUntil(() -> detail.contentView.getVisibility() == View.VISIBLE);
        assertEquals("Fun", detail.titleView.getText().toString());
        assertEquals("Fun stickers", detail.descriptionView.getText().toString());
        assertEquals(stickers.getString(R.string.market_action_free), detail.btnAction.getText().toString());
        detail.btnAction.performClick();
        String use = stickers.getString(R.string.common_use);
        idleUntil(() -> use.contentEquals(row(stickers, 0).getText()) && use.contentEquals(detail.btnAction.getText()));
        NamedHolder installed = ResourceDownloadManager.getInstance().getStickerStore().findByName("sticker_pack_fun");
        assertTrue(new File(installed.getPath(), "a/Data/a.mp4").isFile());
        assertNull(ResourceDownloadManager.getInstance().getStickerStore().findByName("sticker_pack_gold"));
        tapAction(stickers, 0); // a tap on the row's "Use" downloads nothing again
        assertEquals(use, row(stickers, 0).getText().toString());
        detail.btnAction.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isAdded()); // an owned item closes its detail
    }

    /** The features page with its banner switched off (no tap does it): its rows are its features, the first in row 0. */
    @Test
    public void featuresPageWithoutItsBannerListsEveryFeature() throws Exception {
        MarketFunctionFragment features = page(StoreiMovieActivity.TAB_FUNCTIONS, 2);
        MarketAdapter adapter = (MarketAdapter) features.list.getAdapter();
        adapter.setShowBanner(false);
        row(features, 0);
        assertEquals(1, adapter.getItemCount());
        assertSame(features.presenter.getItem(1), adapter.getItemAt(0));
        assertSame(features.presenter.getItem(1), ((MarketFunctionViewHolder) features.list.findViewHolderForAdapterPosition(0)).getBoundItem());
    }

    @Test
    public void freeFilterInstalls() throws Exception {
        Fragment features = page(StoreiMovieActivity.TAB_FUNCTIONS, 2); // the served feature, under the page's banner
        tapAction(features, 1);
        assertEquals(PremiumActivity.class.getName(), shadowOf(features.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        // In the editor, the filter panel lists the bundled presets; its store button opens the store's filters
        HomeActivity editor = EditorOpener.open(folder, 1);
        ResourceDownloadManager.init(ApplicationProvider.getApplicationContext());
        idleUntil(() -> ResourceDownloadManager.getInstance().getFilterStore().findByName("internal_filter_preset") != null);
        EditorOpener.tapClip(editor, 1);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1005);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2404);
        FilterFragment panel = (FilterFragment) ((FilterDialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(HomeActivity.BOTTOM_TAG)).pageLayout.getFragmentAt(0);
        assertEquals(1 + 3, panel.filterAdapter.getItemCount()); // "None" and the three presets
        panel.storeButton.performClick();
        Intent toStore = shadowOf(editor).getNextStartedActivityForResult().intent;
        MarketFilterFragment filters = page(toStore, 1);

        // the free filter downloads there; back in the editor the open panel lists it, a tap sets it on the clip
        tapAction(filters, 0);
        idleUntil(() -> ResourceDownloadManager.getInstance().getFilterStore().findByName("Filter_Landscape") != null);
        filters.requireActivity().findViewById(R.id.iv_store_back).performClick();
        shadowOf(editor).receiveResult(toStore, shadowOf(filters.requireActivity()).getResultCode(), null);
        assertEquals(1 + 3 + 1, panel.filterAdapter.getItemCount());
        EditorOpener.itemAt(panel.filterList, 4).performClick();
        assertEquals(panel.filterAdapter.getItem(4).getGroupName(), ((MediaClip) ClipEditManager.getInstance().getDataSource().getClipBy(1)).getFilter().getPath());
        assertEquals(panel.filterAdapter.getItem(4).getSecondPath(), editor.tv_filter_name.getText().toString());

        // the tick keeps the filter and closes the panel
        ClickUtils.lastClickTime = 0;
        editor.findViewById(R.id.iv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG));
        assertEquals(panel.filterAdapter.getItem(4).getGroupName(), ((MediaClip) ClipEditManager.getInstance().getDataSource().getClipBy(1)).getFilter().getPath());
    }

    /** Cool's detail, opened by its row's thumbnail or ad mark on the filter page and loaded. */
    private static MarketDetailFragment detail(Fragment page, int mark) throws InterruptedException {
        ClickUtils.lastClickTime = 0;
        ((View) row(page, 1).getParent()).findViewById(mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MarketDetailFragment detail = (MarketDetailFragment) page.getChildFragmentManager().findFragmentByTag(MarketDetailFragment.TAG);
        idleUntil(() -> detail.contentView.getVisibility() == View.VISIBLE);
        return detail;
    }


    @Test
    @Config(qualifiers = "hi")
    public void paidFilterUnlocksByWatchingAnAd() throws Exception {
        MarketFilterFragment filters = page(StoreiMovieActivity.TAB_FILTERS, 2);
        ImageView mark = ((View) row(filters, 1).getParent()).findViewById(R.id.btn_market_common_item_ad_play);
        assertTrue(mark.isShown() && mark.getDrawable() != null); // the paid row shows the mark, with the play image
        // the row's ad mark opens the detail, which asks at once whether to watch the ad
        MarketDetailFragment detail = detail(filters, R.id.btn_market_common_item_ad_play);
        String buy = filters.getString(R.string.market_action_buy_separately);
        assertEquals(buy, detail.btnAction.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmAdDialog && ShadowDialog.getLatestDialog().isShowing());

        // the ad network has no ad to give: nothing is granted
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ad_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(buy, detail.btnAction.getText().toString());
        assertEquals(View.VISIBLE, detail.adPlayButton.getVisibility());

        // a watched ad unlocks the filter: the purchase is recorded and the button downloads it
        EditorOpener.withFilledAd(() -> EditorOpener.watchAd(detail.adPlayButton));
        assertEquals(filters.getString(R.string.ad_rewarded_success, "Cool"), ShadowToast.getTextOfLatestToast());
        assertEquals(filters.getString(R.string.market_action_purchase), detail.btnAction.getText().toString());
        assertEquals(View.GONE, detail.adPlayButton.getVisibility());
        assertEquals("filters_cyberpunk_a", PurchaseManager.getInstance().getLocalGainedRecords().get(0).getSku());
        assertTrue(DownloadStateManager.getInstance().isAllowed("filters_cyberpunk_a"));
        // the list's row under the detail follows: Download in place of the price and the ad mark
        assertEquals(detail.btnAction.getText().toString(), row(filters, 1).getText().toString());
        assertEquals(View.GONE, ((View) row(filters, 1).getParent()).findViewById(R.id.btn_market_common_item_ad_play).getVisibility());
        // the store left and opened again: the recorded unlock still shows on the row and in the detail, which downloads it
        filters.requireActivity().findViewById(R.id.iv_store_back).performClick();
        MarketFilterFragment again = page(StoreiMovieActivity.TAB_FILTERS, 2);
        assertEquals(detail.btnAction.getText().toString(), row(again, 1).getText().toString());
        MarketDetailFragment reopened = detail(again, R.id.iv_market_common_item_logo);
        assertEquals(detail.btnAction.getText().toString(), reopened.btnAction.getText().toString());
        assertEquals(View.GONE, reopened.adPlayButton.getVisibility());
        reopened.btnAction.performClick();
        idleUntil(() -> filters.getString(R.string.common_use).contentEquals(reopened.btnAction.getText()));
        assertNotNull(ResourceDownloadManager.getInstance().getFilterStore().findByName("filters_cyberpunk_a"));

        // In the editor, the clip's Cyberpunk filters list it last; a tap sets it on the clip and the tick keeps it
        HomeActivity editor = EditorOpener.open(folder, 1);
        EditorOpener.tapClip(editor, 1);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1005);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2406);
        FilterFragment panel = (FilterFragment) ((FilterDialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(HomeActivity.BOTTOM_TAG)).pageLayout.getFragmentAt(0);
        int cool = panel.filterAdapter.getItemCount() - 1;
        assertEquals("filters_cyberpunk_a", panel.filterAdapter.getItem(cool).getGroupPath());
        EditorOpener.itemAt(panel.filterList, cool).performClick();
        assertEquals("Cool", editor.tv_filter_name.getText().toString());
        ClickUtils.lastClickTime = 0;
        editor.findViewById(R.id.iv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG)); // no paywall: the panel closes
        assertEquals(panel.filterAdapter.getItem(cool).getGroupName(), ((MediaClip) ClipEditManager.getInstance().getDataSource().getClipBy(1)).getFilter().getPath());
    }
}
