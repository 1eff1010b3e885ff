/*
 * Retrofit interface for Giphy endpoints. Each method maps to a GET whose relative path resolves
 * against the client's base URL and returns an unexecuted Call typed to a GiphyBaseInfo wrapper.
 * The trending and search lists take limit and offset query parameters for paging.
 */
package app.giphy;

import com.belnebex.promovie.imovieaction.giphy.bean.GiphyBaseInfo;
import com.belnebex.promovie.imovieaction.giphy.bean.GiphySearchBean;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GiphyService {

    @GET("trending/searches")
    Call<GiphyBaseInfo<ArrayList<String>>> getTrendingSearches();//全部火爆的搜索

    @GET("gifs/trending")
    Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingGifs(
            @Query("limit")  int limit,
            @Query("offset") int offset
    );

    /**
     * Retrofit fills {id} from the argument and URL-encodes it by default, so an id containing a
     * slash still stays a single path segment.
     */
    @GET("gifs/{id}")
    Call<GiphyBaseInfo<GiphySearchBean>> getGifById(@Path("id") String id);

    @GET("gifs/search")
    Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchGifs(@Query("q") String key,
                                                               @Query("limit")  int limit,
                                                               @Query("offset") int offset
    );

    @GET("stickers/trending")
    Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingStickers(
            @Query("limit")  int limit,
            @Query("offset") int offset
    );

    @GET("stickers/search")
    Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchStickers(@Query("q") String key,
                                                           @Query("limit")  int limit,
                                                           @Query("offset") int offset
    );
}
