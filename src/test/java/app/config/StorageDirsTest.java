/*
 * Robolectric tests that StorageDirs places its folders under the app's external files and cache
 * directories, creates them on request, and names transcode and compress outputs from a key.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.base.AppContextProvider;

/**
 * Uses a plain Application, which setUp hands to AppContextProvider before any StorageDirs call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageDirsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextProvider.init((Application) context);
    }

    @Test
    public void workFoldersAreCreatedInsideTheAppsOwnStorage() {
        File files = context.getExternalFilesDir(null);
        File cache = context.getExternalCacheDir();

        // projectDir returns a String while fontsDir and cacheDir return a File, so the strings
        // are wrapped in File before comparing.
        File projects = new File(StorageDirs.projectDir());
        assertEquals(new File(files, "projects"), projects);
        // isDirectory after the call shows that the accessor creates the folder, not just names
        // it.
        assertTrue(projects.isDirectory());
        assertEquals(new File(new File(files, "resources"), "fonts"), StorageDirs.fontsDir());
        assertTrue(StorageDirs.fontsDir().isDirectory());
        assertTrue(new File(StorageDirs.extractAudioDir()).isDirectory());
        assertEquals(cache, StorageDirs.cacheDir());
        assertEquals(new File(cache, "templates"), StorageDirs.templatesCacheDir());
    }

    @Test
    public void transcodeOutputsAreNamedFromTheKeyInTheirCacheFolders() {
        // transcodedVideoPath appends .mp4 to the key, while compressedImagePath keeps the name as
        // given.
        assertEquals(new File(StorageDirs.transcodeDir(), "abc.mp4").getPath(), StorageDirs.transcodedVideoPath("abc"));
        assertEquals(new File(StorageDirs.compressDir(), "img.jpg").getPath(), StorageDirs.compressedImagePath("img.jpg"));
        assertTrue(StorageDirs.transcodeDir().getPath().startsWith(StorageDirs.cacheDir().getPath()));
    }
}
