/*
 * Gathers export statistics and helpers for the clip project held by ClipEditManager's data
 * source: per-type clip counts, effect, filter and sticker name lists, an aspect-ratio label, an
 * export file name and export-success tracking events. It also reads this process's
 * /proc/<pid>/maps to collect the paths of mapped .so libraries into the shared static soPaths
 * list. refreshSoPaths clears and refills that list, and isNleLoaded searches it for libNLE5x.so.
 * Each counting method rereads the clip list on every call, so its result follows the project's
 * current state.
 */
package app.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;

import app.editor.clip.ClipEditManager;
import app.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectInfo extends ExportConfirmViewModelBase {

    /**
     * Static and shared by all instances. refreshSoPaths clears and refills it, while loadSoPaths
     * only appends, so repeated loadSoPaths calls without a clear add the same paths again.
     */
    public static List<String> soPaths = new ArrayList<>();
    private static final String TAG = "CLOUDWISE";

    /**
     * Reads the file line by line and, for each line ending in .so, keeps the text from its first
     * "/" onward. For a maps line such as "7f00-7f10 r-xp 00000000 fd:00 42
     * /data/app/x/lib/libfoo.so", that is the library path.
     */
    public static void loadSoPaths(String fileName) {
        File inFile = new File(fileName);

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(inFile));
            String line = null;
            while ((line = reader.readLine()) != null) {
                //只保留libxxxx.so
                if (line.endsWith(".so")) {
                    int slash = line.indexOf("/");
                    if (slash != -1) {
                        String result = line.substring(slash);
                        soPaths.add(result);
                    }
                }
            }


            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    public void notifyMediaScanner(Context context, String photoPath) {
        // A missing file, or a path that fileExists rejects because it throws, ends the call with
        // no broadcast and no tracking event.
        if (!fileExists(photoPath)) {
            return;
        }
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri asks the media scanner to index this one
        // file, so it appears in media apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        String stats_page = "Project_UI";
        String event_id = "project_save";
        // The project_save event is sent only after the broadcast, so only for files that exist.
        TrackEventUtils.trackEvent("page_flow", stats_page, event_id);
    }

    public boolean isNleLoaded() {
        // Reassigns soPaths to the list refreshSoPaths returns, which is the same static list it
        // just refilled.
        soPaths = refreshSoPaths();
        if (soPaths == null) {
            return false;
        }
        for (int i = 0; i < soPaths.size(); i++) {
            // Matches by substring, so any mapped path containing libNLE5x.so counts.
            if (soPaths.get(i).contains("libNLE5x.so")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts audio clips. Null entries are skipped and an empty clip list gives 0.
     */
    public int countAudioClips() {
        int count = 0;
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return count;
        }
        for (Clip clip : clips) {
            if (clip == null) continue;
            if (clip.getType() == ClipType.TYPE_CLIP_AUDIO) {
                count++;
            }
        }

        return count;
    }

    public final List<String> refreshSoPaths() {

        // Clearing first keeps each refresh from stacking on the previous contents.
        soPaths.clear();
        // /proc/<pid>/maps lists this process's memory mappings, including the shared libraries it
        // has loaded.
        int pid = android.os.Process.myPid();
        String fileName = "/proc/" + pid + "/maps";  //此行固定格式
        File file = new File(fileName);

        if (file.exists() && file.isFile()) {   //如果proc/pid/maps文件存在，加载
            loadSoPaths(file.getAbsolutePath());
        } else {
            Log.e(TAG, "不存在[" + fileName + "]文件.");
        }
        // Only paths under /data/app/ are joined for the log; the returned list still holds every
        // collected path.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < soPaths.size(); i++) {
            if (soPaths.get(i).startsWith("/data/app/")) {   //筛选出路径
                sb.append(soPaths.get(i) + "\n");
            }
        }
        Log.e(TAG, sb.toString());
        return soPaths;
    }

    /**
     * Names are collected only when the project has more than one clip, so a single effect clip
     * yields an empty list. Every effect clip is cast to EffectClip, and "SquareBlur" entries are
     * left out.
     */
    public List<String> getEffectNames() {
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        List<String> effectNames = new ArrayList<>();
        if (clips.isEmpty()) {
            return effectNames;
        }
        if (clips.size() > 1) {
            for (Clip clip : clips) {
                if (clip == null) continue;
                if (clip.getType() == ClipType.TYPE_CLIP_EFFECT) {
                    EffectClip effectClip = (EffectClip) clip;
                    if ("SquareBlur".equals(effectClip.getEffectName())) continue;

                    effectNames.add(effectClip.getEffectName());
                }
            }
        }
        return effectNames;
    }

    /**
     * One is subtracted whenever there is at least one effect clip, so 3 gives 2 and 0 stays 0.
     * Unlike getEffectNames, this counts effect clips of every name.
     */
    public int countEffectClips() {
        int count = 0;
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return count;
        }
        for (Clip clip : clips) {
            if (clip == null) continue;
            if (clip.getType() == ClipType.TYPE_CLIP_EFFECT) {
                count++;
            }
        }

        return count >= 1 ? count - 1 : count;
    }

    /**
     * Unlike the other counters, this walks only the main track's clips; a MediaClip without a
     * filter adds nothing, so the result has as many entries as countMainTrackFilters returns.
     */
    public List<String> getMainTrackFilterNames() {
        List<String> filters = new ArrayList<>();
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (clips.isEmpty()) {
            return filters;
        }

        for (Clip clip : clips) {
            if (clip == null) continue;

            if (clip instanceof MediaClip) {
                if (((MediaClip) clip).getFilter() != null) {
                    filters.add(((MediaClip) clip).getFilter().getEffectName());
                }
            }
        }
        return filters;
    }

    public int countMainTrackFilters() {
        int count = 0;
        // Counts the same clips whose names getMainTrackFilterNames collects.
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (clips.isEmpty()) {
            return count;
        }

        for (Clip clip : clips) {
            if (clip == null) continue;

            if (clip instanceof MediaClip) {
                if (((MediaClip) clip).getFilter() != null) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Counts TYPE_CLIP_IMAGE entries of getClips(), not only the main track, skipping nulls; an
     * empty list gives 0.
     */
    public int countImageClips() {
        int count = 0;
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return count;
        }
        for (Clip clip : clips) {
            if (clip == null) continue;
            if (clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                count++;
            }
        }

        return count;
    }

    /**
     * Same pattern as countImageClips, applied to TYPE_CLIP_PIP.
     */
    public int countPipClips() {
        int count = 0;
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return count;
        }
        for (Clip clip : clips) {
            if (clip == null) continue;
            if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                count++;
            }
        }

        return count;
    }

    /**
     * Collects getDes() of each sticker clip in clip order. The size matches countStickerClips.
     */
    public List<String> getStickerDescriptions() {
        List<String> descriptions = new ArrayList<>();
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return descriptions;
        }

        for (Clip clip : clips) {
            if (clip == null) continue;

            if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                String value = clip.getDes();
                descriptions.add(value);
            }
        }
        return descriptions;
    }

    /**
     * Its result matches the size of getStickerDescriptions, since both skip nulls and test the
     * same type.
     */
    public int countStickerClips() {
        int count = 0;
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return count;
        }
        for (Clip clip : clips) {
            if (clip == null) continue;
            if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                count++;
            }
        }

        return count;
    }

    public int countTextClips() {
        int count = 0;
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return count;
        }
        for (Clip clip : clips) {
            if (clip == null) continue;
            if (clip.getType() == ClipType.TYPE_CLIP_TEXT) {
                count++;
            }
        }

        return count;
    }

    public int countVideoClips() {
        int count = 0;
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return count;
        }
        for (Clip clip : clips) {
            if (clip == null) continue;
            if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
                count++;
            }
        }

        return count;
    }

    /**
     * Any exception while building or checking the File, such as the NullPointerException that new
     * File(null) throws, gives false, so a null path reads as missing.
     */
    public final boolean fileExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Codes without a case return "origin"; for example 5006 gives "16:9" and 5008 gives "origin".
     */
    public String aspectRatioName(int aspectRatio) {
        String name = "origin";
        switch (aspectRatio) {
            case 5004:
                name = "1:1";
                break;
            case 5005:
                name = "4:5";
                break;
            case 5006:
                name = "16:9";
                break;
            case 5007:
                name = "9:16";
                break;
            case 5009:
                name = "5:4";
                break;
        }
        return name;
    }

    public String buildExportFileName(long length, long duration, String eName) {
        // duration is divided by 1000 and truncated, so 45 500 gives 45, while length is written
        // unchanged. With length 30 the result reads "<model> <app>-V<version>-30s-45s" followed
        // directly by eName, so any separator or extension must come from eName.
        int n = (int) duration;
        int dur = n / 1000;
        StringBuffer sb = new StringBuffer();
        String phone = StorageUtils.getModel();
        String name = StorageUtils.getAppName();
        String ver = StorageUtils.getVersionName();
        sb.append(phone).append(" ").append(name).append("-V").append(ver).append("-").append(length).append("s").append("-").append(dur).append("s").append(eName);
        return sb.toString();
    }

    public void trackExportSuccess(int category, boolean isPro) {
        // The label ends in " pro" or " non_pro"; for example, category 1102 with isPro true logs
        // "speed pro".
        String pro = "non_pro";
        if (isPro) {
            pro = "pro";
        }
        switch (category) {
            case 1:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "project_new " + pro);
                break;
            case 1102:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "speed " + pro);
                break;
            case 1101:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "effect " + pro);
                break;
            // default sits among the cases but applies only to values that no case matches; for
            // example, category 5 without pro logs "project_script non_pro".
            default:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "project_script " + pro);
                break;
            case 10:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "main_camera " + pro);
                break;
            case 1103:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "pip " + pro);
                break;
            case 1104:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "picture " + pro);
                break;
            case 9:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "store " + pro);
                break;
            // Categories 11, 12 and 13 all share the "system" label.
            case 11:
            case 12:
            case 13:
                TrackEventUtils.trackEvent("Export_Data", "project_export_suc", "system " + pro);
                break;
        }
    }
}
