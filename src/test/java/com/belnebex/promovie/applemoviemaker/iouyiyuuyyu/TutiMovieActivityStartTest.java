package com.belnebex.promovie.applemoviemaker.iouyiyuuyyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;

import app.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J32: the tutorials screen lists its six tutorial videos; contact needs a mail app, back closes. */
@RunWith(RobolectricTestRunner.class)
public class TutiMovieActivityStartTest {

    @Before
    public void initAppContext() {
        // what AppleiMovieApp.onCreate does first
        AppContext.getInstance().init((Application) ApplicationProvider.getApplicationContext());
    }

    @Test
    public void listsTheTutorialVideosInOrderAndBackCloses() {
        TutiMovieActivity activity = Robolectric.buildActivity(TutiMovieActivity.class).setup().get();

        assertEquals(6, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("edit_trim.mp4", activity.tutorials.get(0).getVideoPath());
        assertEquals("pre_clip.mp4", activity.tutorials.get(5).getVideoPath());
        assertEquals(activity.getString(R.string.tutorial_title_drag), activity.tutorials.get(1).getTitle());

        // no mail app on the device: the feedback mail can't open, so the screen stays
        activity.findViewById(R.id.btn_contact_us).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.im_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
