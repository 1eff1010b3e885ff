/*
 * Mutable box for a single int value.
 */
package app.render;

public class IntHolder {
    public int value;
}
