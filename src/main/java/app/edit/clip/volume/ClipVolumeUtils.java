/*
 * Converts between a media clip's volume in dB and a 0 to 200 slider percent, and handles muting.
 * Below 100 percent each step is 0.6 dB, and above 100 each step is 0.12 dB. Percent 0 stores -60
 * dB and sets the mute flag, and every setter that succeeds ends with refreshAndSyncNle(false).
 */
package app.edit.clip.volume;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;

import app.editor.clip.ClipEditManager;

/**
 * 音量调节的相关逻辑工具类
 * <p>
 * 注意：百分比传入均是处理之后的100、200等值，
 * 音量调节范围为 -60db ~ +12db。对应转换后结果： 0% ~200%
 * 当音量值<=0时，下降 每0.6dB 为1%，
 * 当音量值>=0时，上升 每0.12dB 为1%，
 * <p>
 * 静音-->0%，100%-->0db，200%-->12db
 */
public class ClipVolumeUtils {

    /**
     * 当前clip是否是MediaClip
     */
    public static boolean isAudioClip(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }
        return true;
    }

    /**
     * 当前clip是否静音
     */
    public static boolean isMuted(Clip clip) {
        // null or a non-media clip counts as not muted.
        return (clip instanceof MediaClip) && ((MediaClip) clip).isMute();
    }

    /**
     * 获取音量百分比变换后的最终值
     * <p>
     * 音量调节范围为 -60db ~ +12db。对应转换后结果： 0% ~200%
     * 静音-->0%，100%-->0db，200%-->12db
     */
    public static int getVolumePercent(Clip clip) {
        if (!isAudioClip(clip)) {
            return 0;
        }
        // The mute flag wins over the stored dB, so a muted clip at 6 dB still reads as 0.
        if (isMuted(clip)) {
            // 静音时候，返回0
            return 0;
        }
        MediaClip audioClip = (MediaClip) clip;
        // Between the exact checks, the scale is linear: -30 dB gives round(30/60*100) = 50, and 6
        // dB gives 50 + 100 = 150.
        double volume = audioClip.getVolume();
        // 0dB: 100%
        if (volume == 0) {
            return 100;
        }
        // 12dB: 200%
        if (volume == 12) {
            return 200;
        }
        // -60db: 0%
        if (volume == -60) {
            return 0;
        }
        // -60dB~0dB: 0%~100%
        if (volume < 0) {
            return (int) Math.round(-(volume - (-60)) / -60 * 100);
        }
        // 0dB~12dB: 100%~200%
        return (int) Math.round(volume / 12 * 100) + 100;
    }

    /**
     * 设置音量百分比
     *
     * @param percent 设置为0-200%
     */
    public static boolean setVolumePercent(Clip clip, int percent) {
        // Uses the same MediaClip test as isAudioClip, so null and non-media clips return false.
        if (!isMediaClip(clip)) {
            return false;
        }
        MediaClip audioClip = (MediaClip) clip;
        if (percent == 0) {
            // 音量条值为0时，将音量值调为-60db，表示静音
            audioClip.setVolume(-60);
            // Percent 0 both mutes the clip and stores the floor of -60 dB, so reading it back
            // gives 0 either way.
            audioClip.setMute(true);
            ClipEditManager.getInstance().refreshAndSyncNle(false);
            return true;
        }
        float dB = 0;
        // Inverse of getVolumePercent: 50 gives (100-50) * -60/100 = -30 dB, and 150 gives
        // (150-100) * 12/100 = 6 dB.
        if (percent == 100) {
            dB = 0;
        } else if (percent == 200) {
            dB = 12;
        } else if (percent < 100) {
            // 每1%对应0.6dB
            dB = (100 - percent) * -60 * 1.0f / 100;
        } else {
            // 每1%对应0.12dB
            dB = (percent - 100) * 12 * 1.0f / 100;
        }
        // Any nonzero percent clears the mute flag, so a muted clip becomes audible again.
        audioClip.setMute(false);
        audioClip.setVolume(dB);
        // For a video clip, a muted main track is also unmuted so the new level can be heard.
        if (percent > 0 && clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
            // 主轨道静音时取消静音
            Track track = ClipEditManager.getInstance().getMainTrack();
            if (track != null && track.getMute()) {
                track.setMute(false);
            }
        }
        ClipEditManager.getInstance().refreshAndSyncNle(false);
        return true;
    }

    /**
     * 设置静音
     */
    public static boolean setMuted(Clip clip, boolean isMute) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }
        MediaClip audioClip = (MediaClip) clip;
        // Clips whose getSupportAudio is false refuse the change and return false.
        if (!audioClip.getSupportAudio()) {
            return false;
        }
        audioClip.setMute(isMute);
        ClipEditManager.getInstance().refreshAndSyncNle(false);
        return true;
    }

    /**
     * 判断当前的clip是否是MediaClip
     */
    public static boolean isMediaClip(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }

        return true;
    }

}
