/*
 * Adapts an AdVideoInfo to VideoControllerSource by returning its video controller binder; an
 * AdapterException from the source propagates to the caller.
 */
package ads.async.futures;

public final class VideoControllerAdapter implements VideoControllerSource {
    public final AdVideoInfo source;

    public VideoControllerAdapter(final AdVideoInfo source) {
        this.source = source;
    }

    public static VideoControllerSource of(final AdVideoInfo source) {
        return new VideoControllerAdapter(source);
    }

    @Override
    public final VideoControllerBinder getVideoController() throws AdapterException {
        return this.source.getVideoControllerBinder();
    }
}
