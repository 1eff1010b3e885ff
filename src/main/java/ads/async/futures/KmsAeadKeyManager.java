/*
 * Key manager for KmsAeadKeyProto. It parses that proto from bytes, validates a key by passing its
 * key size and 0 to KeyValidator.validateKeySize, reports the key material type as REMOTE, and
 * creates keys through a KmsAeadKeyFactory bound to this manager that reads KmsAeadKeyFormatProto.
 * The type URL is returned as a fixed string.
 */
package ads.async.futures;

import java.security.GeneralSecurityException;

public final class KmsAeadKeyManager extends KeyTypeManager {
    public KmsAeadKeyManager() {
        super(KmsAeadKeyProto.class, new KeyFactoryAdapter(AeadProto.class));
    }

    @Override
    public final void validateKey(Key keyProto) throws GeneralSecurityException {
        KmsAeadKeyProto kmsAeadKey = (KmsAeadKeyProto) keyProto;
        KeyValidator.validateKeySize(kmsAeadKey.getKeySize(), 0);
    }

    @Override
    public final KeyDataProto.KeyMaterialType getKeyMaterialType() {
        return KeyDataProto.KeyMaterialType.REMOTE;
    }

    @Override
    public final KeyFactoryImpl<KmsAeadKeyFormatProto, KmsAeadKeyProto> createKeyFactory() {
        return new KmsAeadKeyFactory(this, KmsAeadKeyFormatProto.class);
    }

    @Override
    public final Key parseKey(ByteInput inputStream) {
        return KmsAeadKeyProto.parseFrom(inputStream, RegistryUtil.empty());
    }

    @Override
    public final String getTypeUrl() {
        return "type.googleapis.com/zenrorix.crypto.tink.KmsAeadKey";
    }
}
