/*
 * Empty final class with no fields, methods or behavior.
 */
package e.g.b.b.g.a;

public final class bx1 {}
