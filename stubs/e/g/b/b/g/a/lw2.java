// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

public abstract class lw2 {
    public abstract void a(nw2 callbacks);

    public abstract nw2 S0();

    public abstract float getDuration();

    public abstract float i0();

    public abstract int a0();

    public abstract boolean y1();

    public abstract float n0();

    public abstract boolean w0();

    public abstract boolean D0();

    public abstract void R();

    public abstract void pause();

    public abstract void stop();

    public abstract void g(boolean muted);
}
