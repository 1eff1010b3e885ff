/*
 * Tracks are addressed by an int level both when added and when fetched.
 */
package com.cydalin.mid.base;

/** Adds and finds the tracks of a data source by level. */
public interface ITrackManager {
    Track addTrack(int level);

    int getTrackCount();

    Track getTrack(int level);
}
