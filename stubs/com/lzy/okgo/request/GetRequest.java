// Stand-in for OkGo's GetRequest (com.lzy.okgo.request): a GET of one URL through the served OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Runs the request on the calling thread; the caller closes the response. */
    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).get().build()).execute();
    }
}
