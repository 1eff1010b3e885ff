/*
 * Starts a real download of a template package from a local content server through
 * TemplateManager, then polls the shared DownloadManager record for that URL until it reaches the
 * wanted status. setUp must run first: it initialises the app context and starts the server, and
 * each URL is built from the server's base URL. The finished file is compared with the server's
 * own copy under its default root. The server is stopped after every test.
 */
package app.templates.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;

import app.base.AppContextProvider;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalContentServer;

/** A template package downloads through TemplateManager into the template folder; a missing one fails. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadTest {
    private LocalContentServer server;

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(ApplicationProvider.<Application>getApplicationContext());
        server = new LocalContentServer(LocalContentServer.defaultRoot()).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 rounds, 25 ms apart, so about 5 s in all. Each round first drains the main
     * looper so callbacks posted there by the download run, then reads the progress record keyed
     * by the URL. A missing record or one with another status keeps the loop going, and running
     * out of rounds fails with the URL and wanted status.
     */
    private Progress await(String url, int status) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Progress progress = DownloadManager.getInstance().get(url);
            if (progress != null && progress.status == status) {
                return progress;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("download of " + url + " never reached status " + status);
    }

    @Test
    public void templatePackageDownloadsIntoTheTemplateFolder() throws Exception {
        String url = server.baseUrl() + "files/tpl_birthday.zip";
        TemplateManager.startDownload(url);
        Progress progress = await(url, Progress.FINISH);

        // A finished download reports its fraction as exactly 1.
        assertEquals(1f, progress.fraction, 0f);
        File file = new File(TemplateManager.localFilePath("local", url));
        assertTrue(file.isFile());
        // A length equal to the server's source file shows the whole package was written, not part
        // of it.
        assertEquals(new File(LocalContentServer.defaultRoot(), "files/tpl_birthday.zip").length(), file.length());
        assertTrue(TemplateManager.isDownloaded(url));
    }

    @Test
    public void missingTemplatePackageEndsInError() throws Exception {
        // The server has no file under this name, so the download must end in ERROR with its
        // exception recorded.
        String url = server.baseUrl() + "files/no_such_template.zip";
        TemplateManager.startDownload(url);
        Progress progress = await(url, Progress.ERROR);

        assertNotNull(progress.exception);
        assertFalse(TemplateManager.isDownloaded(url));
    }
}
