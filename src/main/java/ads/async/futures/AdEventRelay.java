/*
 * Relays ad lifecycle, load, native and display events to listeners held in atomic references,
 * always using the topmost relay of a parent chain. copyOf makes a child relay that shares the
 * delegate and points at its source as parent, so every event method, and release, first walks up
 * the parent links and then dispatches from the root's references. Listeners set on a child are
 * therefore never reached by these methods. setParent must receive an AdEventRelay, and the chain
 * must not loop, or the upward walk never ends.
 */
package ads.async.futures;

import java.util.concurrent.atomic.AtomicReference;

import ads.client.AdLifecycleListener;

import net.weldelin.add.gym.internal.ads.zzva;

public final class AdEventRelay implements AdLifecycleListener, NativeEventListener, AdEventHandler, Chainable{
    public final RelayDelegate delegate;
    /**
     * Each listener slot is an AtomicReference, so a setter on one thread and a dispatch on
     * another see a consistent value without extra locking.
     */
    public final AtomicReference<AdLoadListener> loadListener = new AtomicReference<>();
    public final AtomicReference<AdDisplayListener> displayListener = new AtomicReference<>();
    public final AtomicReference<AdStateListener> stateListener = new AtomicReference<>();
    public final AtomicReference<AdEventHandler> adListener = new AtomicReference<>();
    public final AtomicReference<AdLifecycleListener> lifecycleListener = new AtomicReference<>();
    public AdEventRelay parent = null;

    public AdEventRelay(RelayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Releases the root's delegate first, then notifies the root's display listener and then its
     * state listener, in that order.
     */
    public final void release() {
        // events are always delivered through the root of the parent chain
        var parent = this;
        while (parent.parent!=null){
            parent = parent.parent;
        }
        parent.delegate.release();
        ListenerDispatcher.dispatch(parent.displayListener, AdDisplayListener::onDisplayReleased);
        ListenerDispatcher.dispatch(parent.stateListener, AdStateListener::onStateReleased);
    }

    @Override
    public final void setParent(Chainable responseInfoProvider) {
        // The cast throws ClassCastException for any Chainable that is not an AdEventRelay.
        parent = (AdEventRelay) responseInfoProvider;
    }

    /**
     * Shown, pause and resume events are accepted but not forwarded to any listener.
     */
    @Override
    public final void onShown() {
    }
    @Override
    public final void onHidden() {
        var parent = this;
        while (parent.parent !=null){
            parent = parent.parent;
        }
        ListenerDispatcher.dispatch(parent.lifecycleListener, AdLifecycleListener::onHidden);
    }
    /**
     * An ad event reaches two listeners on the root: the ad handler first, then the state
     * listener.
     */
    @Override
    public final void onAdEvent() {
        var parent = this;
        while (parent.parent !=null){
            parent = parent.parent;
        }
        ListenerDispatcher.dispatch(parent.adListener, AdEventHandler::onAdEvent);
        ListenerDispatcher.dispatch(parent.stateListener, AdStateListener::onStateEvent);
    }
    @Override
    public final void onPause() {
    }

    public final void setLoadListener(final AdLoadListener listener) {
        loadListener.set(listener);
    }

    public final void setDisplayListener(final AdDisplayListener listener) {
        displayListener.set(listener);
    }
    public final void setStateListener(final AdStateListener listener) {
        stateListener.set(listener);
    }

    public final void setAdListener(final AdEventHandler listener) {
        adListener.set(listener);
    }

    public final void setLifecycleListener(final AdLifecycleListener listener) {
        lifecycleListener.set(listener);
    }

    @Override
    public final void onResume() {
    }

    public final void dispatchLoadEvent(AdLoadEvent p) {
        var parent = this;
        while (parent.parent !=null){
            parent = parent.parent;
        }
        ListenerDispatcher.dispatch(parent.loadListener, new LoadEventDispatch(p));
    }

    /**
     * Each native event makes two dispatches to the same load listener, NativeEventDispatch
     * followed by NativeEventFollowUp.
     */
    @Override
    public final void onNativeEvent(zzva adEventListener) {
        var parent = this;
        while (parent.parent !=null){
            parent = parent.parent;
        }

        ListenerDispatcher.dispatch(parent.loadListener, new NativeEventDispatch(adEventListener));
        ListenerDispatcher.dispatch(parent.loadListener, new NativeEventFollowUp(adEventListener));
    }

    /**
     * The copy shares from's delegate, but release on the copy acts on the delegate of the root of
     * from's chain.
     */
    public final static AdEventRelay copyOf(final AdEventRelay from){
        final var out = new AdEventRelay(from.delegate);
        out.setParent(from);
        return out;
    }
}
