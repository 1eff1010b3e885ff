/*
 * Shows a mediation adapter's ad, choosing the legacy or regular show call by a flag fixed at
 * construction. Any failure becomes an AdShowException. After a successful show it may notify the
 * listener.
 */
package ads.async.futures;

import android.content.Context;

public final class AdapterPresenter implements AdShower {
    public final boolean legacyMode;
    public final MediationAdapter adapter;
    public final AdapterResponse adapterWrapper;
    public ShowListener listener;

    public AdapterPresenter(final AdapterResponse adapterWrapper, final MediationAdapter adapter, final boolean legacyMode) {
        this.listener = null;
        this.adapterWrapper = adapterWrapper;
        this.adapter = adapter;
        this.legacyMode = legacyMode;
    }

    public final void setListener(final ShowListener listener) {
        this.listener = listener;
    }

    @Override
    public final void show(final boolean option, final Context context) throws AdShowException {
        boolean shown = false;
        try {
            // Both calls wrap the Android context before passing it to the adapter.
            if (this.legacyMode) {
                shown = this.adapter.showInLegacyMode(ads.wrapper.ObjectWrappers.wrap(context));
            }
            else {
                shown = this.adapter.showAd(ads.wrapper.ObjectWrappers.wrap(context));
            }
        }
        catch (Throwable t) {
            throw new AdShowException(t);
        }
        if (shown) {
            // A successful show with no listener set returns without notifying anyone.
            if (this.listener == null) {
                return;
            }
            // Notifies only when the SKIP_SHOW_NOTIFICATION flag is false and renderMode is
            // exactly 2; with renderMode 1 the ad shows but notifyShown is not called.
            if (!FlagRegistry.getInstance().<Boolean>get(AdFlags.SKIP_SHOW_NOTIFICATION) && this.adapterWrapper.renderMode == 2) {
                this.listener.notifyShown();
            }
            return;
        }
        // Reached only when the adapter returned false.
        throw new AdShowException("Adapter failed to show.");
    }
}
