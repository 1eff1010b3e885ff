/*
 * Reads and changes the filter attached to clips in the editing session held by ClipEditManager,
 * either for one clip by id or for every media clip on the main track. Applying a filter builds a
 * new filter clip from a GroupItem, places it one level above the main track and attaches it with
 * an intensity value. It can also record pro-trial data for a filter that needs pro. Most changing
 * methods only push an undo step and refresh when their boolean flags ask for it, so callers
 * passing false must refresh themselves. Static helpers check pro access through
 * DownloadStateManager and ProTrailManager.
 */
package app.editor.filter;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;

import app.download.group.GroupItem;
import app.download.group.GroupList;
import app.download.task.ResourceDownloadManager;
import app.editor.clip.ClipEditManager;
import app.entitlement.DownloadStateManager;
import app.pro.feature.ProTrailManager;
import app.pro.feature.ProTrailRecord;
import app.util2.ColorUtils;

import java.util.List;

import org.json.JSONObject;

public final class FilterHelper {

    /**
     * Holder class, so the JVM creates INSTANCE only when the holder is first used, and does so
     * thread-safely.
     */
    public static class SingletonHolder {
        public static final FilterHelper INSTANCE = new FilterHelper();

        public static FilterHelper getInstance() {
            return INSTANCE;
        }
    }

    public static FilterHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public FilterHelper() {
    }

    /**
     * Any appId outside the four listed cases falls back to the preset name.
     */
    public String getFilterName(int appId) {
        String name;
        switch (appId) {
            case 2405:
                name = "Filter_Landscape";
                break;
            case 2406:
                name = "filters_cyberpunk_a";
                break;
            case 2407:
                name = "filters_bw_a";
                break;
            case 2408:
                name = "filters_inslike_1";
                break;
            default:
                // 默认滤镜
                name = "internal_filter_preset";
                break;
        }
        return name;
    }

    /**
     * Unknown names map to the preset name itself rather than to a numeric code. filterName must
     * not be null, since a switch on a null String throws NullPointerException.
     */
    public String toFilterCode(String filterName) {
        String code;
        switch (filterName) {
            case "Filter_Landscape":
                code = "62";
                break;
            case "filters_cyberpunk_a":
                code = "61";
                break;
            case "filters_bw_a":
                code = "63";
                break;
            case "filters_inslike_1":
                code = "64";
                break;
            default:
                // 默认滤镜
                code = "internal_filter_preset";
                break;
        }
        return code;
    }

    /**
     * Returns 0 when there is no data source or the clip is missing or not an IMediaClip, so 0 can
     * mean either no filter strength or no clip.
     */
    public static int getFilterValue(int clipId) {
        NonLinearEditingDataSource nle = ClipEditManager.getInstance().getDataSource();
        if (nle == null) {
            return 0;
        }
        Clip clip = nle.getClipBy(clipId);
        if (clip instanceof IMediaClip) {
            IMediaClip mediaClip = (IMediaClip) clip;
            if (mediaClip != null) {
                return mediaClip.getFilterValue();
            }
        }
        return 0;
    }

    /**
     * Returns null when there is no data source, no matching media clip, or no filter attached.
     */
    public static String getFilterPath(int clipId) {
        NonLinearEditingDataSource nle = ClipEditManager.getInstance().getDataSource();
        if (nle == null) {
            return null;
        }
        Clip clip = nle.getClipBy(clipId);
        if (clip instanceof IMediaClip) {
            IMediaClip mediaClip = (IMediaClip) clip;
            EffectClip effectClip = mediaClip.getFilter();
            if (effectClip != null) {
                return effectClip.getPath();
            }
        }
        return null;
    }

    /**
     * The data source must exist, because it is used without a null check. A clip that is not an
     * IMediaClip is left alone and nothing is refreshed. isUiTh chooses refreshAndSyncNle, and
     * otherwise refreshTimeline.
     */
    public static void setFilterValue(int clipId, int filterValue, boolean isUiTh) {
        ClipEditManager editManager = ClipEditManager.getInstance();
        NonLinearEditingDataSource nle = editManager.getDataSource();
        Clip clip = nle.getClipBy(clipId);
        if (clip instanceof IMediaClip) {
            IMediaClip mediaClip = (IMediaClip) clip;
            mediaClip.setFilterValue(filterValue);
            if (isUiTh) {
                editManager.refreshAndSyncNle(false);
            } else {
                ClipEditManager.getInstance().refreshTimeline(false);
            }
        }
    }

    /**
     * A null item returns with no change. Only MediaClip instances on the main track are changed.
     * One filter clip is built and given to each of them with the same value. The effect name and
     * pro-trial fields are not set here.
     */
    public static void applyFilterToAll(GroupItem item, int value, boolean isRefreshAsync) {
        if (item == null) {
            return;
        }
        ClipEditManager editManager = ClipEditManager.getInstance();
        List<Clip> targets = editManager.getMainTrack().getClip();
        EffectClip filterClip = (EffectClip)
                editManager.getClipFactory().createClip(item.getGroupName(), ClipType.TYPE_CLIP_FILTER);
        // One level above the main track so the filter sits over the clips it affects.
        int level = editManager.getDataSource().getMainTrack().getLevel() + 1;
        filterClip.setLevel(level);
        filterClip.setUiLevel(level);
        filterClip.setCoverImageUri(item.getThirdPath());
        for (Clip target : targets) {
            if (target instanceof MediaClip) {
                IMediaClip mediaClip = (IMediaClip) target;
                mediaClip.setFilter(filterClip);
                mediaClip.setFilterValue(value);
            }
        }
        // With isRefreshAsync false, nothing is added to undo and nothing is refreshed, so the
        // caller must refresh.
        if (isRefreshAsync) {
            editManager.pushUndoAction(ColorUtils.getString(R.string.apply_to_all));
            editManager.refreshAndSyncNle(false);
        }
    }

