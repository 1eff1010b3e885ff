/*
 * Provider whose get() returns whatever the stored jf0 module's d() gives, evaluated again on
 * every call.
 */
package e.g.b.b.g.a;

public final class nf0 implements jb2 {
    public final jf0 a;

    public nf0(jf0 module) {
        this.a = module;
    }

    public static nf0 a(jf0 module) {
        return new nf0(module);
    }

    @Override
    public final Object get() {
        return this.a.d();
    }
}
