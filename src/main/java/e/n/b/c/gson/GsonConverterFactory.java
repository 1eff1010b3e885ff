/*
 * Builds Retrofit converters that move request and response bodies to and from JSON through one
 * shared Gson instance. For each type Retrofit asks about, it fetches Gson's TypeAdapter and wraps
 * it in the request or response converter, so both directions follow the same Gson configuration.
 */
package e.n.b.c.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses Gson to
 * {@linkplain Gson#toJson(Object) serialize} instances of Java objects to and from
 * JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create() {
        // Uses a Gson with default settings.
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Annotations are ignored, so this factory accepts every type it is offered.
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up on each call; Gson may serve it from its own cache.
        return new GsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
