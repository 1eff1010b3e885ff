package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J37: the INTERLINK deep links of the manifest reach the home screen for the pages it routes
 * (album, camera, template, pro, home); an unknown page has no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkUtilsStartTest {
    static final String HOME = "com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity";

    @Test
    public void deepLinkPagesResolveToHomeAndAnUnknownOneToNothing() {
        Context context = ApplicationProvider.getApplicationContext();
        for (String page : new String[]{"album", "camera", "template", "pro", "home"}) {
            assertTrue(page, LinkUtils.hasLinkActivity(context, page));
        }
        assertFalse(LinkUtils.hasLinkActivity(context, "purchase_pro_unknown"));

        Intent link = new Intent("editorfree.polo.link.INTERLINK", Uri.parse("album://editorfree.polo.link?page=album"));
        link.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, targets.size());
        assertEquals(HOME, targets.get(0).activityInfo.name);
    }
}
