/*
 * Static helpers for audio in the editor. They preview a file through the shared AudioPlayer, put
 * an audio clip on the timeline, convert market or effect items to MediaResourceInfo, and keep a
 * recent-music list of at most ten entries as JSON in preferences. A timeline addition that
 * succeeds refreshes and syncs the edit manager, then posts a ClipEvent.
 */
package app.music.library;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.google.gson.reflect.TypeToken;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import app.core.AppContext;
import app.audio.item.AudioItem;
import app.audio.music.market.MarketMusicItem;
import app.config2.JsonUtils;
import app.editor.clip.ClipEditManager;
import app.event.ClipEvent;
import app.media.audio.ResourceManager;
import app.util2.FileUtils;
import app.util2.PrefsUtils;
import audio.player.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public final class MusicUtils {
    public static void playPreview(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Empty or null paths, such as those of items not yet downloaded, are ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        AudioPlayer.getInstance().playSource(path, onCompletionListener);
    }

    public static void stopPreview() {
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        audioPlayer.pause();
    }

    public static void pausePreview() {
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        audioPlayer.release();
    }

    public static void addRecentMusic(MediaResourceInfo mediaResourceInfo) {
        if (mediaResourceInfo == null) {
            return;
        }
        // The range is cleared before the lookup and the save, so recent entries carry no trim.
        mediaResourceInfo.startUs = 0L;
        mediaResourceInfo.endUs = 0L;
        List<MediaResourceInfo> recentMusic = getRecentMusic();
        // An entry that is already first changes nothing; one further down is moved to the front
        // and the list is saved.
        if (recentMusic.contains(mediaResourceInfo)) {
            int indexOf = recentMusic.indexOf(mediaResourceInfo);
            if (indexOf == 0) {
                return;
            }
            recentMusic.remove(indexOf);
            recentMusic.add(0, mediaResourceInfo);
            PrefsUtils.putString("recently_music_record", JsonUtils.toJson(recentMusic));
            return;
        }
        // Example: with ten stored entries the last one is dropped, leaving nine, and the new
        // entry makes ten again.
        while (recentMusic.size() >= 10) {
            recentMusic.remove(recentMusic.size() - 1);
        }
        recentMusic.add(0, mediaResourceInfo);
        PrefsUtils.putString("recently_music_record", JsonUtils.toJson(recentMusic));
    }

    public static boolean addClipByPath(String path, long durationMs) {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        // Converts milliseconds to seconds and then to frames; for 2000 ms at 30 fps, round(60) -
        // 1 gives end frame 59, which is used for both the trim and content ranges.
        long endFrame = Math.round((((float) durationMs) * 0.001f) * AppContext.getInstance().getFrameRate()) - 1;
        Clip clip = (MediaClip) clipEditManager.getClipFactory().createClip(path, 4);
        clip.setTrimRange(new TimeRange(0L, endFrame));
        clip.setContentRange(new TimeRange(0L, endFrame));
        clip.setDes(FileUtils.getFileNameWithoutExtension(path));
        // Only a clip the edit manager accepts triggers the refresh and the ClipEvent; otherwise
        // false is returned and nothing is posted.
        if (clipEditManager.addClip(clip)) {
            clipEditManager.refreshAndSync();
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
            return true;
        }
        return false;
    }

    public static boolean addClip(MediaResourceInfo mediaResourceInfo) {
        ClipEditManager instance = ClipEditManager.getInstance();
        boolean added = false;
        Clip clip = ResourceManager.obtainImporter().createClip(mediaResourceInfo, false);
        if (instance.addClip(clip)) {
            instance.refreshAndSync();
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
            added = true;
        }
        return added;
    }

    /**
     * Market music items and AudioItems both become type 8 entries. Market items also carry the
     * download URL text as cover path, effect items get audioType 3, and anything else yields
     * null.
     */
    public static MediaResourceInfo toMediaResourceInfo(Object item) {
        if (item != null && (item instanceof MarketMusicItem)) {
            MediaResourceInfo mediaResourceInfo = new MediaResourceInfo();
            MarketMusicItem marketMusicItem = (MarketMusicItem) item;
            mediaResourceInfo.type = 8;
            mediaResourceInfo.path = marketMusicItem.getFilePath();
            mediaResourceInfo.name = marketMusicItem.getName();
            mediaResourceInfo.coverPath = marketMusicItem.getDownloadUrlText();
            mediaResourceInfo.duration = marketMusicItem.getDurationMs();
            return mediaResourceInfo;
        } else if (item == null || !(item instanceof AudioItem)) {
            return null;
        } else {
            MediaResourceInfo mediaResourceInfo = new MediaResourceInfo();
            AudioItem audioItem = (AudioItem) item;
            mediaResourceInfo.type = 8;
            mediaResourceInfo.path = audioItem.getLocalPath();
            mediaResourceInfo.name = audioItem.getTitle();
            mediaResourceInfo.duration = audioItem.getLocalDuration();
            mediaResourceInfo.audioType = 3;
            return mediaResourceInfo;
        }
    }

    public static List<MediaResourceInfo> getRecentMusic() {
        String json = PrefsUtils.getString("recently_music_record", "");
        // With no stored record this returns a new empty list; otherwise the JSON is parsed back
        // into a list of MediaResourceInfo.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList();
        }
        return (List) JsonUtils.fromJson(json, new TypeToken<List<MediaResourceInfo>>() { 
        }.getType());
    }
}
