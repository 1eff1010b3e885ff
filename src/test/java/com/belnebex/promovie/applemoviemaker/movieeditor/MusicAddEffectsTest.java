package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.local.LocalMusicFragment;
import com.cydalin.mid.base.Clip;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.audio.music.dialog.AudioMusicDialog;
import app.audio.music.local.LocalMusicAdapter;
import app.editor.clip.ClipEditManager;
import app.music.library.MusicUtils;
import server.ContentTestSupport;
import server.LocalContentServer;

/** J17 from the editor: 1002 → 2102 opens the music panel on the device's songs; an added one lands on an audio track and is kept as recent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicAddEffectsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String song;
    private LocalContentServer server;

    /** The device's media store, holding one song. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE});
            cursor.addRow(new Object[]{song, "song.mp3", 4000, "audio/mpeg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // the panel's online page lists from the local content server
        server = ContentTestSupport.startMarketServer();
    }

    @After
    public void tearDown() {
        ContentTestSupport.stopMarketServer(server);
    }

    @Test
    public void addedSongLandsOnAnAudioTrack() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        File file = folder.newFile("song.mp3");
        song = file.getPath();
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        editor.onToolbarItem(editor.firstAdapter, 1002);
        editor.onToolbarItem(editor.secondAdapter, 2102);
        shadowOf(Looper.getMainLooper()).idle();
        AudioMusicDialog dialog = (AudioMusicDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        LocalMusicFragment local = (LocalMusicFragment) dialog.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocalMusicFragment).findFirst().get();
        EditorOpener.waitFor(() -> local.adapter.getItemCount() > 0);
        local.rVEffectView.measure(0, 0);
        local.rVEffectView.layout(0, 0, 1080, 800);
        ((LocalMusicAdapter.LocalMusicViewHolder) local.rVEffectView.findViewHolderForAdapterPosition(0)).addIcon.performClick();
        Clip audio = null;
        for (Clip c : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (c.getType() == 4) {
                audio = c;
            }
        }
        assertEquals(song, audio.getPath());
        assertEquals(song, MusicUtils.getRecentMusic().get(0).path);
    }
}
