/*
 * Declares a track's two diff-tracked switches, mute and visibility, each as a boolean getter and
 * setter sharing one key.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

@DiffInterface
@DiffBean
public interface ITrack {
    /**
     * Keyed mMute, which is a different key from isMute on IMediaClip.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mMute")
    boolean getMute();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mShow")
    boolean getShow();

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mMute")
    void setMute(boolean mute);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mShow")
    void setShow(boolean show);
}
