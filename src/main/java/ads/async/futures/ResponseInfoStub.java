/*
 * Binder stub that answers remote calls under the interface descriptor given to super. It
 * dispatches on the transaction code to the abstract getters.
 */
package ads.async.futures;

import android.os.Parcel;

import java.util.List;

public abstract class ResponseInfoStub extends BinderStub implements IResponseInfo {

    public ResponseInfoStub() {
        super("net.weldelin.add.gym.ads.internal.client.IResponseInfo");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes 1, 2 and 3 return the body, the call to action and the images. Each one writes the
        // no-exception marker before its result, the order the reading side expects. Any other
        // code returns false and is left unhandled.
        if (code == 1) {
            String body = this.getBody();
            reply.writeNoException();
            reply.writeString(body);
            return true;
        } else if (code == 2) {
            String callToAction = this.getCallToAction();
            reply.writeNoException();
            reply.writeString(callToAction);
            return true;
        } else if (code != 3) {
            return false;
        } else {
            List images = this.getImages();
            reply.writeNoException();
            reply.writeTypedList(images);
            return true;
        }
    }
}
