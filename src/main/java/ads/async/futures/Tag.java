/*
 * Empty interface that declares no members.
 */
package ads.async.futures;

public interface Tag {
}
