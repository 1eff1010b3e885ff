/*
 * Keeps one sticker clip under edit for the timeline editor and maps built-in sticker category ids
 * to names, icons and server ids. applySticker or applyClip first creates the clip through
 * createClip, which sizes it with readMediaRange; a later call swaps in a new clip via updateClip
 * at the same level and position. Each apply ends with seekToClip so playback jumps to the clip.
 * finishEdit then either commits the clip with an undo entry or removes it through removeClip, and
 * clears the session fields. The name, icon and server-id arrays are read by the index that an id
 * has in stickerIds.
 */
package app.sticker;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import app.pro.feature.ProTrailManager;
import app.pro.feature.ProTrailRecord;
import app.event.ClipEvent;
import app.event.SeekEvent;
import app.download.task.ResourceDownloadManager;
import app.resource.named.NamedHolder;
import app.resource.named.ResourceStore;
import app.entitlement.DownloadStateManager;
import app.player.PlayerController;
import app.editor.clip.ClipEditManager;
import e.e.a.e.g.v1.sticker.StickerGroup;
import e.e.a.e.g.v1.sticker.StickerItem;
import app.util.LayoutUtils;
import app.core.AppContext;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class StickerManager {

    /**
     * Clip of the current edit session; null until the first apply and again after finishEdit.
     */
    public Clip clip;
    /**
     * Outer key is a sticker name; each inner map holds the single market/download pair stored by
     * cacheMarketBean. Created lazily.
     */
    public HashMap<String, HashMap<MarketCommonBean, MarkCloudDownListBean>> marketBeans;
    public StickerGroup group;
    public StickerItem resource;
    /**
     * Set by each apply call; finishEdit checks it to decide whether a trial must still be
     * available before committing.
     */
    public boolean proTrailEnabled = false;

    /** StickerManager 的单例持有类 */
    public static class SingletonHolder {

        /**
         * Built when the holder class is first initialized, so JVM class-init rules make every
         * caller share this one instance.
         */
        public static final StickerManager instance = new StickerManager();

        public static StickerManager getInstance() {

            return instance;
        }
    }

    public static StickerManager getInstance() {

        return SingletonHolder.getInstance();
    }

    public boolean hasPendingClip() {

        // True only for a clip added outside pro-trial mode; a trial clip is not reported as
        // pending.
        return !proTrailEnabled && clip != null;
    }

    public final void seekToClip() {

        if (clip == null) {
            return;
        }

        // Position and end are read as frames and cast to int for the player. For example,
        // position 100 and end 210 give a stop frame of 310.
        long pos = clip.getPosition();
        LiveEventBus.get(SeekEvent.class).post(new SeekEvent(pos));
        try {
            // Pauses the calling thread 50 ms between posting the seek event and seeking the
            // player directly. A failed sleep is printed and the seek still runs.
            Thread.sleep(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerController.getInstance().seekTo((int) pos);
        if (clip != null) {
            PlayerController.getInstance().setStopFrame((int) (pos + clip.getEnd()));
        }
    }

    /**
     * Stores the flag, group and sticker before building anything, because updateClip's pro-trial
     * branch reads group and resource from these fields.
     */
    public void applySticker(boolean proTrailEnabled, StickerItem sticker, StickerGroup group) {

        this.proTrailEnabled = proTrailEnabled;
        this.group = group;
        this.resource = sticker;

        if (clip == null) {
            String des;
            // The clip label falls back to the group name when the sticker has no name. The update
            // branch below passes the sticker name as is.
            if (!TextUtils.isEmpty(sticker.getName())) {
                des = sticker.getName();
            } else {
                des = group.getName();
            }
            clip = createClip(sticker.getPath(), des, sticker.getFileUri());
            if (proTrailEnabled) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // groupId and groupName both take the group name, and iconPath comes from the
                    // group's first item. If any step throws, the clip is still added below with
                    // no trial record.
                    jsonObject.put("groupOnlyKey", this.group.getOnlyKey());
                    jsonObject.put("groupId", this.group.getName());
                    jsonObject.put("groupName", this.group.getName());
                    jsonObject.put("resourceId", this.resource.getPath());
                    jsonObject.put("resourceName", this.resource.getName());
                    jsonObject.put("iconPath", this.group.getItem(0).getFileUri());
                    jsonObject.put("featureType", 0);
                    clip.setProTrailData(jsonObject.toString());
                    ProTrailRecord record =
                            new ProTrailRecord(this.resource, this.group, clip.getMid());
                    ProTrailManager.getInstance().addProFeature(record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ClipEditManager editManager = ClipEditManager.getInstance();
            // The editor is refreshed only when addClip reports that the clip was added.
            if (editManager.addClip(clip)) {
                editManager.refresh();
            }
        } else {
            updateClip(sticker.getPath(), sticker.getName(), sticker.getFileUri());
        }
        seekToClip();
    }

    public final void updateClip(String resourcePath, String mediaDes, String coverPath) {

        if (clip == null) {
            return;
        }

        ClipEditManager editManager = ClipEditManager.getInstance();
        // Removes the old clip and its trial record, keyed by the old clip's mid, before the
        // replacement exists. The old clip object is still read afterwards for its level and
        // position.
        editManager.deleteClip(clip);
        ProTrailManager.getInstance().removeProFeature(clip.getMid());

        Clip newClip = createClip(resourcePath, mediaDes, coverPath);
        // Keeps the replacement at the old clip's level and position, so repeated picks stay in
        // one timeline spot.
        ClipLayoutParam layoutParams =
                new ClipLayoutParam(
                        clip.getLevel(), clip.getPosition(), 3);
        if (proTrailEnabled) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("groupOnlyKey", this.group.getOnlyKey());
                jsonObject.put("groupId", this.group.getName());
                jsonObject.put("groupName", this.group.getName());
                jsonObject.put("resourceId", this.resource.getPath());
                jsonObject.put("resourceName", this.resource.getName());
                jsonObject.put("iconPath", this.group.getItem(0).getFileUri());
                jsonObject.put("featureType", 0);
                newClip.setProTrailData(jsonObject.toString());
                ProTrailRecord record =
                        new ProTrailRecord(this.resource, this.group, newClip.getMid());
                ProTrailManager.getInstance().addProFeature(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        editManager.addClipWithParam(newClip, layoutParams);
        // Swaps the field only after the new clip is added, so seekToClip then reads the new
        // position and end.
        clip = newClip;
        editManager.refresh();
    }

    /**
     * Unlike applySticker, this leaves group and resource unchanged. With the trial flag on, the
     * update path therefore records the previously applied sticker.
     */
    public void applyClip(
            boolean proTrailEnabled, String resourcePath, String mediaDes, String coverPath) {

        this.proTrailEnabled = proTrailEnabled;

        if (clip == null) {
            clip = createClip(resourcePath, mediaDes, coverPath);
            ClipEditManager editManager = ClipEditManager.getInstance();
            if (editManager.addClip(clip)) {
                editManager.refresh();
            }
        } else {
            updateClip(resourcePath, mediaDes, coverPath);
        }
        seekToClip();
    }

    public final Clip createClip(String resourcePath, String mediaDes, String coverPath) {

        // Passes type 2 to the factory; removeClip deletes only clips of that type.
        Clip mediaClip = (MediaClip) ClipEditManager.getInstance().getClipFactory().createClip(resourcePath, 2);
        TimeRange range = readMediaRange(resourcePath);

        mediaClip.setContentRange(range);
        /** 如果达到15秒，默认裁取一半，最长7秒 */
        long thresh = AppContext.getInstance().getFps() * 15;
        // Worked example at 30 fps: the threshold is 450 frames. A 20 s source with end 599 gives
        // 600 >= 450, so the trim is 0 to min(299, 210) = 210. A 10 s source with end 299 keeps
        // its whole range.
        if (range.getEnd() + 1 >= thresh) {
            TimeRange trimRange =
                    new TimeRange(
                            0,
                            Math.min(
                                    range.getEnd() / 2,
                                    AppContext.getInstance().getFps() * 7));
            mediaClip.setTrimRange(trimRange);
        } else {
            mediaClip.setTrimRange(range);
        }
        mediaClip.setDes(mediaDes);
        mediaClip.setCoverImageUri(coverPath);
        return mediaClip;
    }

    /**
     * Chinese labels, parallel to stickerIds; the same index picks the entry in enNames,
     * titleIcons, icons and serverIds.
     */
    public String[] zhNames = {
        "热门",
        "预置",
        "气泡",
        "手绘",
        "玩法",
        "爱",
        "星空",
        "动物园",
        "特效",
        "生日聚会",
        "3D社交媒体图标",
        "3D抽象图形",
        "僵尸"
    };
    public String[] enNames = {
        "Hot",
        "Preset",
        "Font",
        "Doodle",
        "Play",
        "Love",
        "NEBULA SPACE",
        "ZOOM",
        "Effect",
        "Birthday Celebration",
        "3d Social Media Icons",
        "3d Abstract Sphere",
        "Zombie"
    };

    public String getLocalizedName(String id) {

        int index = stickerIds.indexOf(id);
        // Any index found in the list is used, including the entry at index 0.
        if (index >= 0) {
            String lan = LayoutUtils.getLanguage();
            // Only the exact tag "zh-CN" selects Chinese; every other language gets the English
            // name.
            if (lan.equals("zh-CN")) {
                return zhNames[index];
            } else {
                return enNames[index];
            }
        }
        return null;
    }

    public int[] titleIcons = {
        R.mipmap.sticker_hot_title,
        R.mipmap.sticker_preset_title,
        R.mipmap.sticker_font_title,
        R.mipmap.sticker_doodle_title,
        R.mipmap.sticker_play_title,
        R.mipmap.sticker_love_title,
        R.mipmap.sticker_nebula_space_title,
        R.mipmap.sticker_zoo_animal_title,
        R.mipmap.sticker_effect_title,
        R.mipmap.sticker_birthday_celebration_title,
        R.mipmap.sticker_3d_social_media_title,
        R.mipmap.sticker_3d_abstract_sphere_title,
        R.mipmap.sticker_zombie_title
    };

    public int getTitleIcon(String id) {

        int index = stickerIds.indexOf(id);
        if (index >= 0) {
            return titleIcons[index];
        }
        // -1 marks an id missing from stickerIds.
        return -1;
    }

    /**
     * The first two built-in categories have no list icon, shown by -1.
     */
    public int[] icons = {
        -1,
        -1,
        R.mipmap.sticker_font,
        R.mipmap.sticker_doodle,
        R.mipmap.sticker_play,
        R.mipmap.sticker_love,
        R.mipmap.sticker_nebula_space,
        R.mipmap.sticker_zoo_animal,
        R.mipmap.sticker_effect,
        R.mipmap.sticker_birthday_celebration,
        R.mipmap.sticker_3d_social_media,
        R.mipmap.sticker_3d_abstract_sphere,
        R.mipmap.sticker_zombie
    };

    public int getIconRes(String id) {

        int index = stickerIds.indexOf(id);
        // Index 0 is excluded as well as unknown ids; both return -1, the same value the array
        // holds at 0 and 1.
        if (index > 0) {
            return icons[index];
        }
        return -1;
    }

    /** 转换成服务器的id */
    public String[] serverIds = {
        "internal_sticker_hot",
        "internal_sticker_preset",
        "550",
        "40",
        "552",
        "551",
        "87",
        "89",
        "549",
        "53",
        "84",
        "94",
        "143"
    };

    public String getServerId(String id) {

        int index = stickerIds.indexOf(id);
        // Index 0 and ids not in the list fall through to a name lookup in the downloaded sticker
        // store, so "internal_sticker_hot" never returns its own entry here.
        if (index > 0) {
            return serverIds[index];
        }
        return findResourceName(id);
    }

    public final String findResourceName(String resourceName) {

        // Returns null when the name is empty, no sticker store exists, or no entry has that name;
        // otherwise returns the entry's id.
        if (TextUtils.isEmpty(resourceName)) {
            return null;
        }

        ResourceStore store = ResourceDownloadManager.getInstance().getStickerStore();
        if (store == null) {
            return null;
        }
        NamedHolder resource = store.findByName(resourceName);
        if (resource == null) {
            return null;
        }

        return resource.getId();
    }

    /**
     * Thirteen ids are added below, in the order every parallel array follows.
     */
    public ArrayList<String> stickerIds = new ArrayList<>(12);

    {
        stickerIds.add("internal_sticker_hot");
        stickerIds.add("internal_sticker_preset");
        stickerIds.add("stickers_font_a");
        stickerIds.add("stickers_doodle_a");
        stickerIds.add("stickers_play_a");
        stickerIds.add("stickers_love_a");
        stickerIds.add("stickers_nebula_space_a");
        stickerIds.add("stickers_zoo_animals_a");
        stickerIds.add("stickers_effect_a");
        stickerIds.add("stickers_birthday_celebration_a");
        stickerIds.add("stickers_3d_social_media_icons_a");
        stickerIds.add("stickers_3d_abstract_sphere_a");
        stickerIds.add("stickers_zombie_a");
    }

    public ArrayList<String> getStickerIds() {

        return stickerIds;
    }

    public boolean containsSticker(String resourceId) {
        // Unlike getIconRes and getServerId, index 0 counts as contained here.
        return stickerIds.indexOf(resourceId) >= 0;
    }

    public void finishEdit() {

        // A group whose download is still running skips the trial check and goes to the plain
        // commit branch below.
        boolean waitDownload = false;
        if (group != null) {
            waitDownload = DownloadStateManager.getInstance().isDownloading(group.getOnlyKey());
        }

        if (proTrailEnabled && !waitDownload) {
            // An available trial commits the clip like a normal sticker; otherwise the clip is
            // taken off the timeline.
            if (ProTrailManager.getInstance().isTrialAvailable()) {
                ClipEditManager.getInstance().refreshAndSync();
                ClipEditManager.getInstance()
                        .pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_sticker));
                LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
            } else {
                removeClip();
            }
        } else {
            if (clip != null) {
                // Commit means syncing the editor, pushing an "add sticker" undo step and posting
                // a ClipEvent for the clip.
                ClipEditManager.getInstance().refreshAndSync();
                ClipEditManager.getInstance()
                        .pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_sticker));
                LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
            }
        }

        // Ends the session; resource is not cleared here and is replaced by the next applySticker.
        this.clip = null;
        this.proTrailEnabled = false;
        this.group = null;
    }

    public final void removeClip() {

        if (clip != null && clip.getType() == 2) {
            ClipEditManager editManager = ClipEditManager.getInstance();
            if (editManager.deleteClip(clip)) {
                editManager.refresh();
            }
        }
    }

    public final TimeRange readMediaRange(String videoPath) {

        MediaExtractor extractor = new MediaExtractor();
        long duration = 0;
        // Default of frames 0 to 89, used when the file cannot be read or has no video track.
        TimeRange range = new TimeRange(0, 89);
        try {
            extractor.setDataSource(videoPath);
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Each video track overwrites the end, so the last video track wins. A track
                // without a duration key reuses the previous duration, which starts at 0.
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        duration = format.getLong(MediaFormat.KEY_DURATION);
                    }
                    // Duration is in microseconds; for example, 4,000,000 µs is 4.0 s, and at 30
                    // fps that gives end frame 120.
                    float durationSecond = duration * 1.0f / 1000 / 1000;
                    range.setEnd(
                            (long) (durationSecond * AppContext.getInstance().getFps()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the extractor whether or not reading failed.
            extractor.release();
        }
        return range;
    }

    public HashMap<MarketCommonBean, MarkCloudDownListBean> getMarketBeans(String stickerName) {
        if (marketBeans == null || TextUtils.isEmpty(stickerName)) {
            return null;
        }
        return marketBeans.get(stickerName);
    }

    /**
     * 功能描述：缓存商城的数据和下载支持的数据
     *
     * @param stickerName 下载的名称
     * @param bean 商城Item数据
     * @param cloudDownListbean 下载数据
     */
    public void cacheMarketBean(String stickerName, MarketCommonBean bean, MarkCloudDownListBean cloudDownListbean) {

        if (TextUtils.isEmpty(stickerName)) {
            return;
        }
        if (marketBeans == null) {
            marketBeans = new HashMap<>(6);
        }
        // Replaces any earlier pair for this name instead of adding to it, so getMarketBeans
        // returns at most one entry per name.
        HashMap<MarketCommonBean, MarkCloudDownListBean> item = new HashMap<>(1);
        item.put(bean, cloudDownListbean);
        marketBeans.put(stickerName, item);
    }
}
