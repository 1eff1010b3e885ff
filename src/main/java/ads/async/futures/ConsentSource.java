/*
 * Empty interface used as the parameter type of ConsentFlags.applyConsent.
 */
package ads.async.futures;

public interface ConsentSource {
}
