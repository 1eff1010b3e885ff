/*
 * Keeps a reference to the AdManager and offers a hook for a selected native ad, whose body does
 * nothing.
 */
package app.ad.load;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdItemListener {
    private final AdManager manager;

    AdItemListener(AdManager manager) {
        this.manager = manager;
    }

    public void onAdItemSelected(UnifiedNativeAd ad) {

    }
}
