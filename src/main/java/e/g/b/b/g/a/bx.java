/*
 * iy.a_2 implementation whose seven getters each return a newly built object, such as ks for bt
 * and tq for lq; nothing is cached between calls.
 */
package e.g.b.b.g.a;

public final class bx extends iy.a_2 {
    @Override
    public final bt a() {
        return new ks();
    }

    @Override
    public final lq b() {
        return new tq();
    }

    @Override
    public final vq2 c() {
        return new vq2();
    }

    @Override
    public final vj d() {
        return new pj();
    }

    @Override
    public final tf e() {
        return new of();
    }

    @Override
    public final jb f() {
        return new ib();
    }

    @Override
    public final f1 g() {
        return new e1();
    }
}
