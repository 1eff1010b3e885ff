/*
 * Produces an AdResponseBundle asynchronously through three steps chained on the given executor. A
 * request JSON is built from the ad request, passed through a named JavaScript function, and the
 * result is parsed into a ServerResponse.
 */
package ads.async.futures;

import android.content.Context;

import java.io.StringReader;
import java.util.concurrent.Executor;

import ads.sdk.internal.Services;

import net.weldelin.add.gym.internal.ads.zzbbx;
import net.weldelin.add.gym.internal.ads.zzuy;

import org.json.JSONObject;

public final class ConfigLoader {
    public final Context context;
    public final zzbbx requestConfig;
    public final AdRequestInfo fetcher;
    public final Executor executor;

    public ConfigLoader(Context context, zzbbx requestConfig, AdRequestInfo fetcher, Executor executor) {
        this.context = context;
        this.requestConfig = requestConfig;
        this.fetcher = fetcher;
        this.executor = executor;
    }

    public final ChainableFuture<AdResponseBundle> loadConfig(){
        JsEngine builder = Services.jsEngines().forContext(context, requestConfig);
        JsonConverter<JSONObject> converter = JsonConverters.JSON_OBJECT;
        JsFunction equalsMeHarder = builder.function("google.afma.response.normalize", converter, converter);
        zzuy adRequest = fetcher.details.adRequest;
        // The chain starts from an already completed future holding an empty string.
        // RequestJsonStep, given this loader and the ad request, produces the JSON.
        ChainableFuture initial = FutureOps.immediate("");
        ChainableFuture current = FutureOps.chain(FutureOps.chain(initial, new RequestJsonStep(this, adRequest), executor), (AsyncStep<JSONObject, Object>) json -> equalsMeHarder.call(json), executor);

        // The JavaScript output is turned back into text with toString and parsed from a
        // StringReader. It is then paired with a ResponseContext for the same fetcher.
        return FutureOps.chain(current, (AsyncStep<JSONObject, Object>) response -> FutureOps.immediate(new AdResponseBundle(new ResponseContext(fetcher), ServerResponse.parse(new StringReader(response.toString())))), executor);
    }
}
