/*
 * Holds the current preview target and its size; the fields are volatile so other threads see what
 * the GL thread last set.
 */
package app.render;

/** The preview output: the surface being drawn to and its size; rendering while one is set. */
public class RenderOutput {
    public volatile Object surface;
    public volatile int width;
    public volatile int height;

    public boolean isRendering() {
        return surface != null;
    }

    public void set(Object surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }
}
