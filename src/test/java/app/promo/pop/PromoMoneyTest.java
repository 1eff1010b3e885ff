package app.promo.pop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.util2.PrefsUtils;

/** J28: when a pop-up offer may show again (its interval in hours and its number of showings). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoMoneyTest {
    private PromotionConfig config;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        config = new Gson().fromJson("{\"id\":41,\"remaining_seconds\":3600,\"show_pages\":[2],"
                + "\"pop_config\":{\"pop_type\":1,\"pop_times\":1,\"pop_frequency\":24}}", PromotionConfig.class);
        PrefsUtils.putString("promotion_id_41", "");
    }

    @Test
    public void anOfferShowsOncePerIntervalAndStopsAfterItsShowings() {
        PromoManager manager = PromoManager.getInstance();
        assertTrue(manager.isPopEligible(config));

        manager.recordClick(config, System.currentTimeMillis());
        assertFalse(manager.isPopEligible(config));

        manager.recordClick(config, System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        assertFalse(manager.isPopEligible(config));
    }

    @Test
    public void anEndedOfferNeverShows() {
        config.remaining_seconds = 0;
        assertFalse(PromoManager.getInstance().isPopEligible(config));
        assertFalse(PromoManager.getInstance().isConfigValid(config));
    }
}
