/*
 * Checks for, and asks for, the app's pinned home-screen shortcut through ShortcutManagerCompat.
 * hasShortcut searches pinned shortcuts by label. createShortcut builds a shortcut from the
 * package's launch intent and sends a pin request carrying a broadcast PendingIntent that the
 * launcher fires once the user accepts.
 */
package app.lib.base.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.List;

/**
 * Home-screen shortcut of the app. Creation asks the launcher to pin a shortcut that opens the splash on
 * the INTERLINK action with home's link (as the manifest's shortcuts do); the launcher's success answer
 * is the SUC_ACTION broadcast that ShoiMovieReceiver records.
 */
public class ShortcutUtils {
    public static final String SUC_ACTION = "com.iosclip.galrono.movieapple.videostar.imoviemaker.ShortcutsReceiver.SUC_ACTION";

    /** Whether a pinned shortcut with this label exists. */
    public static boolean hasShortcut(Context context, String name) {
        try {
            // Only pinned shortcuts are listed, not dynamic or manifest ones.
            List<ShortcutInfoCompat> list = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
            for (ShortcutInfoCompat info : list) {
                // Matching is on the short label text alone. A null name never matches.
                if (name != null && name.contentEquals(info.getShortLabel())) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Asks the launcher to pin the shortcut; false when the launcher can't or the app has no launch intent. */
    public static boolean createShortcut(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // No pin is requested without a launch intent to open or a launcher that accepts pin
        // requests.
        if (launch == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // The id is fixed for the package, so repeated requests refer to the same shortcut. The
        // icon falls back to the system default when the app declares none (icon resource 0).
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, packageName + ".main")
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon))
                .setIntent(launch.setAction("editorfree.polo.link.INTERLINK").setData(Uri.parse("home://editorfree.polo.link?page=home")))
                .build();
        Intent done = new Intent(SUC_ACTION).setPackage(packageName);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. Android
        // 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent callback = PendingIntent.getBroadcast(context, 0, done, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // True only means the request reached the launcher; whether the user actually pinned the
        // shortcut is known from the broadcast.
        return ShortcutManagerCompat.requestPinShortcut(context, info, callback.getIntentSender());
    }
}
