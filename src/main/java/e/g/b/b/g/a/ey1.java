/*
 * Turns an r02 private-key message into a z22 object. It rebuilds a Java EC private key on the
 * named curve and passes along the public key's parameters and encoding.
 */
package e.g.b.b.g.a;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;

public final class ey1 extends kw1 {
    public ey1(Class cls) {
        super(cls);
    }

    @Override
    public final Object a(Object obj) throws GeneralSecurityException {
        r02 privateKey = (r02) obj;
        o02 publicKey = privateKey.p().o();
        v02 params = publicKey.n();
        j32 curve = ny1.a(params.n());
        byte[] keyValue = privateKey.o().a();
        ECParameterSpec spec = g32.a(curve);
        // BigInteger(1, ...) reads the key bytes as an unsigned big-endian number. A first byte of
        // 0x80 or higher therefore still gives a positive value.
        ECPrivateKey key = (ECPrivateKey) k32.j.a("EC").generatePrivate(new ECPrivateKeySpec(new BigInteger(1, keyValue), spec));
        return new z22(key, params.p().a(), ny1.a(params.o()), ny1.a(publicKey.p()), new py1(publicKey.o().n()));
    }
}
