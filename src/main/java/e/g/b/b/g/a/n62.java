/*
 * Integer specialization of s62 that adds a capacity-taking k and a primitive-int method l.
 */
package e.g.b.b.g.a;

public interface n62 extends s62<Integer> {
    n62 k(int capacity);

    void l(int value);
}
