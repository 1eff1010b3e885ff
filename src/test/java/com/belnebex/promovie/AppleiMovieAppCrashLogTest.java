/*
 * Looks up the app class by reflection and calls its static writeCrashLog with the current thread
 * and an exception that has a cause. It then checks the text of the file that call writes. The app
 * context must be initialised first, because the log's folder comes from StorageDirs.cacheDir().
 */
package com.belnebex.promovie;

import static org.junit.Assert.assertTrue;


import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.AppContextProvider;
import app.config.StorageDirs;

/**
 * An uncaught exception is written to crash.log in StorageDirs' cache folder. The app class
 * is looked up by name, so this runs once the start classes are in the build (skipped before).
 */
@RunWith(RobolectricTestRunner.class)
public class AppleiMovieAppCrashLogTest {

    @Test
    public void anUncaughtExceptionIsWrittenToCrashLog() throws Exception {
        Class<?> app;
        try {
            app = Class.forName("com.belnebex.promovie.AppleiMovieApp");
        } catch (ClassNotFoundException e) {
            app = null;
        }
        assertTrue("AppleiMovieApp is not yet in the build", app != null);
        AppContextProvider.init((Application) ApplicationProvider.getApplicationContext());
        File log = new File(StorageDirs.cacheDir(), "crash.log");
        // An earlier log is removed so the checks read only this call's output.
        log.delete();

        // A null receiver works because writeCrashLog is static; an exception thrown inside it
        // comes out as an InvocationTargetException.
        app.getMethod("writeCrashLog", Thread.class, Throwable.class)
                .invoke(null, Thread.currentThread(), new IllegalStateException("boom", new RuntimeException("cause")));

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("thread:" + Thread.currentThread().getName() + "\n"));
        assertTrue(text, text.contains("version:538\n"));
        // Each throwable in the cause chain shows as its class and message on its own line, the
        // outer one first.
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom\njava.lang.RuntimeException: cause\n"));
        // The stack lines include this test's frames, since the exception was created here.
        assertTrue(text, text.contains("\tat com.belnebex.promovie.AppleiMovieAppCrashLogTest"));
    }
}
