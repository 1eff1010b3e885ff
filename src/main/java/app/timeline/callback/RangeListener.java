/*
 * Callback receiving a range's start and length plus the play line index.
 */
package app.timeline.callback;

public interface RangeListener {

    void onRangeChanged(int start, int length, int playLineIndex);

}
