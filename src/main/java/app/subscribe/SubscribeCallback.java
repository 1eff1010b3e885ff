/*
 * Declares a count, a refresh hook and a hook for binding a holder.
 */
package app.subscribe;

import androidx.recyclerview.widget.RecyclerView;

public interface SubscribeCallback {
    int getCount();

    void refresh();

    void bindHolder(RecyclerView.ViewHolder vh);
}
