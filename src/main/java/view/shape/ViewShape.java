/*
 * Bridges a path-building hook to ViewOutlineProvider: getOutline asks the subclass to fill a
 * fresh Path for the view's current size and sets that path as the outline.
 */
package view.shape;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A clip shape for a view: subclasses build the outline path for the view's current size.
 */
public abstract class ViewShape extends ViewOutlineProvider {

    public abstract void buildPath(View view, Path path);

    @Override
    public void getOutline(View view, Outline outline) {
        Path path = new Path();
        buildPath(view, path);
        outline.setPath(path);
    }
}
