/*
 * Fetches the online music and sound-effect lists through MarketApi's Retrofit calls. The calls go
 * to a local content server that is started before and stopped after each test, and whose address
 * the calls pick up. The first test reads the lists it serves. The second stops the server first
 * and expects the call to throw.
 */
package app.market.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnebex.promovie.imovieaction.market.base.DataBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketMusicBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSoundBean;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Response;
import server.ContentTestSupport;
import server.LocalContentServer;

/**
 * The online music and sound-effect lists come from the content server named by the
 * app.market.api.url setting; a server that does not answer ends the call in an error.
 */
public class MarketMusicListTest {
    private LocalContentServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so stopping it in the failure test does not affect the other
        // test.
        server = ContentTestSupport.startMarketServer();
    }

    @After
    public void tearDown() {
        ContentTestSupport.stopMarketServer(server);
    }

    @Test
    public void musicAndSoundListsComeFromTheServer() throws Exception {
        Response<DataBean<List<MarketMusicBean>>> music = MarketApi.fetchMusic().execute();
        assertTrue(music.isSuccessful());
        List<MarketMusicBean> tracks = music.body().getData();
        assertEquals(2, tracks.size());
        assertEquals("music_m1", tracks.get(0).getOnlyKey());
        // Download URLs are built from the server's base URL plus "files/<key>.mp3", so they
        // follow whatever port the server was given.
        assertEquals(server.baseUrl() + "files/music_m1.mp3", tracks.get(0).getDownloadUrl());

        List<MarketSoundBean> sounds = MarketApi.fetchSounds().execute().body().getData();
        assertEquals("Whoosh", sounds.get(1).getName());
    }

    @Test(expected = java.io.IOException.class)
    public void unreachableServerFails() throws Exception {
        // With the server stopped, Retrofit's execute() cannot connect and throws an IOException,
        // which the test expects.
        server.stop();
        MarketApi.fetchMusic().execute();
    }
}
