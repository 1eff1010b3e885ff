/*
 * Subclasses Gson's TypeToken so that the generic type JsRequest<Object> can be read back through
 * getType(), for example to pass to Gson.fromJson. The constructor ignores its activity argument
 * and stores nothing.
 */
package app.promo.bridge;

import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.JsRequest;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.view.RateiMovieActivity;
import com.google.gson.reflect.TypeToken;

/**
 * JsRequest 数据类型标记
 * 继承自TypeToken，用于解析JsRequest类型的JSON数据
 *
 */
public class RateRequestType extends TypeToken<JsRequest<Object>> {
    public RateRequestType(RateiMovieActivity activity) {
    }
}
