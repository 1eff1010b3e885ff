/*
 * Binder stub that decodes incoming transactions for the descriptor's interface and calls the
 * matching abstract video callback.
 */
package ads.async.futures;

import android.os.Parcel;

public abstract class VideoLifecycleStub extends BinderStub implements IVideoLifecycleCallbacks {

    public VideoLifecycleStub() {
        super("net.weldelin.add.gym.ads.internal.client.IVideoLifecycleCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                onVideoStart();
                break;
            case 2:
                onVideoPlay();
                break;
            case 3:
                onVideoPause();
                break;
            case 4:
                onVideoEnd();
                break;
            case 5:
                onVideoMute(ParcelReader.readBoolean(data));
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
