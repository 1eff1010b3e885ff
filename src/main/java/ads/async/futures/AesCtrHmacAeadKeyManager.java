/*
 * Describes one symmetric key type to the superclass KeyTypeManager: the class of its keys, a
 * factory for AeadPrimitive, and the type URL that identifies it. It also rejects keys that fail
 * the version check, decodes serialized key bytes with an empty extension registry, and returns a
 * factory that builds new keys from an AesCtrHmacAeadKeyFormat.
 */
package ads.async.futures;

import java.security.GeneralSecurityException;

public final class AesCtrHmacAeadKeyManager extends KeyTypeManager {
    public AesCtrHmacAeadKeyManager() {
        super(AesCtrHmacAeadKey.class, new AeadPrimitiveFactory(AeadPrimitive.class));
    }

    @Override
    public final void validateKey(ProtoMessage key) throws GeneralSecurityException {
        // The unchecked cast means any other ProtoMessage subtype throws ClassCastException before
        // the version is compared against 0.
        KeyValidators.validateVersion(((AesCtrHmacAeadKey) key).getVersion(), 0);
    }

    @Override
    public final KeyData.KeyMaterialType getKeyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public final KeyFactory<AesCtrHmacAeadKeyFormat, AesCtrHmacAeadKey> createKeyFactory() {
        return new AesCtrHmacAeadKeyFactory(this, AesCtrHmacAeadKeyFormat.class);
    }

    @Override
    public final ProtoMessage parseKey(ByteString keyBytes) {
        return AesCtrHmacAeadKey.parseFrom(keyBytes, ExtensionRegistry.empty());
    }

    @Override
    public final String getTypeUrl() {
        return "type.googleapis.com/zenrorix.crypto.tink.AesCtrHmacAeadKey";
    }
}
