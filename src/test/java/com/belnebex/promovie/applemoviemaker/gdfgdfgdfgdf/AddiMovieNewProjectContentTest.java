package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import static org.junit.Assert.assertEquals;
import static server.ContentTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentTestSupport;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.media.audio.ResourceManager;
import app.util.ClickUtils;
import app.util.ProjectManager;

/** J3: home's "create" opens the picker; a picked video and photo make a new project that opens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class AddiMovieNewProjectContentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store: one video and one photo, both real files. */
    public static class Media extends ContentProvider {
        public String video, photo;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            if (columns == null) { // the extracted-audio list asks for all columns: none here
                return new MatrixCursor(new String[0]);
            }
            MatrixCursor c = new MatrixCursor(columns);
            boolean isVideo = uri.toString().contains("video");
            String path = isVideo ? video : photo;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.MediaColumns.DATA: row[i] = path; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = new File(path).getName(); break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    case MediaStore.MediaColumns.DURATION: row[i] = 3000; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = isVideo ? "video/mp4" : "image/jpeg"; break;
                    default: break;
                }
            }
            c.addRow(row);
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void leaveNoClickTime() {
        ClickUtils.lastClickTime = 0;
    }


    @Test
    public void pickedVideoAndPhotoBecomeANewProjectInTheEditor() throws Exception {
        Application app = ContentTestSupport.initApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        Media media = new Media();
        media.video = folder.newFile("sea.mp4").getPath();
        media.photo = folder.newFile("sun.jpg").getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(media.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(media.video), MediaFormat.createVideoFormat("video/avc", 1280, 720), new byte[0]);

        Activity home = Robolectric.buildActivity(imovieprofreeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        ClickUtils.lastClickTime = 0;
        home.findViewById(R.id.homepage_create).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();

        AddiMovieActivity picker = Robolectric.buildActivity(AddiMovieActivity.class, pick).setup().get();
        idleUntil(() -> picker.videoAlbums.size() > 0 && picker.imageAlbums.size() > 0);
        for (int tab = 0; tab < 2; tab++) {
            picker.viewPager.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = ((ShowResourceFragment) picker.fragments.get(tab)).rvShowResource;
            grid.measure(1080, 1920);
            grid.layout(0, 0, 1080, 1920);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        assertEquals(2, picker.selectedResources.size());

        ClickUtils.lastClickTime = 0;
        picker.btnResourceAdd.performClick();
        idleUntil(picker::isFinishing);

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), editor.getComponent().getClassName());
        String id = editor.getStringExtra("extra_project_id");
        assertTrue(new File(ProjectManager.projectDir, id + File.separator + id + ".nledata").isFile());
        assertEquals(2, ResourceManager.obtainImporter().getMediaList().size()); // the editor imports these
    }
}
