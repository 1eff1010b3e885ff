/*
 * Turns an ad load failure into an error built by the factory from the stored request, a null
 * middle argument and the slot id, then passes it to the error sink; the incoming parcel is not
 * read.
 */
package ads.async.futures;

import net.weldelin.add.gym.internal.ads.AdErrorParcel;

public final class AdLoadCallback implements Callback {
    public final AdRequestInfo adRequest;
    public final ErrorSink listener;
    public final ErrorFactory factory;
    public final AdSlot adSlot;

    public AdLoadCallback(AdRequestInfo adRequest, ErrorSink listener, ErrorFactory factory) {
        this.adRequest = adRequest;
        this.listener = listener;
        this.factory = factory;
        // Read once at construction, so a request without slotInfo fails here rather than when a
        // load fails.
        this.adSlot = adRequest.slotInfo.slot;
    }

    @Override
    public final void onAdLoadFailed(AdErrorParcel error) {
        listener.accept(factory.create(adRequest, null, adSlot.slotId));
    }
}
