/*
 * Builds an encrypt-then-MAC AEAD from a composite key. The cipher key yields a StreamCipher and
 * the MAC key yields a MessageAuthenticator. Both go into CipherThenMacAead together with the tag
 * size from the MAC key's parameters.
 */
package ads.async.futures;

import java.security.GeneralSecurityException;

public final class ProtoKeyManager extends PrimitiveFactoryBase {

    public ProtoKeyManager(final Class primitiveClass) {
        super(primitiveClass);
    }

    @Override
    public final Object getPrimitive(final Object keyProto) throws GeneralSecurityException {
        // keyProto must be a CompositeAeadKey; any other type makes this cast throw
        // ClassCastException.
        final CompositeAeadKey key = (CompositeAeadKey) keyProto;
        return new CipherThenMacAead(new CipherKeyManager().getPrimitive(key.getCipherKey(), StreamCipher.class), new MacKeyManager().getPrimitive(key.getMacKey(), MessageAuthenticator.class), key.getMacKey().getParams().getTagSize());
    }
}
