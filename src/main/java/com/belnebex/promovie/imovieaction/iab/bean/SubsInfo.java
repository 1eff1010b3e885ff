package com.belnebex.promovie.imovieaction.iab.bean;

/**
 * A subscription's state as the subscription look-up service reports it.
 */
public class SubsInfo {
    private long expiryTimeMillis;
    private boolean autoRenewing;

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }
}
