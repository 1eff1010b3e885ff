/*
 * Collects the inputs for a ServiceComponent: the AppComponent given at construction, plus a
 * ComponentConfig and an AdFormatModule set through fluent setters. build checks both setters'
 * values before creating the component with fresh event, delegate and request modules.
 */
package ads.async.futures;

public final class ComponentBuilder implements AdServiceComponentBuilder {
    public ComponentConfig appComponent;
    public AdFormatModule module;
    public final AppComponent appModule;

    public ComponentBuilder(AppComponent appComponent) {
        this.appModule = appComponent;
    }

    public ComponentBuilder(AppComponent appComponent, ConstructorMarker marker) {
        this(appComponent);
    }

    @Override // sdk.mobile.platform.services.internal.ads.AdServiceComponentBuilder
    @Deprecated
    public final AdServiceComponentBuilder setDeprecatedOption(LegacyModule legacyModule) {
        Preconditions.checkNotNull(legacyModule);
        return this;
    }

    @Override // sdk.mobile.platform.services.internal.ads.AdServiceComponentBuilder
    public final AdServiceComponentBuilder setModule(AdFormatModule formatModule) {
        Preconditions.checkNotNull(formatModule);
        this.module = (AdFormatModule) formatModule;
        return this;
    }

    @Override // sdk.mobile.platform.services.internal.ads.AdServiceComponentBuilder
    public final AdServiceComponentBuilder setAppComponent(ComponentConfig config) {
        Preconditions.checkNotNull(config);
        this.appComponent = (ComponentConfig) config;
        return this;
    }

    @Override // sdk.mobile.platform.services.internal.ads.AdServiceComponentBuilder
    public final AdServiceComponent build() {
        // Both setters must have run before build; each call creates a new ServiceComponent and
        // new modules while sharing the stored config and format module.
        Preconditions.checkRequirement(this.appComponent, ComponentConfig.class);
        Preconditions.checkRequirement(this.module, AdFormatModule.class);
        return new ServiceComponent(this.appModule, this.module, new EventModule(), new DelegateModule(), this.appComponent, new RequestModule(), null, null, null);
    }
}
