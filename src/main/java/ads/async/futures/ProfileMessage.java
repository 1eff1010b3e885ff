package ads.async.futures;

public final class ProfileMessage extends ProtoMessage<ProfileMessage, ProfileMessage.ProfileBuilder> implements MessageOrBuilder {
    public static final ProfileMessage DEFAULT_INSTANCE = new ProfileMessage();
    public static volatile Parser<ProfileMessage> parser;
    public int bitField0;
    public Payload payload;
    public Options options;
    public int timeoutMillis_ = 1000;

    static {
        ProtoMessage.registerDefaultInstance(ProfileMessage.class, DEFAULT_INSTANCE);
    }

    public static ProfileMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class ProfileBuilder extends ProtoMessage.Builder<ProfileMessage, ProfileBuilder> implements MessageOrBuilder {
        public ProfileBuilder() {
            super(ProfileMessage.getDefaultInstance());
        }
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (MessageMethodMap.ordinalMap[method - 1]) {
            case 1:
                // new mutable instance
                return new ProfileMessage();
            case 2:
                // new builder
                return new ProfileBuilder();
            case 3:
                // message info
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ConfigEnum.verifier(), "", ""});
            case 4:
                // default instance
                return DEFAULT_INSTANCE;
            case 5:
                // lazily created parser
                Parser<ProfileMessage> localParser = parser;
                if (localParser == null) {
                    synchronized (ProfileMessage.class) {
                        localParser = parser;
                        if (localParser == null) {
                            localParser = new ProtoMessage.DefaultInstanceWrapper<>(DEFAULT_INSTANCE);
                            parser = localParser;
                        }
                    }
                }
                return localParser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
