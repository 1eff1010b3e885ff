/*
 * Implements Injector for InjectionTarget and declares no members of its own.
 */
package ads.async.futures;

public final class TargetInjector implements Injector<InjectionTarget> {
}
