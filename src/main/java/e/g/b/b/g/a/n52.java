/*
 * Empty final class with no fields, constructors or methods.
 */
package e.g.b.b.g.a;

public final class n52 {
}
