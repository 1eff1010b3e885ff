/*
 * Creates a Retrofit service implementation, building a new Retrofit and OkHttp client from the
 * option on every call.
 */
package app.http;

import app.http.model.CreateOption;

public final class ServiceFactory {

    public static final ServiceFactory instance = new ServiceFactory();

    public final <T> T createService(Class<T> service, CreateOption option) {
        return ApiClient.instance.buildRetrofit(option).create(service);
    }
}
