/*
 * Retrofit GET calls taking a URL per call; the @Streaming one returns the body unbuffered, to be
 * read as it arrives.
 */
package net.renmetia;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MovieService {

    @GET
    Call<ResponseBody> fetchPage(@Url String url);

    @GET
    @Streaming
    Call<ResponseBody> fetchPageStreamed(@Url String url);
}
