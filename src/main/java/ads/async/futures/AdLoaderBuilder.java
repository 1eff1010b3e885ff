/*
 * Builds a loader that keeps only the ad listener. Every other setter takes its argument and
 * stores nothing. buildAdLoader hands this builder to a new StubAdLoader. The static getAdListener
 * gives access to the stored listener.
 */
package ads.async.futures;

import net.weldelin.add.gym.ads.formats.PublisherAdViewOptions;
import net.weldelin.add.gym.internal.ads.zzadu;
import net.weldelin.add.gym.internal.ads.zzajc;
import net.weldelin.add.gym.internal.ads.zzvn;

public final class AdLoaderBuilder extends AdLoaderBuilderStub {
    /**
     * Null until setAdListener runs; a later call replaces the earlier listener.
     */
    public IAdListener delegate;

    /**
     * Static accessor for the listener field, so code holding only the builder can read it; it
     * returns null if no listener was set.
     */
    public static IAdListener getAdListener(final AdLoaderBuilder builder) {
        return builder.delegate;
    }

    /**
     * Like every setter here except setAdListener, this leaves the builder unchanged.
     */
    @Override
    public final void setAdMetadataListener(final AdMetadataListener adMetadataListener) {
    }

    @Override
    public final void setUnifiedListener(final UnifiedLoadListener listener) {
    }

    @Override
    public final void setMediaListener(final MediaLoadListener listener) {
    }

    @Override
    public final void setAttachment(final LoaderAttachment attachment) {
    }

    @Override
    public final void setPublisherAdViewOptions(final PublisherAdViewOptions publisherAdViewOptions) {
    }

    @Override
    public final void setAdRequestListener(final AdRequestListener adRequestListener, final zzvn requestConfig) {
    }

    @Override
    public final void setAdListener(final IAdListener adListener) {
        this.delegate = adListener;
    }

    @Override
    public final void setSecondaryListener(final SecondaryLoadListener listener) {
    }

    @Override
    public final void setFormatOptions(final zzadu formatOptions) {
    }

    @Override
    public final void setMediaOptions(final zzajc mediaOptions) {
    }

    @Override
    public final void addKeyedListeners(final String s, final KeyedLoadListener loadListener, final KeyedClickListener clickListener) {
    }

    @Override
    public final AdLoaderInterface buildAdLoader() {
        // Each call returns a new loader over this same builder, with null as the second argument.
        return new StubAdLoader(this, null);
    }
}
