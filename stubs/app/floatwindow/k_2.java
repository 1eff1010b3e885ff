// Stands in for the FloatWindow library's obfuscated permission listener (app.floatwindow.k_2), as TrackTestFloatWindow uses it.
package app.floatwindow;

public interface k_2 {
    void a();

    void onFail();
}
