/*
 * Lets Tink's EngineFactory obtain KeyPairGenerator instances by algorithm name, optionally from a
 * specific JCA provider.
 */
package ads.async.futures;

import com.google.crypto.tink.subtle.EngineWrapper;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class KeyPairGeneratorFactory implements EngineWrapper {
    @Override
    public final Object getInstance(String str, Provider provider) throws NoSuchAlgorithmException {
        // With no provider given, the standard JCA provider search picks the implementation.
        if (provider == null) {
            return KeyPairGenerator.getInstance(str);
        }
        return KeyPairGenerator.getInstance(str, provider);
    }
}
