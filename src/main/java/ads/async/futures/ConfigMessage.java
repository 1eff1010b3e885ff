/*
 * Protocol-buffer-style message that holds a payload, options and a timeout that defaults to 1000
 * milliseconds. A single default instance is built and registered with ProtoMessage when the class
 * loads, and every builder starts from it. The runtime drives the message through dynamicMethod.
 * That method turns the requested operation into a case number through MessageMethodMap, then
 * creates an instance or a builder, or returns the message info, the default instance or the
 * shared parser.
 */
package ads.async.futures;

public final class ConfigMessage extends ProtoMessage<ConfigMessage, ConfigMessage.ConfigBuilder> implements MessageOrBuilder {
    public static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
    public static volatile Parser<ConfigMessage> parser;
    public int bitField0;
    public Payload payload;
    public Options options;
    /**
     * Set to 1000 for every new instance, the default one included.
     */
    public int timeoutMillis_ = 1000;

    static {
        ProtoMessage.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class ConfigBuilder extends ProtoMessage.Builder<ConfigMessage, ConfigBuilder> implements MessageOrBuilder {
        public ConfigBuilder() {
            super(ConfigMessage.getDefaultInstance());
        }
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The method value is shifted down by one to index the table, so a value of 0 would throw
        // ArrayIndexOutOfBoundsException.
        switch (MessageMethodMap.ordinalMap[method - 1]) {
            case 1:
                // new mutable instance
                return new ConfigMessage();
            case 2:
                // new builder
                return new ConfigBuilder();
            case 3:
                // message info
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ConfigEnum.verifier(), "", ""});
            case 4:
                // default instance
                return DEFAULT_INSTANCE;
            case 5:
                // lazily created parser
                Parser<ConfigMessage> localParser = parser;
                // Double-checked locking. The volatile field is read once without the lock, then
                // checked again under the class lock, so only one parser is built and stored.
                if (localParser == null) {
                    synchronized (ConfigMessage.class) {
                        localParser = parser;
                        if (localParser == null) {
                            localParser = new ProtoMessage.DefaultInstanceWrapper<>(DEFAULT_INSTANCE);
                            parser = localParser;
                        }
                    }
                }
                return localParser;
            case 6:
                // Reports the message as initialized by returning 1 as a byte.
                return (byte) 1;
            case 7:
                // No memoized initialization flag is stored, so this just returns null.
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
