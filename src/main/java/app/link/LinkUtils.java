/*
 * Sorts link strings into integer link types by host and scheme, opens links in a browser, and
 * checks whether an installed activity can handle a link. isPurchaseLink builds on getLinkType.
 * openBrowser relies on isBrowserAvailable and shows a toast when no browser is found.
 */
package app.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnebex.R;

import app.logging2.Logger;

import java.util.List;

public class LinkUtils {
    public static final int UNKNOWN = -1;
    public static final int PAY_PAGE = 0;
    public static final int PAY_SOLE = 1;
    public static final int URI_LINK = 2;
    public static final int PAY_CONFIG = 3;
    public static final int AD_PAGE_LINK = 4;

    /**
     * Any non-empty URL starts as URI_LINK. The first host checked gives AD_PAGE_LINK whatever the
     * scheme. The second host gives PAY_SOLE for the scheme purchase_pro, PAY_CONFIG for
     * page_purchase_pro, and PAY_PAGE for any other scheme. The comparisons are exact and
     * case-sensitive.
     */
    public static int getLinkType(String url) {
        if (TextUtils.isEmpty(url)) {
            return UNKNOWN;
        }
        int type = URI_LINK;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if ("google.ad.link".equals(host)) {
            type = AD_PAGE_LINK;
        } else if ("editorfree.polo.link".equals(host)) {
            if ("purchase_pro".equals(uri.getScheme())) {
                type = PAY_SOLE;
            } else if ("page_purchase_pro".equals(uri.getScheme())) {
                type = PAY_CONFIG;
            } else {
                type = PAY_PAGE;
            }
        }
        return type;
    }

    /**
     * True only for PAY_SOLE, so a PAY_CONFIG or PAY_PAGE link on the same host is not counted.
     */
    public static boolean isPurchaseLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return PAY_SOLE == getLinkType(url);
    }

    public static boolean openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Without a browser no intent is sent: the toast tells the user and false is returned.
        if (isBrowserAvailable(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            Toast.makeText(context, R.string.no_browser, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Probes with a bare http URI and the browsable category, so it finds apps that open web links
     * in general, not necessarily the given URL.
     */
    public static boolean isBrowserAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse("http://");
        intent.setData(uri);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 32);
        int size = null == list ? 0 : list.size();
        return size > 0;
    }

    public static boolean hasLinkActivity(Context context, String host) {
        if (null == context || TextUtils.isEmpty(host)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("editorfree.polo.link.INTERLINK");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The host string is used as the URI scheme, so a match needs an activity whose filter for
        // this action declares that scheme.
        Uri uri = Uri.parse(host + ":");
        intent.setData(uri);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 32);
        int size = null == list ? 0 : list.size();
        Logger.debug("tag", "hasLinkActivity size = " + size);
        return size > 0;
    }
}
