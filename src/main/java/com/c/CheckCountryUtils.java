/*
 * Finds the country with a fallback chain, each step tried only while the code is still empty. The
 * result is lowercased, and an empty string is returned when every source fails.
 */
package com.c;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country as a lowercase ISO code: from the SIM, else the network, else the locale.
 */
public class CheckCountryUtils {
    public static String getDeviceCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (tm != null) {
            code = tm.getSimCountryIso();
            // CDMA phones skip the network value and go straight to the locale.
            if (TextUtils.isEmpty(code) && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) code = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(code)) code = Locale.getDefault().getCountry();
        // For example, a SIM code of "US" gives "us". Locale.US keeps the lowercasing independent
        // of the device language.
        return code == null ? "" : code.toLowerCase(Locale.US);
    }
}
