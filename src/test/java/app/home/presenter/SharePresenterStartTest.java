package app.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.template.mvp.ShareView;
import ui.base.BasePresenter;

/**
 * J21: sharing the exported video hands the chooser a content Uri from the app's FileProvider; a
 * target app that is not installed gets no intent. Looked up by name, so it runs once the share
 * presenter is in the build (skipped before).
 */
@RunWith(RobolectricTestRunner.class)
public class SharePresenterStartTest {
    final List<Intent> opened = new ArrayList<>();
    Object presenter;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        Class<?> cls;
        try {
            cls = Class.forName("app.home.presenter.SharePresenter");
        } catch (ClassNotFoundException | LinkageError e) {
            cls = null;
        }
        assertTrue("the share presenter is not yet in the build", cls != null);
        presenter = cls.getDeclaredConstructor().newInstance();
        ((BasePresenter<ShareView>) presenter).attachView(opened::add);
    }

    @Test
    public void theVideoGoesToTheChooserThroughTheFileProvider() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/export.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();

        presenter.getClass().getMethod("shareToDefault", String.class).invoke(presenter, video.getPath());

        assertEquals(1, opened.size());
        Intent chooser = opened.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.iosclip.galrono.movieapple.videostar.imoviemaker.phone.fileProvider", uri.getAuthority());
    }

    @Test
    public void aTargetAppThatIsNotInstalledGetsNoIntent() throws Exception {
        presenter.getClass().getMethod("shareToWhatsApp", String.class).invoke(presenter, "/sdcard/Movies/export.mp4");
        assertTrue(opened.isEmpty());
    }
}
