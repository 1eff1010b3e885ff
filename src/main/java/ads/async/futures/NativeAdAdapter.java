/*
 * Exposes a remote NativeAdDelegate through the NativeAppAd API. The images list and the main
 * image are fetched once in the constructor and wrapped in local NativeAdImageWrapper objects.
 * Text fields, rating, price, icon and video controller are instead read from the delegate on each
 * call. Every remote call catches RemoteException, logs it and falls back to null, or to the
 * images collected so far, so that exception never reaches callers.
 */
package ads.async.futures;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import ads.api.VideoController;
import ads.api.formats.NativeAd;
import ads.api.formats.NativeAppAd;

public final class NativeAdAdapter extends NativeAppAd {
    /**
     * Kept so that the getters can query it live on each access.
     */
    public final NativeAdDelegate delegate;
    public final NativeAdImageWrapper mainImage;
    /**
     * Filled only by the constructor; getImages hands out this same mutable list.
     */
    public final List<NativeAd.Image> nativeImages = new ArrayList();
    /**
     * A single controller per ad; getVideoController rebinds it rather than creating a new one.
     */
    public final VideoController videoController = new VideoController();

    public NativeAdAdapter(NativeAdDelegate decideWatchedState) {
        try {
            // One try covers the whole loop, so a RemoteException partway through drops the
            // remaining items but keeps the images already added.
            List images = decideWatchedState.getImages();
            if (images != null) {
                for (Object item : images) {
                    NativeAdImage image;
                    // Only binder items are converted; any other object in the list is skipped.
                    if (item instanceof IBinder) {
                        IBinder binder = (IBinder) item;
                        if (binder != null) {
                            // queryLocalInterface yields the in-process implementation when there
                            // is one; otherwise a proxy is built that forwards calls over the
                            // binder.
                            IInterface localInterface = binder.queryLocalInterface("net.weldelin.add.gym.ads.internal.formats.client.INativeAdImage");
                            if (localInterface instanceof NativeAdImage) {
                                image = (NativeAdImage) localInterface;
                            } else {
                                image = new NativeAdImageProxy(binder);
                            }
                        } else {
                            image = null;
                        }
                    } else {
                        image = null;
                    }
                    if (image != null) {
                        this.nativeImages.add(new NativeAdImageWrapper(image));
                    }
                }
            }
        } catch (RemoteException e) {
            AdLogger.error("", e);
        }
        NativeAdImageWrapper mainImageWrapper;
        try {
            NativeAdImage icon = decideWatchedState.getMainImage();
            // A missing main image or a failed read leaves mainImage null.
            mainImageWrapper = icon != null ? new NativeAdImageWrapper(icon) : null;
        } catch (RemoteException e2) {
            AdLogger.error("", e2);
            mainImageWrapper = null;
        }
        this.mainImage = mainImageWrapper;
        try {
            if (decideWatchedState.getInfo() != null) {
                new InfoWrapper(decideWatchedState.getInfo());
            }
        } catch (RemoteException e3) {
            AdLogger.error("", e3);
        }
        this.delegate = decideWatchedState;
    }

    @Override
    public final Object getIconObject() {
        return getIcon();
    }

    @Override
    public final CharSequence getHeadline() {
        try {
            return this.delegate.getHeadline();
        } catch (RemoteException e) {
            AdLogger.error("", e);
            return null;
        }
    }

    @Override
    public final CharSequence getBody() {
        try {
            return this.delegate.getBody();
        } catch (RemoteException e) {
            AdLogger.error("", e);
            return null;
        }
    }

    @Override
    public final CharSequence getCallToAction() {
        try {
            return this.delegate.getCallToAction();
        } catch (RemoteException e) {
            AdLogger.error("", e);
            return null;
        }
    }

    @Override
    public final NativeAd.Image getMainImage() {
        return this.mainImage;
    }

    @Override
    public final List<NativeAd.Image> getImages() {
        return this.nativeImages;
    }

    @Override
    public final CharSequence getAdvertiser() {
        try {
            return this.delegate.getAdvertiser();
        } catch (RemoteException e) {
            AdLogger.error("", e);
            return null;
        }
    }

    @Override
    public final Double getStarRating() {
        Double valueOf;
        try {
            double rating = this.delegate.getStarRating();
            // -1 marks a missing rating
            if (rating == -1.0d) {
                valueOf = null;
            } else {
                valueOf = Double.valueOf(rating);
            }
            return valueOf;
        } catch (RemoteException e) {
            AdLogger.error("", e);
            return null;
        }
    }

    @Override
    public final CharSequence getPrice() {
        try {
            return this.delegate.getPrice();
        } catch (RemoteException e) {
            AdLogger.error("", e);
            return null;
        }
    }

    @Override
    public final VideoController getVideoController() {
        try {
            // The delegate is queried twice and the controller is rebound on every call; if the
            // delegate has none, the earlier binding stays and the same controller is still
            // returned.
            if (this.delegate.getVideoController() != null) {
                this.videoController.setDelegate(this.delegate.getVideoController());
            }
        } catch (RemoteException e) {
            AdLogger.error("Exception occurred while getting video controller", e);
        }
        return this.videoController;
    }

    public final ads.dynamic.ObjectWrapper getIcon() {
        try {
            // Returns the delegate's wrapper unchanged; getIconObject exposes it through the base
            // class.
            return this.delegate.getIconWrapper();
        } catch (RemoteException e) {
            AdLogger.error("", e);
            return null;
        }
    }
}
