/*
 * Key manager for ECIES public keys that yields HybridEncryptor primitives through
 * EciesPrimitiveFactory. parseKey turns bytes into an EciesPublicKey. validateKey checks its
 * version against 0 and hands parameter checks to EciesKeyValidator.
 */
package ads.async.futures;

import java.security.GeneralSecurityException;

public final class EciesPublicKeyManager extends KeyTypeManagerBase {
    public EciesPublicKeyManager() {
        // Registers EciesPublicKey as the key class and HybridEncryptor as the primitive type the
        // factory produces.
        super(EciesPublicKey.class, new EciesPrimitiveFactory(HybridEncryptor.class));
    }

    @Override
    public final void validateKey(final ProtoMessage message) throws GeneralSecurityException {
        // The message must be an EciesPublicKey; any other type makes this cast throw
        // ClassCastException.
        final EciesPublicKey publicKey = (EciesPublicKey) message;
        KeyValidators.validateVersion(publicKey.getVersion(), 0);
        EciesKeyValidator.validateParams(publicKey.getParams());
    }

    @Override
    public final KeyRecord.MaterialType keyMaterialType() {
        return KeyRecord.MaterialType.ASYMMETRIC_PUBLIC;
    }

    @Override
    public final ProtoMessage parseKey(final ProtoBytes bytes) {
        return EciesPublicKey.parseFrom(bytes, ExtensionLookup.empty());
    }

    @Override
    public final String getKeyType() {
        // This type URL names the key records that this manager handles.
        return "type.googleapis.com/zenrorix.crypto.tink.EciesAeadHkdfPublicKey";
    }
}
