/*
 * Parses, checks and creates GCM key material. parseKeyFormat decodes a GcmKeyFormat from bytes,
 * validateKeyFormat checks the key size and the IV size, and createKey builds a GcmKey from an
 * accepted format.
 */
package ads.async.futures;

import java.security.GeneralSecurityException;

public final class AesGcmKeyFactory extends KeyFactoryBase {
    public AesGcmKeyFactory(KeyFormatFactory keyFormatFactory, Class keyFormatClass) {
        super(keyFormatClass);
    }

    @Override
    public final KeyFormat parseKeyFormat(ByteBlock bytes) {
        return GcmKeyFormat.parseFrom(bytes, ParseRegistry.getEmptyRegistry());
    }

    @Override
    public final Object createKey(KeyFormat format) {
        GcmKeyFormat keyFormat = (GcmKeyFormat) format;
        GcmKey.Builder builder = GcmKey.newBuilder();
        // The key value is whatever ByteConverter.convert returns for the format's getKeyBytes
        // value, copied into a ByteBlock. The params are taken straight from the format, and the
        // version is fixed at 0.
        builder.setKeyValue(ByteBlock.copyFrom(ByteConverter.convert(keyFormat.getKeyBytes())));
        builder.setParams(keyFormat.getParams());
        builder.setVersion(0);
        return (GcmKey) builder.build();
    }

    @Override
    public final void validateKeyFormat(KeyFormat format) {
        try {
            GcmKeyFormat keyFormat = (GcmKeyFormat) format;
            Validators.validateKeySize(keyFormat.getKeyBytes());
            // Only IV sizes 12 and 16 pass. An IV size of 8, for example, raises
            // GeneralSecurityException, which the catch below rethrows unchanged.
            if (!(keyFormat.getParams().getIvSize() == 12 || keyFormat.getParams().getIvSize() == 16)) {
                throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
            }
        } catch (Throwable thrown) {
            // Rethrowing through sneakyThrow lets the checked GeneralSecurityException leave this
            // method without a throws clause and without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original throwable
        // propagates. The method never returns normally.
        throw (T) thrown;
    }
}
