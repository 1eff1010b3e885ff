package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf;

import static org.junit.Assert.assertEquals;
import static server.ContentTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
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

/** J22: the catalogue lists the server's templates; the preview screen downloads one, installs it under templates/ and opens the picker on it. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesPreviewContentTest {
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
        ClickUtils.lastClickTime = 0;
    }


    @Test
    public void templateDownloadsInstallsAndOpensThePicker() throws Exception {
        iMoviedfgdfMainActivity catalogue = Robolectric.buildActivity(iMoviedfgdfMainActivity.class).setup().get();
        idleUntil(() -> catalogue.pagerAdapter.getCount() == 2);
        TemplatesMainPagerFragment life = (TemplatesMainPagerFragment) catalogue.getSupportFragmentManager().getFragments().get(0);
        idleUntil(() -> life.covers.size() == 1);
        RecyclerView grid = life.listView;
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_temp_content).performClick();
        Intent preview = shadowOf(catalogue).getNextStartedActivity();

        PrefsUtils.putBoolean("temp_wifi_confirm", true); // mobile data was allowed for templates before
        TemplatesiMovieActivity screen = Robolectric.buildActivity(TemplatesiMovieActivity.class, preview).setup().get();
        screen.rlSelected.performClick();
        File installed = new File(TemplateManager.templatesDir, "tpl_birthday/template.json");
        idleUntil(installed::isFile);
        assertEquals(screen.getString(R.string.template_selected), screen.tvStateSelected.getText().toString());

        screen.lastClickTime = 0;
        ClickUtils.lastClickTime = 0;
        screen.rlSelected.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer re-enable clicks for later tests
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddiMovieActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(6, picker.getIntExtra("add_resource_from", 0));
        assertEquals(TemplateManager.templatesDir + "tpl_birthday", picker.getStringExtra("add_resource_template_path"));
    }
}
