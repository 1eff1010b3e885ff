/*
 * Exposes one read-only value, expiryTimeMillis, which stays 0 until something outside this class
 * fills it.
 */
package com.belnebex.promovie.imovieaction.iab.bean;

/**
 * A subscription's state as the subscription look-up service reports it.
 */
public class SubsInfo {
    private long expiryTimeMillis;

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }
}
