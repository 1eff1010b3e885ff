package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.local.LocalMusicFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.recently.RecentlyMusicFragment;
import com.cydalin.mid.base.Clip;
import com.cydalin.ui.TimeLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.function.Function;

import app.audio.item.AudioCommonViewHolder;
import app.audio.item.EffectModel;
import app.audio.item.EffectsFragment;
import app.audio.music.dialog.AudioMusicDialog;
import app.audio.music.local.LocalMusicAdapter;
import app.audio.music.market.AudioListPresenter;
import app.audio.music.market.AudioViewHolder;
import app.audio.music.market.MarketMusicFragment;
import app.download.task.ResourceDownloadManager;
import app.editor.clip.ClipEditManager;
import app.editor.clip.WaveformGainsCache;
import app.music.library.MusicUtils;
import app.timeline.clip.render.AudioClipRenderer;
import app.timeline.view.ClipView;
import server.ContentTestSupport;
import server.LocalContentServer;

/**
 * From the editor: 1002 → 2102 opens the music panel on the device's songs; an added one lands on an audio track,
 * drawn there as an audio block, and is kept as recent. 2101 (online songs) and 2103 (sound effects) list the content server's files: a tapped
 * download arrives with its length and is added as an audio clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ContentTestSupport.ServedAudio.class)
public class MusicPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String song;
    static String songName;
    static String tune;
    private LocalContentServer server;

    /** The device's media store, holding two songs. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE});
            cursor.addRow(new Object[]{song, songName, 4000, "audio/mpeg"});
            cursor.addRow(new Object[]{tune, "tune.mp3", 5000, "audio/mpeg"});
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
        songName = "song.mp3";
    }

    @After
    public void tearDown() {
        ContentTestSupport.stopMarketServer(server);
        // the pages' lists and the resource stores keep what was downloaded here
        AudioListPresenter.instance = null;
        EffectModel.instance = null;
        ResourceDownloadManager.instance = null;
    }

    /** The list of the music panel's page (of class page) that the audio toolbar's item type opens, once it lists a row, the panel laid out as on screen. */
    private <F extends Fragment> RecyclerView panelList(HomeActivity editor, int type, Class<F> page, Function<F, RecyclerView> list)
            throws Exception {
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1002);
        EditorOpener.tap(editor.rvSecondBottomNavigation, type);
        AudioMusicDialog dialog = (AudioMusicDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        RecyclerView rows = list.apply(page.cast(dialog.getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get()));
        EditorOpener.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        View panel = dialog.getDialog().getWindow().getDecorView();
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 800);
        return rows;
    }

    private static Clip audioClip() {
        Clip audio = null;
        for (Clip c : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (c.getType() == 4) {
                audio = c;
            }
        }
        return audio;
    }

    @Test
    public void addedSongLandsOnAnAudioTrack() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        File file = folder.newFile("song.mp3");
        song = file.getPath();
        tune = folder.newFile("tune.mp3").getPath();
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        RecyclerView list = panelList(editor, 2102, LocalMusicFragment.class, f -> f.rVEffectView);
        assertEquals(2, list.getChildCount()); // a row per song
        assertEquals(1080, list.getChildAt(0).getWidth()); // each row as wide as the panel
        ((LocalMusicAdapter.LocalMusicViewHolder) list.findViewHolderForAdapterPosition(0)).addIcon.performClick();
        assertEquals(song, audioClip().getPath());
        assertEquals(song, MusicUtils.getRecentMusic().get(0).path);

        // in the clip part its track is folded: a tap there opens the music part, where a tap selects the song for its own items
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1001);
        // the timeline draws the song as an audio block (waveform, icon, name)
        TimeLineView timeline = editor.timeLineFragment.timeLineView;
        boolean audioBlock = false;
        for (int i = 0; i < timeline.tracks.size(); i++) {
            for (ClipView view : timeline.tracks.valueAt(i).getClipViews()) {
                audioBlock |= view.getClip().getMid() == audioClip().getMid() && view instanceof AudioClipRenderer;
            }
        }
        assertTrue(audioBlock);
        EditorOpener.tapClip(editor, audioClip().getMid());
        EditorOpener.tapClip(editor, audioClip().getMid());
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2113);
        assertNull(audioClip());

        // the other song added too, the panel's Recent page (next to its Online one) lists both, a row each
        ((LocalMusicAdapter.LocalMusicViewHolder) panelList(editor, 2102, LocalMusicFragment.class, f -> f.rVEffectView)
                .findViewHolderForAdapterPosition(1)).addIcon.performClick();
        assertEquals(2, panelList(editor, 2101, RecentlyMusicFragment.class, f -> f.rVEffectView).getChildCount());
    }

    @Test
    public void aSongNamedWithoutAnExtensionIsListedWithTheOthers() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        song = folder.newFile("song").getPath();
        songName = "song";
        tune = folder.newFile("tune.mp3").getPath();
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        assertEquals(2, panelList(editor, 2102, LocalMusicFragment.class, f -> f.rVEffectView).getAdapter().getItemCount());
    }

    /** A song's waveform kept on disk, not in memory (as the app finds it once restarted), reads back whole (a rule). */
    @Test
    public void waveformKeptOnDiskReadsBackWhole() {
        WaveformGainsCache gains = WaveformGainsCache.getInstance(RuntimeEnvironment.getApplication());
        gains.writeDisk("kept-song.mp3", Arrays.asList(0.5f, 0.25f));
        assertEquals(Arrays.asList(0.5f, 0.25f), gains.get("kept-song.mp3"));
    }

    /** Taps a row's download icon until the row shows the file's length (3 s), then its Add: the added audio clip's path. */
    private static String downloadAndAdd(View download, TextView length, View add) throws InterruptedException {
        download.performClick();
        ContentTestSupport.idleUntil(() -> "00:03".contentEquals(length.getText()));
        add.performClick();
        return audioClip().getPath();
    }

    @Test
    public void onlineSongDownloadsWithItsLengthAndIsAdded() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        AudioViewHolder row = (AudioViewHolder) panelList(editor, 2101, MarketMusicFragment.class, f -> (RecyclerView) f.requireView())
                .findViewHolderForAdapterPosition(0);
        assertTrue(downloadAndAdd(row.mDownloadStatus, row.mDescriptionView, row.mAddButton).contains("musics"));
    }

    @Test
    public void soundEffectDownloadsAndIsAdded() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        AudioCommonViewHolder row = (AudioCommonViewHolder) panelList(editor, 2103, EffectsFragment.class, f -> (RecyclerView) f.requireView())
                .findViewHolderForAdapterPosition(0);
        assertTrue(downloadAndAdd(row.downloadView, row.descriptionView, row.addButton).contains("sounds"));
    }
}
