/*
 * Runs the one-time setup of an SdkState. It reads the shield flag, creates the shield client when
 * the flag is on, records whether that worked, and opens the shared lock so that waiting threads
 * can go on.
 */
package ads.async.futures;

public final class InitTask implements Runnable {
    public final SdkState owner;

    public InitTask(SdkState sdkState) {
        this.owner = sdkState;
    }

    @Override
    public final void run() {
        boolean isEnabled = false;
        // Fast path without the lock. The check is repeated under the lock, so concurrent runs do
        // the setup only once.
        if (this.owner.initialized != null) {
            return;
        }
        synchronized (SdkState.lock()) {
            if (this.owner.initialized == null) {
                try {
                    // If reading the flag throws IllegalStateException, the feature stays
                    // disabled.
                    isEnabled = Flags.SHIELD.get().booleanValue();
                } catch (IllegalStateException e) {
                }
                if (isEnabled) {
                    try {
                        SdkState.shieldClient = new ShieldClient(SdkState.getContext(this.owner).appContext, "ADSHIELD", null);
                    } catch (Throwable t) {
                        // Any failure while building the client records false instead of true.
                        isEnabled = false;
                    }
                }
                this.owner.initialized = Boolean.valueOf(isEnabled);
                SdkState.lock().open();
            }
        }
    }
}
