/*
 * Callbacks for surface creation, size changes, destruction and updates.
 */
package media.surface;

public interface SurfaceListener {

    void onSurfaceCreated(int width, int height);

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();


    void onSurfaceUpdate();
}
