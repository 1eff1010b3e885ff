package ads.async.futures;

public final class AdConfigProto extends GeneratedProto<AdConfigProto, AdConfigProto.Builder> implements MessageView {
    public static final AdConfigProto DEFAULT_INSTANCE;
    public static volatile ProtoParser<AdConfigProto> parser;
    public static AdConfigProto parseFrom(final ProtoBytes bytes, final ExtensionLookup extensions) {
        return GeneratedProto.parseFrom(AdConfigProto.DEFAULT_INSTANCE, bytes, extensions);
    }

    public static AdConfigProto getDefaultInstance() {
        return AdConfigProto.DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(final int n, Object parser, Object defaultInstance) {
        switch (AdConfigOperationMap.ordinalMap[n - 1]) {
            default: {
                throw new UnsupportedOperationException();
            }
            case 1: {
                return new AdConfigProto();
            }
            case 2: {
                return new Builder((AdConfigOperationMap) null);
            }
            case 3: {
                return GeneratedProto.newMessageInfo(AdConfigProto.DEFAULT_INSTANCE, "\u0000\u0000", (Object[]) null);
            }
            case 4: {
                return AdConfigProto.DEFAULT_INSTANCE;
            }
            case 5: {
                parser = AdConfigProto.parser;
                if (parser == null) {
                    synchronized (AdConfigProto.class) {
                        parser = AdConfigProto.parser;
                        if (parser == null) {
                            parser = new GeneratedProto.DefaultParser<>(AdConfigProto.DEFAULT_INSTANCE);
                            AdConfigProto.parser = (ProtoParser<AdConfigProto>) parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte) 1;
            }
            case 7: {
                return null;
            }
        }
    }

    static {
        GeneratedProto.registerDefaultInstance(AdConfigProto.class, DEFAULT_INSTANCE = new AdConfigProto());
    }

    public static final class Builder extends GeneratedProto.BuilderBase<AdConfigProto, Builder> implements MessageView
    {
        public Builder() {
            super(AdConfigProto.getDefaultInstance());
        }

        public Builder(final AdConfigOperationMap operationMap) {
            this();
        }
    }
}
