/*
 * Forwards ad-click callbacks from the ku2 base to the wrapped at2 listener.
 */
package e.g.b.b.g.a;

public final class bt2 extends ku2 {
    public final at2 a;

    public bt2(at2 listener) {
        this.a = listener;
    }

    @Override
    public final void onAdClicked() {
        a.onAdClicked();
    }
}
