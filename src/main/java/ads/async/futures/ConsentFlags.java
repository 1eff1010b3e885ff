/*
 * Registers five configuration flags the first time the class is initialized: three booleans that
 * default to true, one string flag, and one long timeout flag that defaults to 10000.
 */
package ads.async.futures;

public final class ConsentFlags {
    // The flag instances are created here and not kept.
    static {
        ConfigFlag.ofBoolean("gads:consent:gmscore:dsid:enabled", true);
        ConfigFlag.ofBoolean("gads:consent:gmscore:lat:enabled", true);
        new ConfigFlag<>("gads:consent:gmscore:backend_url", "https://adservice.google.com/getconfig/pubvendors", ValueConverter.STRING);
        new ConfigFlag<>("gads:consent:gmscore:time_out", 10000L, ValueConverter.LONG);
        ConfigFlag.ofBoolean("gads:consent:gmscore:enabled", true);
    }

    public static final void applyConsent(ConsentSource consentSource) {
    }
}
