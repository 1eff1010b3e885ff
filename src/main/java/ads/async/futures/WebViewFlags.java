/*
 * Declares three named boolean flags, read through Flag.get from the current flag source, which
 * receives false as each flag's default.
 */
package ads.async.futures;

// all properties are false
public final class WebViewFlags {
    public static Flag<Boolean> webViewPermissionDisabled;
    public static Flag<Boolean> corewebviewFactoryEnabled;
    public static Flag<Boolean> javascriptEngineEnabled;

    static {
        webViewPermissionDisabled = Flag.ofBoolean("gads:webview:permission:disabled", false);
        corewebviewFactoryEnabled = Flag.ofBoolean("gads:corewebview:adwebview_factory:enable", false);
        javascriptEngineEnabled = Flag.ofBoolean("gads:corewebview:javascript_engine", false);
    }
}
