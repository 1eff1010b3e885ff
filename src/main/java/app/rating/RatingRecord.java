/*
 * Holds the rating prompt's persisted state, which RatingManager stores as Gson JSON: whether
 * prompting is still allowed, the last show time in epoch milliseconds, and the show count. A new
 * record starts open with count and time at 0, which shouldShowRating treats as never shown.
 */
package app.rating;

import java.io.Serializable;

public class RatingRecord implements Serializable {

    public boolean isOpen = true;
    public long preShowTime;
    public int count;

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public long getPreShowTime() {
        return preShowTime;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public String toString() {
        return "RatingRecord{" +
                "isOpen=" + isOpen +
                ", preShowTime=" + preShowTime +
                ", count=" + count +
                '}';
    }

    public void setPreShowTime(long preShowTime) {
        this.preShowTime = preShowTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
