/*
 * Implements KeysetSource by returning a public, mutable Keyset field that starts null.
 */
package ads.async.futures;

import vendor.sdk.mobile.base.api.KeysetSource;

public final class KeysetHolder implements KeysetSource {
    public Keyset delegate;

    public final Keyset getDelegate() {
        return delegate;
    }
}
