// Stands in for the FloatWindow library's obfuscated view-state listener (app.floatwindow.p_2), as TrackTestFloatWindow uses it.
package app.floatwindow;

public interface p_2 {
    void a();

    void a(int x, int y);

    void b();

    void c();

    void d();

    void e();
}
