/*
 * Operations on messages of type T. They cover two int-returning queries, creation, writing to an
 * ea2, reading from a g82 or a byte range, comparison, a target-and-source b, and a boolean check.
 */
package e.g.b.b.g.a;

public interface n82<T> {
    int a(T message);

    T a();

    void a(T message, ea2 writer);

    void a(T message, g82 reader, u52 registry);

    void a(T message, byte[] data, int start, int end, t42 registers) throws r62;

    boolean a(T first, T second);

    void b(T message);

    void b(T target, T source);

    int c(T message);

    boolean d(T message);
}
