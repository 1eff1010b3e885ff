/*
 * Runnable that, when run, tells the SdkCore's callback that it is ready, and does nothing when no
 * callback is set.
 */
package ads.async.futures;

public final class CallbackRunner implements Runnable {
    public final SdkCore owner;

    public CallbackRunner(SdkCore sdkCore) {
        this.owner = sdkCore;
    }

    @Override
    public final void run() {
        if (SdkCore.getCallback(this.owner) != null) {
            SdkCore.getCallback(this.owner).notifyReady();
        }
    }
}
