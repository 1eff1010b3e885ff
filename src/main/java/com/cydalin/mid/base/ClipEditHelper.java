/*
 * Static helpers over lists of timeline clips. They map a clip type to its main track type, test
 * whether the timeline is free after a point, find a clip overlapping a range, and move an effect
 * into a free gap. Each treats a clip as covering position through position + trimLength - 1
 * inclusive.
 */
package com.cydalin.mid.base;

import java.util.List;

/**
 *  时间线片段编辑辅助方法
 */
public class ClipEditHelper {

    public static int getTrackTypeByClip(Clip clip){
        return  getTrackTypeByClipType(clip.getType());
    }

    /**
     * 根据clip type ，获取clip type 对应的 主轨道
     * @param type clip type
     * @return track type
     */
    public static int getTrackTypeByClipType(int type){
        int trackType;
        // Video and image share the main video track. Filter, canvas, GIF, invalid and any
        // unlisted type fall to TYPE_OTHER.
        switch (type){
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_IMAGE:
                trackType = TrackType.TYPE_MAIN_VIDEO;
                break;
            case ClipType.TYPE_CLIP_STICKER:
                trackType = TrackType.TYPE_STICKER;
                break;
            case ClipType.TYPE_CLIP_EFFECT:
                trackType = TrackType.TYPE_EFFECT;
                break;
            case ClipType.TYPE_CLIP_AUDIO:
                trackType = TrackType.TYPE_AUDIO;
                break;
            case ClipType.TYPE_CLIP_TEXT:
                trackType = TrackType.TYPE_TEXT;
                break;
            case ClipType.TYPE_CLIP_PIP:
                trackType = TrackType.TYPE_PIP;
                break;
            case ClipType.TYPE_CLIP_WATER:
                trackType = TrackType.TYPE_WATER;
                break;
            default:
                trackType = TrackType.TYPE_OTHER;
                break;
        }
       return  trackType;
    }

    /**
     * 某一个时间点之后是否为空
     * @param position 位置
     * @return 是否为空
     */
    public static boolean isEmptyAfterClip(long position, List<Clip> clips) {

        // Returns false at the first clip whose inclusive end reaches position, in any list order,
        // and an empty list gives true. With position 100, a clip at 60 of length 50 ends at 109
        // and gives false, while one at 40 ends at 89 and is skipped.
        for (int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            if (clip == null
                    || clip.getTrimRange() == null) {
                continue;
            }
            long end = clip.getPosition() + clip.getTrimLength() - 1;

            if (end >= position) {
                return false;
            }
        }

        return true;
    }

    /**
     * 是否指定范围里有 clip
     * @param start start
     * @param end end
     * @param clips clips
     * @return 如果有 clip,返回 index 下标，否则 返回 -1
     */
    public static int isClipCover(long start,long end, List<Clip> clips) {

        for (int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            if (clip == null
                    || clip.getTrimRange() == null) {
                continue;
            }
            long position = clip.getPosition();
            long positionEnd = clip.getPosition() + clip.getTrimLength() - 1;
            // Together these two tests catch any overlap with the inclusive range: it starts
            // before the clip and reaches its start, or it starts inside the clip. Range 10..20
            // hits a clip at 15 by the first test and one spanning 5..14 by the second.
            if ((start <= position && end >= position)
                    ||(start >= position && start <= positionEnd)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 计算effect
     * @param effect EffectClip
     * @param clips list
     */
    public static void calcNewPositionForEffect(Clip effect, List<Clip> clips) {
        long newPosition = effect.getPosition();

        long effectEnd = effect.getPosition() + effect.getTrimLength() - 1;
        long effectLength = effect.getTrimLength();

        //计算自己的起始位置
        for (int i = 0; i < clips.size(); i++) {

            // Clips are read in list order. A clip starting before the candidate, or fewer than 4
            // units after it, pushes the candidate past that clip's end. For an effect at 100 of
            // length 50, a clip at 98 of length 30 moves it to 128. A next clip at 160 leaves a
            // gap of 32, so the trim end becomes 31.
            Clip clip = clips.get(i);
            long clipStart = clip.getPosition();
            long length = clipStart - newPosition;


            //如果和前面的片段太近或者重合了
            if (length < 4) {
                //后退到前面片段后面
                newPosition = Math.max(newPosition, clipStart + clip.getTrimLength());
                // Unlike the inclusive end set above, this end is exclusive; the final setEnd
                // uses the kept length directly.
                effectEnd = newPosition + effectLength;
                continue;
            }


            //如果中间有片段
            if (newPosition <= clipStart && effectEnd >= clipStart) {

                effect.setPosition(newPosition);

                effect.getTrimRange().setEnd(length -1);
                return;
            }
        }

        effect.setPosition(newPosition);

        effect.getTrimRange().setEnd(effectLength - 1);
    }

}