    /**
     * item must be non-null, because its name is read before any check. A clip id that does not
     * resolve to an IMediaClip leaves everything unchanged.
     */
    public static void applyFilter(GroupItem item, int clipId,
                                   boolean isRefreshAsync, int value, boolean isUiTh) {

        ClipEditManager editManager = ClipEditManager.getInstance();
        Clip clip = editManager.getDataSource().getClipBy(clipId);
        if (!(clip instanceof IMediaClip)) {
            return;
        }
        IMediaClip mediaClip = (IMediaClip) clip;

        EffectClip filterClip = (EffectClip)
                editManager.getClipFactory().createClip(item.getGroupName(), ClipType.TYPE_CLIP_FILTER);
        int level = editManager.getDataSource().getMainTrack().getLevel() + 1;
        filterClip.setLevel(level);
        filterClip.setUiLevel(level);
        filterClip.setCoverImageUri(item.getThirdPath());
        filterClip.setEffectName(item.getSecondPath());
        // Trial data is only set when isProEnabled is true. A filter that fails the access check
        // is then flagged as a pro trial, and a record keyed by clipId is added so it can be
        // dropped later by clearFilter.
        if (ProTrailManager.getInstance().isProEnabled()) {
            // -3: resource needs pro
            filterClip.setProTrial(DownloadStateManager.getInstance().checkAccess(item.getGroupPath()) == -3);
            GroupList group = ResourceDownloadManager.getInstance()
                    .getFilterStore()
                    .findByName(item.getGroupPath());
            // Any failure here, including a null group from findByName or a JSON error, is printed
            // and skipped. The filter is still attached below.
            try {
                if (filterClip.isProTrial()) {
                    JSONObject object = new JSONObject();
                    object.put("groupId", group.getName());
                    object.put("groupOnlyKey", group.getId());
                    object.put("groupName", group.getLocalizedGroupName());
                    object.put("resourceId", item.getGroupName());
                    object.put("resourceName", item.getSecondPath());
                    object.put("iconPath", group.getEntryIconPath());
                    object.put("featureType", 1);
                    filterClip.setProTrailData(object.toString());
                    ProTrailRecord proTrailRecord = new ProTrailRecord(item, group, clipId);
                    ProTrailManager.getInstance().addProFeature(proTrailRecord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediaClip.setFilter(filterClip);
        mediaClip.setFilterValue(value);

        // No refresh happens off the UI thread. On it, isRefreshAsync adds an undo step named
        // after the filter before syncing, and otherwise does a plain refresh with no undo entry.
        if (isUiTh) {
            if (isRefreshAsync) {
                editManager.pushUndoAction(ColorUtils.getFormattedString(R.string.edit_operation_filter, item.getSecondPath()));
                editManager.refreshAndSyncNle(false);
            } else {
                editManager.refresh();
            }
        }
    }

    /**
     * Sets the filter to null and the value to 0 on every MediaClip of the main track. Pro-trial
     * records are left as they are.
     */
    public static void clearAllFilters(boolean isRefreshAsync) {
        ClipEditManager editManager = ClipEditManager.getInstance();
        List<Clip> targets = editManager.getMainTrack().getClip();
        for (Clip target : targets) {
            if (target instanceof MediaClip) {
                IMediaClip mediaClip = (IMediaClip) target;
                mediaClip.setFilter(null);
                mediaClip.setFilterValue(0);
            }
        }
        if (isRefreshAsync) {
            editManager.pushUndoAction(ColorUtils.getString(R.string.bottom_filter_none));
            editManager.refreshAndSyncNle(false);
        }
    }

    public static void clearFilter(int clipId, boolean isRefreshAsync, boolean isUiTh) {
        ClipEditManager editManager = ClipEditManager.getInstance();
        NonLinearEditingDataSource nle = editManager.getDataSource();
        Clip clip = nle.getClipBy(clipId);
        if (!(clip instanceof MediaClip)) {
            return;
        }
        IMediaClip mediaClip = (IMediaClip) clip;
        // The pro-trial record is removed only when the clip had a filter, before the filter is
        // detached.
        if (mediaClip.getFilter() != null) {
            ProTrailManager.getInstance().removeProFeature(clipId);
        }
        mediaClip.setFilter(null);
        mediaClip.setFilterValue(0);
        // Uses the same refresh rules as applyFilter. Off the UI thread the caller must refresh.
        if (isUiTh) {
            if (isRefreshAsync) {
                editManager.pushUndoAction(ColorUtils.getString(R.string.bottom_filter_none));
                editManager.refreshAndSyncNle(false);
            } else {
                editManager.refresh();
            }
        }

    }

    /**
     * A null item and any item that passes the access check count as unlocked. Only items that
     * need pro depend on isProEnabled.
     */
    public static boolean isFilterUnlocked(GroupItem item) {
        if (item != null) {
            String groupPath = item.getGroupPath();
            // -3: resource needs pro
            if (DownloadStateManager.getInstance().checkAccess(groupPath) == -3) {
                return ProTrailManager.getInstance().isProEnabled();
            }
        }
        return true;
    }

}
