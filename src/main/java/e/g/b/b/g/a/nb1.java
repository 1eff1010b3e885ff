/*
 * Gathers signal results from several adapters in parallel as one kb1 future. When the z.L0 flag
 * is on, it asks h41 for bundles grouped by key and starts one executor task per key. Each task
 * calls that key's sd adapter with a fresh mp result holder, is capped by a z.K0 millisecond
 * timeout on the scheduler, and has failures handled by pb1. The per-key futures then go to pu1.c
 * and are transformed with sb1. When the flag is off, it returns pu1.a(null) at once.
 */
package e.g.b.b.g.a;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class nb1 implements mc1<kb1> {
    public final bv1 a;
    public final ScheduledExecutorService b;
    public String g;
    public final h41 c;
    public final Context d;
    public final hk1 e_4;
    public final e41 f;

    public nb1(bv1 executor, ScheduledExecutorService scheduler, String id, h41 collector, Context context, hk1 config, e41 adapters) {
        this.a = executor;
        this.b = scheduler;
        this.g = id;
        this.c = collector;
        this.d = context;
        this.e_4 = config;
        this.f = adapters;
    }

    @Override
    public final cv1<kb1> a() {
        if (((Boolean) fu2.e().a(z.L0)).booleanValue()) {
            return pu1.a(() -> {
                Map<String, List<Bundle>> signals = this.c.a(this.g, this.e_4.f);
                List futures = new ArrayList<>();
                for (Map.Entry<String, List<Bundle>> entry : signals.entrySet()) {
                    String key = entry.getKey();
                    List bundles = entry.getValue();
                    // Per-key extras come from the config's nested bundle stored under the same
                    // key. With no top-level extras, the adapter gets null.
                    Bundle extras = this.e_4.d.m;
                    Bundle bundle = extras != null ? extras.getBundle(key) : null;
                    ku1 future = ku1.d(pu1.a(() -> {
                        mp<JSONObject> result = new mp<>();
                        this.f.a(key);
                        sd adapter = this.f.b(key);
                        // A key with no adapter makes its task fail with NullPointerException,
                        // which reaches the Throwable handler attached below, like a timeout does.
                        if (adapter == null) {
                            throw new NullPointerException();
                        }
                        n41 callback = new n41(key, adapter, result);
                        // Only the first bundle in the key's list is passed on, so an empty list
                        // would fail at get(0).
                        adapter.a(e.g.b.b.e.b_2.a(this.d), this.g, bundle, (Bundle) bundles.get(0), this.e_4.e_4, callback);
                        return result;
                    }, this.a));
                    // The timeout value is read from the flag on every call, so a changed setting
                    // applies to the next collection.
                    futures.add(future.a(((Long) fu2.e().a(z.K0)).longValue(), TimeUnit.MILLISECONDS, this.b)
                            .a(Throwable.class, new pb1(key), this.a));
                }
                return pu1.c(futures).a(new sb1(futures), this.a);
            }, this.a);
        }
        return pu1.a((Object) null);
    }
}
