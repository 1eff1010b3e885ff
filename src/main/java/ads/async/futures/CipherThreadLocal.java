/*
 * Gives each thread its own AES/GCM/NoPadding Cipher, created lazily on that thread's first get,
 * because a Cipher holds per-operation state.
 */
package ads.async.futures;

import com.google.crypto.tink.subtle.EngineFactory;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class CipherThreadLocal extends ThreadLocal {
    public static Cipher createCipher() {
        try {
            return EngineFactory.CIPHER.getInstance("AES/GCM/NoPadding");
        } catch (GeneralSecurityException e) {
            // Wrapping the checked exception lets initialValue create the cipher without a throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final Object initialValue() {
        return createCipher();
    }
}
