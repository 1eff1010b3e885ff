/*
 * Contract for a pager item that creates its view, binds it to a position, reacts to attach and
 * detach, and receives scroll transforms.
 */
package template.preview.item;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewFactory {
    View createView(ViewGroup parent);

    void onBindItem(int position, View view);

    void onItemAttached(View view);

    void onItemDetached(View view);

    void onTransform(float offset, float scroll, View view);
}
