/*
 * Wraps a Track at a fixed level. bridge rejects any track whose level differs from the level
 * given at construction. Only show changes on the main track are forwarded, to DataSourceBridge,
 * and mute changes are ignored.
 */
package com.cydalin.mid.bridge;

import com.cydalin.mid.base.ITrack;
import com.cydalin.mid.base.Track;

/**
 * 桥接类主要应用于：控制 DataSourceBridge 的有效轨道
 */
public class TrackBridge implements ITrack {
    public Track mTrack;
    public final int mLevel;
    public DataSourceBridge mDataSourceBridge;

    public TrackBridge(DataSourceBridge dataSourceBridge, int level) {
        this.mDataSourceBridge = dataSourceBridge;
        this.mLevel = level;
    }

    public void bridge(Track track) {
        if (mLevel != track.getLevel()) {
            throw new IllegalArgumentException("Invalid Track");
        }
        this.mTrack = track;
    }

    @Override
    public boolean getMute() {
        return mTrack.getMute();
    }

    @Override
    public void setMute(boolean mute) {}

    @Override
    public boolean getShow() {
        return mTrack.getShow();
    }

    @Override
    public void setShow(boolean show) {
        if (mTrack.getMainTrack()) {
            // The enable index is the track level plus one, so level 0 maps to 1. Show changes on
            // non-main tracks are dropped.
            mDataSourceBridge.setEnable(mTrack.getLevel() + 1, show);
        }
    }
}
