package app.giphy;

import com.belnebex.promovie.imovieaction.giphy.bean.GiphyBaseInfo;
import com.belnebex.promovie.imovieaction.giphy.bean.GiphySearchBean;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths are relative to the client's base value and must not start with a slash.
 */
public interface GiphyService {

    /**
     * Trending search terms come back as plain strings, not GiphySearchBean.
     */
    @e_2("trending/searches")
    b_2<GiphyBaseInfo<ArrayList<String>>> getTrendingSearches();//全部火爆的搜索

    @e_2("gifs/trending")
    b_2<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingGifs(
            @q("limit")  int limit,
            @q("offset") int offset
    );

    /**
     * The {id} placeholder and the "id" annotation argument must keep the same name.
     */
    @e_2("gifs/{id}")
    b_2<GiphyBaseInfo<GiphySearchBean>> getGifById(@p_2("id") String id);

    /**
     * The search term goes in q. Gif and sticker endpoints share the same response type.
     */
    @e_2("gifs/search")
    b_2<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchGifs(@q("q") String key,
                                                               @q("limit")  int limit,
                                                               @q("offset") int offset
    );

    @e_2("stickers/trending")
    b_2<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingStickers(
            @q("limit")  int limit,
            @q("offset") int offset
    );

    @e_2("stickers/search")
    b_2<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchStickers(@q("q") String key,
                                                           @q("limit")  int limit,
                                                           @q("offset") int offset
    );
}
