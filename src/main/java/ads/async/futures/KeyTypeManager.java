/*
 * Generic base for key managers: subclasses parse a key-format message from bytes, validate it and
 * create a key from it, while the base stores only the format class.
 */
package ads.async.futures;

public abstract class KeyTypeManager<KeyFormatProtoT extends ProtoMessage, KeyT> {
    public final Class<KeyFormatProtoT> keyFormatClass;

    public KeyTypeManager(Class<KeyFormatProtoT> cls) {
        this.keyFormatClass = cls;
    }

    public abstract KeyT createKey(KeyFormatProtoT keyFormat);

    public final Class<KeyFormatProtoT> getKeyFormatClass() {
        return this.keyFormatClass;
    }

    public abstract KeyFormatProtoT parseKeyFormat(ByteSequence bytes);

    public abstract void validateKeyFormat(KeyFormatProtoT keyFormat);
}
