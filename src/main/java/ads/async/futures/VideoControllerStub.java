/*
 * Receives video controller calls over an Android binder and routes them to the abstract
 * VideoController methods that subclasses implement. asInterface turns a binder into a
 * VideoController, using the in-process object when there is one and otherwise wrapping the binder
 * in a VideoControllerProxy. dispatchTransaction decodes each numbered transaction, calls the
 * matching method and writes its result to the reply parcel.
 */
package ads.async.futures;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class VideoControllerStub extends BinderBase implements VideoController {
    public VideoControllerStub() {
        // Passes the interface descriptor to BinderBase; asInterface queries with the same string.
        super("net.weldelin.add.gym.ads.internal.client.IVideoController");
    }

    public static VideoController asInterface(IBinder iBinder) {
        // A null binder yields null, not a proxy.
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns the in-process object when the binder lives in this process,
        // so calls skip parceling.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("net.weldelin.add.gym.ads.internal.client.IVideoController");
        if (queryLocalInterface instanceof VideoController) {
            return (VideoController) queryLocalInterface;
        }
        return new VideoControllerProxy(iBinder);
    }

    // Dispatches an incoming binder call by its transaction code.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        VideoLifecycleCallbacks callbacks;
        // flag is shared by the boolean-returning cases 4, 10 and 12. It starts false and is set
        // only when the called method returned true.
        boolean flag = false;
        switch (code) {
            case 1:
                play();
                // The no-exception header is written before any result, because the reading side
                // checks it first.
                reply.writeNoException();
                return true;
            case 2:
                pause();
                reply.writeNoException();
                return true;
            case 3:
                setMuted(ParcelHelper.readBoolean(data));
                reply.writeNoException();
                return true;
            case 4:
                boolean muted = isMuted();
                reply.writeNoException();
                // For example, if isMuted returns true, flag is set and writeBoolean sends true;
                // if it returns false, flag stays false.
                if (muted) {
                    flag = true;
                }
                ParcelHelper.writeBoolean(reply, flag);
                return true;
            case 5:
                int currentTime = getCurrentTime();
                reply.writeNoException();
                reply.writeInt(currentTime);
                return true;
            case 6:
                float duration = getDuration();
                reply.writeNoException();
                reply.writeFloat(duration);
                return true;
            case 7:
                float playTime = getCurrentPlayTime();
                reply.writeNoException();
                reply.writeFloat(playTime);
                return true;
            case 8:
                // A null binder clears the callbacks by passing null. Otherwise the same
                // local-or-proxy lookup as in asInterface is used, with the callbacks descriptor.
                IBinder readStrongBinder = data.readStrongBinder();
                if (readStrongBinder == null) {
                    callbacks = null;
                } else {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("net.weldelin.add.gym.ads.internal.client.IVideoLifecycleCallbacks");
                    if (queryLocalInterface instanceof VideoLifecycleCallbacks) {
                        callbacks = (VideoLifecycleCallbacks) queryLocalInterface;
                    } else {
                        callbacks = new VideoLifecycleCallbacksProxy(readStrongBinder);
                    }
                }
                setVideoLifecycleCallbacks(callbacks);
                reply.writeNoException();
                return true;
            case 9:
                float aspectRatio = getAspectRatio();
                reply.writeNoException();
                reply.writeFloat(aspectRatio);
                return true;
            case 10:
                boolean clickToExpandEnabled = isClickToExpandEnabled();
                reply.writeNoException();
                if (clickToExpandEnabled) {
                    flag = true;
                }
                ParcelHelper.writeBoolean(reply, flag);
                return true;
            case 11:
                VideoLifecycleCallbacks currentCallbacks = getVideoLifecycleCallbacks();
                reply.writeNoException();
                // Writes the current callbacks as a binder reference so the caller can reach them.
                ParcelHelper.writeStrongInterface(reply, currentCallbacks);
                return true;
            case 12:
                boolean customControlsEnabled = isCustomControlsEnabled();
                reply.writeNoException();
                if (customControlsEnabled) {
                    flag = true;
                }
                ParcelHelper.writeBoolean(reply, flag);
                return true;
            case 13:
                stop();
                reply.writeNoException();
                return true;
            default:
                // Codes outside 1 to 13 return false and write nothing to reply.
                return false;
        }
    }
}
