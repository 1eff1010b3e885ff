/*
 * Clips a view to a rounded rectangle covering its full bounds.
 */
package view.shape;

import android.graphics.Path;
import android.view.View;

/** All four corners rounded with one radius. */
public class RoundShape extends ViewShape {
    public final float radius;

    public RoundShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void buildPath(View view, Path path) {
        // radius serves as both the x and the y corner radius.
        path.addRoundRect(0, 0, view.getWidth(), view.getHeight(), radius, radius, Path.Direction.CW);
    }
}
