/*
 * Chaining builder over one ra0 target. Each a overload hands a single dependency to ra0.a on that
 * shared target and returns this, so the calls can be chained. The two-argument constructor drops
 * its access argument.
 */
package e.g.b.b.g.a;

public final class nb0 {
    public final ra0 a;

    public nb0(ra0 target) {
        this.a = target;
    }

    public nb0(ra0 target, ob0 access) {
        this(target);
    }

    public final nb0 a(z41 value) {
        ra0.a(this.a, value);
        return this;
    }

    public final nb0 a(w41 value) {
        ra0.a(this.a, value);
        return this;
    }

    public final nb0 a(y41 value) {
        ra0.a(this.a, value);
        return this;
    }

    public final nb0 a(u41 value) {
        ra0.a(this.a, value);
        return this;
    }

    public final nb0 a(vf1 value) {
        ra0.a(this.a, value);
        return this;
    }

    public final nb0 a(xh1 value) {
        ra0.a(this.a, value);
        return this;
    }
}
