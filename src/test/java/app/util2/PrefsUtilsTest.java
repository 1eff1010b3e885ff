/*
 * Checks PrefsUtils' typed put and get helpers. setUp initialises AppContextProvider first, and
 * the helpers need it before any call. One test writes a boolean, an int and a string, reads them
 * back, and reads a long that was never written. The other writes a long and reads it straight
 * from the SharedPreferences file named by FILE_NAME.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsUtilsTest {

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void putStoresEachValueUnderItsOwnTypeAndGettersFallBackToDefaults() {
        // SubscribeDialog stores the free-gift flag with put(key, true); TemplateBanner reads it with getBoolean.
        assertFalse(PrefsUtils.getBoolean("template_study_get_free", false));
        PrefsUtils.put("template_study_get_free", true);
        PrefsUtils.put("nle_copy_status", 1077);
        PrefsUtils.put("pro_vip_valid_subs_sku", "{\"sku\":\"x\"}");

        assertTrue(PrefsUtils.getBoolean("template_study_get_free", false));
        assertEquals(1077, PrefsUtils.getInt("nle_copy_status", 0));
        assertEquals("{\"sku\":\"x\"}", PrefsUtils.getString("pro_vip_valid_subs_sku", null));
        // A key that was never written falls back to the supplied default of 0.
        assertEquals(0L, PrefsUtils.getLong("freeRemoveWatermarkTime", 0L));
    }

    @Test
    public void valuesLiveInTheSharedSettingsFile() {
        PrefsUtils.putLong("pro_vip_expire_time", 1234L);
        Context context = RuntimeEnvironment.getApplication();
        // Reading through the platform's SharedPreferences under FILE_NAME shows that putLong
        // writes to that file.
        assertEquals(1234L, context.getSharedPreferences(PrefsUtils.FILE_NAME, Context.MODE_PRIVATE)
                .getLong("pro_vip_expire_time", 0L));
    }
}
