/*
 * Keeps one zzvr event per ad id (rj1.v), in the order the ads arrive, and later fills in each
 * event's timestamp and result when that ad reports back.
 */
package e.g.b.b.g.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.weldelin.add.gym.internal.ads.zzva;
import net.weldelin.add.gym.internal.ads.zzvr;

import org.json.JSONException;

public final class ey0 {
    /**
     * b indexes the events by ad id, and a holds the same event objects in insertion order. An
     * update made through b is therefore visible in a.
     */
    public final Map<String, zzvr> b = Collections.synchronizedMap(new HashMap<>());
    public final List<zzvr> a = Collections.synchronizedList(new ArrayList<>());
    /**
     * First ad whose result was recorded. It stays null until that happens, and b() passes it on
     * as is.
     */
    public rj1 c = null;

    public final void a(rj1 ad) {
        String aid = ad.v;
        // For a duplicate id, the first registration wins and later calls change nothing.
        if (b.containsKey(aid)) {
            return;
        }

        Bundle bundle = new Bundle();
        Iterator<String> keys = ad.u.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A key whose value can't be read as a string is skipped, and the remaining keys
                // are still copied.
                bundle.putString(key, ad.u.getString(key));
            } catch (JSONException e) {
            }
        }

        zzvr event = new zzvr(ad.D, 0L, null, bundle);
        this.a.add(event);
        this.b.put(aid, event);
    }

    public final r70 b() {
        return new r70(c, "", this);
    }

    public final void a(rj1 ad, long timestamp, zzva result) {
        String aid = ad.v;
        // Ids that were not registered through a(rj1) are ignored.
        if (!b.containsKey(aid)) {
            return;
        }

        if (c == null) {
            c = ad;
        }

        zzvr event = b.get(aid);
        event.b = timestamp;
        event.c = result;
    }

    public final List<zzvr> a() {
        // Returns the live synchronized list. Code that iterates it must hold the list's own lock.
        return a;
    }
}
