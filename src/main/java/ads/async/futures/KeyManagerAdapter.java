/*
 * Turns a key record into a KeyPrimitive built from its raw key bytes and its parameters' tag
 * size; a key of any other type fails with ClassCastException at the cast.
 */
package ads.async.futures;

import java.security.GeneralSecurityException;

public final class KeyManagerAdapter extends PrimitiveFactory {
    public KeyManagerAdapter(Class cls) {
        super(cls);
    }

    @Override // sdk.mobile.platform.services.internal.ads.PrimitiveFactory
    public final Object createPrimitive(Object key) throws GeneralSecurityException {
        KeyRecord keyRecord = (KeyRecord) key;
        return new KeyPrimitive(keyRecord.getKeyValue().toBytes(), keyRecord.getParams().getTagSize());
    }
}
