/*
 * Runs the template flow end to end against a local content server, once per catalogue tab. For
 * each tab it opens the first grid cover and builds the preview screen from the intent that tap
 * started. It taps select once to download and install the template, and again to start the
 * picker, whose extras and slot count it checks. The arrays indexed by tab line up, so tab 0
 * expects tpl_birthday with 3 slots and tab 1 expects tpl_trip with 4. The static
 * ClickUtils.lastClickTime debounce is shared state, so it is reset before every tap that has to
 * count and after each test.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf;

import static org.junit.Assert.assertEquals;
import static server.ContentTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.TemplatesMainPagerFragment;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentTestSupport;

import app.templates.util.TemplateManager;
import app.util.ClickUtils;
import app.util2.PrefsUtils;
import server.LocalContentServer;

/** Each catalogue category lists a server template; the preview screen downloads it, installs it under templates/ and opens the picker on its slots. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesPreviewTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    private LocalContentServer server;

    @Before
    public void setUp() throws Exception {
        Application app = ContentTestSupport.initApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = ContentTestSupport.startMarketServer();
    }

    @After
    public void tearDown() {
        ContentTestSupport.stopMarketServer(server);
        // The field is static, so a tap time left from this test would debounce the next test's
        // first tap.
        ClickUtils.lastClickTime = 0;
    }


    @Test
    public void eachCategoryListsATemplateThatDownloadsAndOpensThePickerOnItsSlots() throws Exception {
        PrefsUtils.putBoolean("temp_wifi_confirm", true); // mobile data was allowed for templates before
        PrefsUtils.putBoolean("template_guide_v505_step1", true); // the picker's first-visit guide was seen
        PrefsUtils.putBoolean("template_guide_v505_step2", true);
        iMoviedfgdfMainActivity catalogue = Robolectric.buildActivity(iMoviedfgdfMainActivity.class).setup().get();
        // The pager fills from the server off the main thread, so tabs are selected only once both
        // pages exist.
        idleUntil(() -> catalogue.pagerAdapter.getCount() == 2);
        String[] templates = {"tpl_birthday", "tpl_trip"};
        String[] titles = {"Birthday", "Road trip"}; // the server's names for them
        int[] slots = {3, 4};
        int[] listed = {2, 1}; // Event (12): the birthday and the party (cid "12,13"); Life (3): the trip alone
        for (int tab = 0; tab < 2; tab++) {
            catalogue.tabLayout.getTabAt(tab).select();
            // Idling lets the tab switch attach its fragment before the fragment list is read.
            shadowOf(Looper.getMainLooper()).idle();
            // This relies on the fragment list being in tab order.
            TemplatesMainPagerFragment page = (TemplatesMainPagerFragment) catalogue.getSupportFragmentManager().getFragments().get(tab);
            idleUntil(() -> !page.covers.isEmpty());
            assertEquals(listed[tab], page.covers.size());
            RecyclerView grid = page.listView;
            // Robolectric lays out nothing on its own, and without this measure and layout the
            // holder for position 0 would be null.
            grid.measure(1080, 1920);
            grid.layout(0, 0, 1080, 1920);
            ClickUtils.lastClickTime = 0;
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_temp_content).performClick();
            // The tap only records the intent, so the test builds the preview activity from it
            // itself.
            Intent preview = shadowOf(catalogue).getNextStartedActivity();

            TemplatesiMovieActivity screen = Robolectric.buildActivity(TemplatesiMovieActivity.class, preview).setup().get();
            screen.rlSelected.performClick();
            // Installed means, for tab 0, templates/tpl_birthday/tpl_birthday.project exists.
            File installed = new File(TemplateManager.templatesDir, templates[tab] + "/" + templates[tab] + ".project");
            idleUntil(installed::isFile);
            assertEquals(screen.getString(R.string.template_selected), screen.tvStateSelected.getText().toString());

            // Both the screen's own timer and the shared one are cleared so the second tap is not
            // dropped.
            screen.lastClickTime = 0;
            ClickUtils.lastClickTime = 0;
            screen.rlSelected.performClick();
            shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer re-enable clicks for later tests
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(6, intent.getIntExtra("add_resource_from", 0));
            // The path is plain concatenation, so it carries whatever separator templatesDir ends
            // with.
            assertEquals(TemplateManager.templatesDir + templates[tab], intent.getStringExtra("add_resource_template_path"));
            assertEquals(titles[tab], intent.getStringExtra("add_resource_template_name")); // the page's title, passed on
            AddiMovieActivity picker = Robolectric.buildActivity(AddiMovieActivity.class, intent).setup().get();
            // This is copied to a local so the lambda below can capture it.
            int count = slots[tab];
            idleUntil(() -> picker.templateClips.size() == count); // the downloaded package's slots
        }
    }
}
