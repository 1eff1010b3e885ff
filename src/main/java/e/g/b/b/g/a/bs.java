/*
 * Wraps an rl2 and a key; each a() call combines a fresh sl2 from the delegate with a new pl2
 * built from the key into a js.
 */
package e.g.b.b.g.a;

public final class bs implements rl2 {
    public final rl2 a;
    public final byte[] b;

    public bs(rl2 delegate, byte[] key) {
        this.a = delegate;
        this.b = key;
    }

    @Override
    public final sl2 a() {
        rl2 md = a;
        byte[] k = b;
        sl2 hash = md.a();
        pl2 signer = new pl2(k);
        return new js(signer, k.length, hash);
    }
}
