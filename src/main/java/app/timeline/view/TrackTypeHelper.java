package app.timeline.view;

import com.cydalin.mid.base.TrackType;

public class TrackTypeHelper {
    /** The name the timeline view uses: how a track of this type shows under the show flags. */
    public static int getDisplayType(int type, int flag) { return resolveDirection(type, flag); }


    // Returns 1 or 2 for the first flag set among the two checked for the type, 3 if neither is set, -1 for an unknown type.
    public static int resolveDirection(int type, int dir) {
        // When both flags are set, the one checked first wins: type 1 with dir 0x6 gives 1. Type 0
        // ignores dir, and types 2 and 3 share 0x10 as their second flag.
        switch (type) {
            case TrackType.TYPE_PIP:
                return ((dir & 0x400) == 0x400) ? 1
                        : ((dir & 0x200) == 0x200) ? 2 : 3;
            case TrackType.TYPE_MAIN_VIDEO:
                return 1;
            case TrackType.TYPE_AUDIO:
                return ((dir & 0x4) == 0x4) ? 1
                        : ((dir & 0x2) == 0x2) ? 2 : 3;
            case TrackType.TYPE_TEXT:
                return ((dir & 0x20) == 0x20) ? 1
                        : ((dir & 0x10) == 0x10) ? 2 : 3;
            case TrackType.TYPE_STICKER:
                return ((dir & 0x40) == 0x40) ? 1
                        : ((dir & 0x10) == 0x10) ? 2 : 3;
            case TrackType.TYPE_EFFECT:
                return ((dir & 0x100) == 0x100) ? 1
                        : ((dir & 0x80) == 0x80) ? 2 : 3;
            default:
                return -1;
        }
    }
}
