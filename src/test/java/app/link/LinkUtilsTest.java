/*
 * Checks deep-link routing against the manifest and the home presenter. The first test asks
 * LinkUtils whether each known page has a screen, then resolves an INTERLINK intent through the
 * package manager to confirm that it reaches exactly the home activity. The second test feeds four
 * banner links through HomePresenter on a plain host activity. It then reads that host's started
 * activities and latest toast to see which links led anywhere.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.AppContext;
import app.home.presenter.HomePresenter;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;

/**
 * The INTERLINK deep links of the manifest reach the home screen for the pages it routes
 * (album, camera, template, pro, home); an unknown page has no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkUtilsTest {
    /**
     * Compared with the resolved activity's class name, so it must be the fully qualified name
     * declared in the manifest.
     */
    static final String HOME = "com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity";

    @Test
    public void deepLinkPagesResolveToHomeAndAnUnknownOneToNothing() {
        Context context = ApplicationProvider.getApplicationContext();
        for (String page : new String[]{"album", "camera", "template", "pro", "home"}) {
            assertTrue(page, LinkUtils.hasLinkActivity(context, page));
        }
        // A page that is not routed gives false and not an exception.
        assertFalse(LinkUtils.hasLinkActivity(context, "purchase_pro_unknown"));

        Intent link = new Intent("editorfree.polo.link.INTERLINK", Uri.parse("album://editorfree.polo.link?page=album"));
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so adding it here makes the
        // query find the same targets a real launch would.
        link.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(link, 0);
        // Exactly one match means the link opens the home screen directly, with no chooser.
        assertEquals(1, targets.size());
        assertEquals(HOME, targets.get(0).activityInfo.name);
    }

    /** A home banner's link goes by its type: an in-app page to home, an unknown scheme nowhere, a web link to a browser. */
    @Test
    public void bannerLinksRouteByTheirType() {
        Context context = ApplicationProvider.getApplicationContext();
        AppContext.getInstance().init(ApplicationProvider.getApplicationContext());
        // A bare Activity is used as host because only its shadow's record of started activities
        // is read.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The links are handled in order: an in-app template link, an unknown scheme, a web link
        // and an empty string. Only the first is expected to start anything.
        String[] links = {"template://editorfree.polo.link?page=template", "nowhere://editorfree.polo.link?page=template",
                "https://example.com/sale", ""};
        for (String url : links) {
            PromotionConfig banner = new PromotionConfig();
            banner.banner_config = new PromotionConfig.BannerConfigBean();
            banner.banner_config.jump_url = url;
            // A new presenter is made for each banner, so no presenter state carries from one link
            // to the next.
            new HomePresenter().handleBannerClick(home, banner);
        }
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("editorfree.polo.link.INTERLINK", page.getAction());
        assertEquals(links[0], page.getDataString());
        // The "from_banner" extra is checked with a default of false, so the assertion passes only
        // if the presenter set it.
        assertTrue(page.getBooleanExtra("from_banner", false));
        assertNull(shadowOf(home).getNextStartedActivity()); // the unknown scheme, the web link with no browser, the empty link
        // The latest toast is the no-browser message, so the empty link, handled after the web
        // link, shows no toast of its own.
        assertEquals(context.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
    }
}
