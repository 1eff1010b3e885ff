/*
 * Tests RatingManager's rating dialog over a plain activity under Robolectric. setUp empties
 * rating_show_record, the stored record of showings, so each test starts at a first showing. Stars
 * are chosen by touching the RatingBar at a fraction of its width, after the main looper has run
 * long enough for the dialog to lay out. Results are read back from the record, the dialog's views
 * and the intents the activity started.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.util2.PrefsUtils;

/** The rating dialog, at most twice and 48 h apart, and never again once the user rated; five stars open the app's store page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingTest {
    /**
     * A bare activity built fresh for each test. The dialog shows over it, and its started intents
     * are inspected.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.putString("rating_show_record", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aFourStarRatingAsksForFeedbackAndEndsTheRating() {
        assertTrue(RatingManager.getInstance().showRating(activity, false));
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // 0.7 of the width lands on the fourth of five stars, which span 0.6 to 0.8.
        tapStars(dialog, 0.7f); // the fourth star

        // Four stars reveals the feedback layout and closes the record, so a second showRating
        // refuses.
        assertEquals(View.VISIBLE, dialog.confirmLayout.getVisibility());
        assertFalse(RatingManager.getInstance().loadRecord().isOpen());
        assertFalse(RatingManager.getInstance().showRating(activity, false));
    }

    @Test
    public void fiveStarsOpenTheAppsOwnStorePage() {
        // the device's store app, which shows store pages
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // Registers an activity in the store package that handles https ACTION_VIEW, so the
        // five-star intent, which is pinned to that package, can resolve.
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, pages);
        assertTrue(RatingManager.getInstance().showRating(activity, false));

        // 0.99 of the width lands on the fifth star.
        tapStars((RatingDialog) ShadowDialog.getLatestDialog(), 0.99f);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", opened.getPackage());
        // The id query parameter of the page's URL is this app's package name.
        assertEquals(activity.getPackageName(), opened.getData().getQueryParameter("id"));
    }

    @Test
    public void backOpensTheRouteOnceAndClosesTheDialog() {
        // Route 0 is the route that leads to home, as the last assertion checks.
        assertTrue(RatingManager.getInstance().showRatingWithRoute(activity, false, 0));
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();

        // A single back key-down both dismisses the dialog and starts the route.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertFalse(dialog.isShowing());
        assertEquals(imovieprofreeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger on the stars at fraction of their width, once the dialog is laid out. */
    private static void tapStars(RatingDialog dialog, float fraction) {
        // Idling 100 ms first gives the dialog's views a width and height to touch.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        RatingBar stars = dialog.ratingBar;
        // x is the left padding plus the fraction of the inner width. For example, an inner width
        // of 500, padding 20 and fraction 0.7 give x = 370. y is half the height.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * fraction, y = stars.getHeight() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // 600 ms lets any delayed reaction to the rating run before the caller checks.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void theDialogWaits48HoursBetweenShowings() {
        assertTrue(RatingManager.getInstance().showRating(activity, false));
        ShadowDialog.getLatestDialog().dismiss();

        // Right after one showing the 48-hour gap has not passed, and the record counts that one
        // showing.
        assertFalse(RatingManager.getInstance().shouldShowRating(false));
        assertEquals(1, RatingManager.getInstance().loadRecord().getCount());
    }
}
