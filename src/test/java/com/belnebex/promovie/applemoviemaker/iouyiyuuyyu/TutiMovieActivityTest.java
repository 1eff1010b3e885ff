/*
 * Builds the tutorials activity with Robolectric to check its list and contact button, then plays
 * the first row's video. The app context is initialised before each test. The contact test
 * registers an activity that accepts SENDTO mailto intents, so the click resolves to something.
 * The playback test lays the list out, fires the surface callbacks by hand and idles the looper so
 * the row's player starts.
 */
package com.belnebex.promovie.applemoviemaker.iouyiyuuyyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;

import app.core.AppContext;
import app.tutorial.TutorialViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The tutorials screen lists its six tutorial videos; contact opens the mail app in its place. */
@RunWith(RobolectricTestRunner.class)
public class TutiMovieActivityTest {

    @Before
    public void initAppContext() {
        // what AppleiMovieApp.onCreate does first
        AppContext.getInstance().init((Application) ApplicationProvider.getApplicationContext());
    }

    @Test
    public void listsTheTutorialVideosInOrderAndContactOpensTheMail() {
        TutiMovieActivity activity = Robolectric.buildActivity(TutiMovieActivity.class).setup().get();

        // Six rows; the first and last video paths and the second row's title pin the order.
        assertEquals(6, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("edit_trim.mp4", activity.tutorials.get(0).getVideoPath());
        assertEquals("pre_clip.mp4", activity.tutorials.get(5).getVideoPath());
        assertEquals(activity.getString(R.string.tutorial_title_drag), activity.tutorials.get(1).getTitle());

        // contact opens the device's mail app on the feedback address
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The activity plus a SENDTO filter with the default category and mailto scheme lets
        // intent resolution on the shadow package manager find a mail app.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        activity.findViewById(R.id.btn_contact_us).performClick();
        // Only the action is checked, not the recipient or subject.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing()); // the screen gives way to the mail
    }

    @Test
    public void aTutorialRowPlaysItsVideoOnceItsSurfaceExists() {
        // the media stand-in plays every data source as a 3 s clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        TutiMovieActivity activity = Robolectric.buildActivity(TutiMovieActivity.class).setup().get();
        // Exact 1080 by 1920 specs give the list room to bind row 0; without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        TutorialViewHolder row = (TutorialViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);

        SurfaceHolder surface = row.surfaceView.getHolder();
        // The shadow never creates a real surface, so each registered callback is sent
        // surfaceCreated by hand; the row's player starts from that callback.
        for (SurfaceHolder.Callback callback : shadowOf(row.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // Runs work posted to the main looper after surfaceCreated, before the player state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(row.player.isPlaying());
        assertTrue(row.player.isLooping());
    }
}
