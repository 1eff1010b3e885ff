/*
 * Creates ECDSA key pairs from a key-format message and stores them as protobuf-style key records.
 * createKey generates a pair on the curve named in the format's parameters and packs the public
 * point into a version-0 public key carrying the same parameters. It then nests that inside a
 * version-0 private key holding the secret scalar.
 */
package ads.async.futures;

import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;

public final class EcdsaPrivateKeyManager extends KeyTypeManager {
    public EcdsaPrivateKeyManager(PrivateKeyManagerHost host, Class cls) {
        super(cls);
    }

    @Override // ads.async.futures.KeyTypeManager
    public final Object createKey(ProtoMessage message) {
        EcdsaKeyFormat keyFormat = (EcdsaKeyFormat) message;
        KeyPair keyPair = CurveUtil.generateKeyPair(CurveUtil.getSpec(CurveConverter.toCurve(keyFormat.getParams().getCurveParams().getCurveType())));
        ECPublicKey eCPublicKey = (ECPublicKey) keyPair.getPublic();
        ECPrivateKey eCPrivateKey = (ECPrivateKey) keyPair.getPrivate();
        ECPoint point = eCPublicKey.getW();
        EcPublicKeyProto.Builder publicKeyBuilder = EcPublicKeyProto.newBuilder();
        publicKeyBuilder.setVersion(0);
        publicKeyBuilder.setParams(keyFormat.getParams());
        // BigInteger.toByteArray gives big-endian two's-complement bytes, so a coordinate whose
        // top bit is set gains a leading zero byte.
        publicKeyBuilder.setX(ByteSequence.wrap(point.getAffineX().toByteArray()));
        publicKeyBuilder.setY(ByteSequence.wrap(point.getAffineY().toByteArray()));
        EcPublicKeyProto publicKey = (EcPublicKeyProto) publicKeyBuilder.build();
        EcPrivateKeyProto.Builder privateKeyBuilder = EcPrivateKeyProto.newBuilder();
        privateKeyBuilder.setVersion(0);
        privateKeyBuilder.setPublicKey(publicKey);
        privateKeyBuilder.setKeyValue(ByteSequence.wrap(eCPrivateKey.getS().toByteArray()));
        return (EcPrivateKeyProto) privateKeyBuilder.build();
    }

    @Override // ads.async.futures.KeyTypeManager
    public final ProtoMessage parseKeyFormat(ByteSequence bytes) {
        // Parses with an empty extension registry.
        return EcdsaKeyFormat.parse(bytes, ParseRegistry.empty());
    }

    @Override // ads.async.futures.KeyTypeManager
    public final void validateKeyFormat(ProtoMessage message) {
        // Validation is handed entirely to the curve parameter check.
        CurveConverter.validateParams(((EcdsaKeyFormat) message).getParams());
    }
}
