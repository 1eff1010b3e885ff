/*
 * Empty final class with no fields, methods or declared constructor.
 */
package ads.async.futures;

public final class ReservedHolder {
}
