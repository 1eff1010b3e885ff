/*
 * Key factory for KeysetKeyFormat: it parses a format from bytes, checks the format's output
 * setting and key size through KeysetValidator, and serializeKey builds a new KeysetKey with
 * version 0, random key bytes sized by the format, and the format's output setting.
 */
package ads.async.futures;

public final class KeysetKeyManager extends KeyFactoryImpl {
    public KeysetKeyManager(KeysetValidator validator, Class keyFormatClass) {
        super(keyFormatClass);
    }

    @Override
    public final Key parseKey(ByteInput inputStream) {
        return KeysetKeyFormat.parseFrom(inputStream, RegistryUtil.empty());
    }

    @Override
    public final Object serializeKey(Key key) {
        KeysetKeyFormat keyFormat = (KeysetKeyFormat) key;
        KeysetKey.Builder newBuilder = KeysetKey.newBuilder();
        newBuilder.setVersion(0);
        newBuilder.setKeyData(ByteInput.copyFrom(RandomBytes.generate(keyFormat.getKeySize())));
        newBuilder.setOutput(keyFormat.getOutput());
        return (KeysetKey) newBuilder.build();
    }

    @Override
    public final void validateKeyFormat(Key key) {
        KeysetKeyFormat keyFormat = (KeysetKeyFormat) key;
        KeysetValidator.validateOutput(keyFormat.getOutput());
        KeysetValidator.validateKeySize(keyFormat.getKeySize());
    }
}
