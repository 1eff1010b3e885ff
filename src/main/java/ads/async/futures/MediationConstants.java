/*
 * Declares an empty final class with no members or behaviour.
 */
package ads.async.futures;

public final class MediationConstants {}
