/*
 * Keeps a sliding window of the newest items; with a limit of 3, adding a, b, c and d leaves b, c,
 * d.
 */
package app.timeline.cache;

import java.util.ArrayList;

/**
 * The frames of the latest query, at most limit of them: adding past the limit drops the oldest.
 */
public class RecentFrameList<T> extends ArrayList<T> {
    public final int limit;

    public RecentFrameList(int limit) {
        super(limit);
        this.limit = limit;
    }

    @Override
    public boolean add(T item) {
        if (size() >= limit) {
            remove(0);
        }
        return super.add(item);
    }
}
