/*
 * Holds the view, session, slot and flags for one ad overlay and answers queries about them,
 * passing playback questions and events to the AdSession. Every session-based method copes with a
 * null session by returning false or dropping the event. The media content starts null and is
 * filled in later through setMediaContent.
 */
package ads.async.futures;

import android.view.View;

public final class AdOverlayController extends AdControllerBase {
    public final View anchorView;
    public final AdSession adSession;
    public final TimestampListener listener;
    public final boolean clickable;
    public final boolean muted;
    public final AdSlotSize slotSize;
    public final int slotIndex;
    /**
     * Only mutable field; null until setMediaContent is called.
     */
    public MediaContent mediaContent;

    public AdOverlayController(AdSessionParams params, View view, AdSession session, AdSlotSize size, int index, boolean clickable, boolean muted, TimestampListener listener) {
        super(params);
        this.anchorView = view;
        this.adSession = session;
        this.slotSize = size;
        this.slotIndex = index;
        this.clickable = clickable;
        this.muted = muted;
        this.listener = listener;
    }

    public final void dispatchEvent(AdEvent event) {
        AdSession session = this.adSession;
        if (session != null) {
            session.onEvent(event);
        }
    }

    public final boolean isSessionReady() {
        AdSession session = this.adSession;
        // Checks both the session and its playback state for null before asking isReady, so a
        // session without playback state reports not ready.
        return session != null && session.getPlaybackState() != null && this.adSession.getPlaybackState().isReady();
    }

    public final int getSlotIndex() {
        return this.slotIndex;
    }

    public final boolean isClickable() {
        return this.clickable;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final AdSlotSize getSize() {
        // Picks the size from the base class's adResponse.sizes, with the configured slotSize as
        // input, so the result can differ from slotSize itself.
        return SizeSelector.select(adResponse.sizes, this.slotSize);
    }

    public final View getAnchorView() {
        return this.anchorView;
    }

    public final boolean isSessionPlaying() {
        AdSession session = this.adSession;
        return session != null && session.isPlaying();
    }

    public final MediaContent getMediaContent() {
        return this.mediaContent;
    }

    public final void setMediaContent(MediaContent content) {
        this.mediaContent = content;
    }

    public final void notifyTimestamp(long timestamp) {
        this.listener.onTimestamp(timestamp);
    }
}
