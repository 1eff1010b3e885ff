/*
 * Returns whatever module.provide gives on each get call, with no caching of its own.
 */
package ads.async.futures;

public final class DelegatingProvider implements Factory {
  public final ProviderModule module;

  public DelegatingProvider(ProviderModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    return this.module.provide();
  }
}
