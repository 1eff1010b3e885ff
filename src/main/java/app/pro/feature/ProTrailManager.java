/*
 * Tracks the Pro features the open project uses on trial, so the app can prompt for purchase and
 * react once they are bought. bindDataSource rebuilds the record set from trial data on clips and
 * from the source's watermark-removal flag, skipping groups that DownloadStateManager already
 * allows. The add and remove methods keep the set current while editing. Each change is announced
 * on LiveEventBus by event name, such as first_use_pro_feature when the set reaches one entry. The
 * watermark trial lives both as a type-2 record and as a flag on the bound source, and the
 * watermark methods update the two together.
 */
package app.pro.feature;

import android.text.TextUtils;
import android.util.ArraySet;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;

import app.billing.PayViewModel;
import app.download.group.GroupList;
import app.editor.clip.ClipEditManager;
import e.e.a.e.g.v1.sticker.StickerGroup;
import app.entitlement.DownloadStateManager;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ProTrailManager {
    private String tag = ProTrailManager.class.getSimpleName();
    /**
     * Read once at construction from TemplateConfig, so later changes there are not seen.
     */
    private boolean proEnabled;
    private Set<GroupList> pendingItems;
    private Set<StickerGroup> lockedItems;
    /**
     * An ArraySet, so membership and duplicates follow ProTrailRecord's equals and hashCode.
     */
    private Set<ProTrailRecord> proFeatures;
    private Map<String, SkuDetails> projectsById;
    private Map<String, String> groupKeys;
    private SkuDetails project;
    /**
     * The source bound by bindDataSource; null before binding and after reset. Its watermark flag
     * is updated alongside the type-2 record.
     */
    private NonLinearEditingDataSource editingSource;
    private PayViewModel trialStatus;

    public static ProTrailManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final ProTrailManager instance = new ProTrailManager();

        private static ProTrailManager getInstance() {
            return instance;
        }
    }

    /**
     * Drops the bound source and the feature sets without posting any event; the SKU maps, the
     * chosen SKU and proEnabled are kept.
     */
    private void clearState() {
        editingSource = null;
        lockedItems.clear();
        pendingItems.clear();
        proFeatures.clear();
    }

    public void reset() {
        clearState();
    }

    private ProTrailManager() {
        proEnabled = TemplateConfig.isEnabled();
        pendingItems = new ArraySet<>();
        lockedItems = new ArraySet<>();
        proFeatures = new ArraySet<>();
        projectsById = new HashMap<>();
        groupKeys = new HashMap<>();
    }

    public void setProject(SkuDetails skuDetails) {
        project = skuDetails;
    }

    /**
     * A linear reverse lookup that returns the first key whose value equals groupId. With several
     * such keys, the one found depends on HashMap order. An empty groupId or no match gives an
     * empty string.
     */
    public String findGroupKey(String groupId) {
        if (!TextUtils.isEmpty(groupId) && groupKeys.size() > 0) {
            Iterator<String> it = groupKeys.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (groupId.equals(groupKeys.get(key))) {
                    return key;
                }
            }
        }
        return "";

    }

    public void addProFeature(ProTrailRecord proRecord) {
        if (proRecord == null) {
            return;
        }
        // A type-0 record equal to one already held is ignored, and no event is posted.
        if (proRecord.getFeatureType() == 0) {
            if (proFeatures.contains(proRecord)) {
                return;
            }
        } else if (proRecord.getFeatureType() == 1) {
            // For type 1, an equal record is kept only if the record held for the same clip has
            // the same group and resource ids; otherwise that clip's record is removed and the new
            // one added. Example: the set holds only clip 5 in group A, and an equal record
            // arrives with group B. The removal empties the set and posts all_pro_feature_removed,
            // then the add posts first_use_pro_feature and pro_feature_add.
            if (proFeatures.contains(proRecord)) {
                ProTrailRecord proFeature = findProFeature(proRecord.getClipId());
                if (proFeature != null && proFeature.getGroupId().equals(proRecord.getGroupId()) && proFeature.getResourceId().equals(proRecord.getResourceId())) {
                    return;
                } else {
                    removeProFeature(proRecord.getClipId());
                }
            }
        }
        // Other types skip both checks, and the events below are posted even when an equal record
        // was already there.
        proFeatures.add(proRecord);
        onFirstProFeatureAdded();
        LiveEventBus.get("pro_feature_add").post(null);
    }

    /**
     * Fires whenever the size is one after an add, including an add that did not grow the set.
     */
    private void onFirstProFeatureAdded() {
        if (proFeatures.size() == 1) { //第一个
            LiveEventBus.get("first_use_pro_feature").post(null);
        }
    }

    /**
     * Removes only the first record with this clip id; the break after remove ends the loop before
     * the iterator sees the changed set. The empty-set event posts even when nothing matched.
     */
    public void removeProFeature(int clipId) {
        if (proFeatures.size() > 0) {
            for (ProTrailRecord record : proFeatures) {
                if (record.getClipId() == clipId) {
                    proFeatures.remove(record);
                    break;
                }
            }
        }
        //去除后 数量为0 ，表示工作结束
        if (proFeatures.size() == 0) {
            LiveEventBus.get("all_pro_feature_removed").post(null);
        }
    }

    /**
     * No duplicate check: each call adds a new type-2 record with only its feature type set.
     */
    public void addWatermarkTrail() {
        if (editingSource != null) {
            editingSource.setRemoveWatermarkProTrail(true);
        }
        ProTrailRecord record = new ProTrailRecord();
        record.setFeatureType(2);

        proFeatures.add(record); //计算时为1个
        onFirstProFeatureAdded();
        LiveEventBus.get("pro_feature_add").post(null);
    }

    public void removeWatermarkTrail() {
        // Runs when no source is bound or the bound one has the flag set; a bound source without
        // the flag leaves the set untouched. Only the first type-2 record is removed, and an
        // emptied set posts no all_pro_feature_removed.
        if (editingSource == null || editingSource.isRemoveWatermarkProTrail()) {
            if (editingSource != null) {
                editingSource.setRemoveWatermarkProTrail(false);
            }
            for (ProTrailRecord record : proFeatures) {
                if (record.getFeatureType() == 2) {
                    proFeatures.remove(record);
                    break;
                }
            }
            LiveEventBus.get("remove_watermark_trail").post(null);
        }
    }

    /**
     * Unlike clearState, this keeps the source bound and posts remove_all_pro_feature.
     * remove_watermark_trail is posted only when the source flag was set.
     */
    public void clearAllProFeatures() {
        pendingItems.clear();
        lockedItems.clear();
        proFeatures.clear();
        if (editingSource != null && editingSource.isRemoveWatermarkProTrail()) {
            editingSource.setRemoveWatermarkProTrail(false);
            LiveEventBus.get("remove_watermark_trail").post(null);
        }
        LiveEventBus.get("remove_all_pro_feature").post(null);
    }

    public ProTrailRecord findProFeature(int clipId) {
        if (proFeatures.size() > 0) {
            for (ProTrailRecord record : proFeatures) {
                if (record.getClipId() == clipId) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Wraps each record in a ProFeatureItem. The set removes equal items, and the list order
     * follows the ArraySet rather than insertion.
     */
    public List<ProFeatureItem> getProFeatureList() {
        Set<ProFeatureItem> list = new ArraySet<>();
        if (proFeatures.size() > 0) {
            for (ProTrailRecord record : proFeatures) {
                ProFeatureItem item = new ProFeatureItem(record);
                list.add(item);
            }
        }
        return new ArrayList<>(list);
    }

    public boolean hasProFeatures() {
        return proFeatures.size() > 0;
    }

    public SkuDetails getProject() {
        return project;
    }

    public Map<String, SkuDetails> getProjects() {
        return projectsById;
    }

    public Map<String, String> getGroupKeys() {
        return groupKeys;
    }

    /**
     * A functions purchase counts as watermark removal: it clears the source flag and posts
     * pro_remove_watermark_purchased. Any other type posts pro_feature_purchased with the group
     * id.
     */
    public void handleGroupPurchased(String groupId, String type) {
        String log = "onGroupPurchased: groupid =" + groupId + "  ,type =" + type;
        if ("functions".equals(type)) {
            if (editingSource != null) {
                editingSource.setRemoveWatermarkProTrail(false);
            }
            LiveEventBus.get("pro_remove_watermark_purchased").post(null);
        } else {
            LiveEventBus.get("pro_feature_purchased").post(groupId);
        }
        String log2 = "onGroupPurchased: record size =" + proFeatures.size();
        // At most one record leaves per call: the first whose group id matches, or for functions
        // the first type-2 record. Its group key is whitelisted in DownloadStateManager, and
        // all_pro_trail_purchased fires whenever the set ends empty.
        for (ProTrailRecord record : proFeatures) {
            if (!TextUtils.isEmpty(groupId) && record.getGroupId().equals(groupId)) {
                proFeatures.remove(record);
                DownloadStateManager.getInstance().addToWhitelist(record.getGroupOnlyKey());
                break;
            } else if ("functions".equals(type) &&
                    record.getFeatureType() == 2) {
                proFeatures.remove(record);
                DownloadStateManager.getInstance().addToWhitelist(record.getGroupOnlyKey());
                break;
            }
        }

        if (proFeatures.size() == 0) {
            LiveEventBus.get("all_pro_trail_purchased").post(null);
        }

    }

    public void bindDataSource(NonLinearEditingDataSource source, PayViewModel payViewModel) {
        // The previous project's records are dropped without any event.
        clearState();
        if (source != null) {
            List<Clip> clips = source.getClips();
            for (Clip clip : clips) {
                // Clips of type 1 or 7 are cast to MediaClip and read through their filter effect;
                // clips of type 2 carry the trial data themselves. A parse failure is printed and
                // that clip skipped: any exception for filters, only JSONException for type 2.
                if (clip.getType() == 1
                        || clip.getType() == 7) {
                    MediaClip mediaClip = (MediaClip) clip;
                    EffectClip filter = mediaClip.getFilter();
                    if (filter != null && !TextUtils.isEmpty(filter.getProTrailData())) {
                        try {
                            String proInfo = filter.getProTrailData();
                            String log = "bind: filter prodata =" + proInfo;
                            ProTrailRecord record = new ProTrailRecord();
                            JSONObject object = new JSONObject(proInfo);
                            record.deSerializer(object);
                            record.setClipId(clip.getMid());
                            // An allowed group clears the trial marks on the clip, so the project
                            // stops carrying them; other records join the set with the clip's id.
                            if (DownloadStateManager.getInstance().isAllowed(record.getGroupOnlyKey())) {
                                filter.setProTrial(false);
                                filter.setProTrailData(null);
                            } else {
                                proFeatures.add(record);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (clip.getType() == 2) {
                    String proInfo = clip.getProTrailData();
                    if (!TextUtils.isEmpty(proInfo)) {
                        try {
                            String log = "bind sticker proTrailData : " + proInfo;
                            ProTrailRecord record = new ProTrailRecord();
                            JSONObject object = new JSONObject(proInfo);
                            record.deSerializer(object);
                            record.setClipId(clip.getMid());
                            if (DownloadStateManager.getInstance().isAllowed(record.getGroupOnlyKey())) {
                                clip.setProTrailData(null);
                            } else {
                                proFeatures.add(record);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A valid Pro status clears the watermark flag; otherwise a type-2 record stands for
            // it.
            if (source != null && source.isRemoveWatermarkProTrail()) {
                if (DownloadStateManager.getInstance().isProValid()) {
                    source.setRemoveWatermarkProTrail(false);
                } else {
                    ProTrailRecord watermarkRecord = new ProTrailRecord();
                    watermarkRecord.setFeatureType(2);
                    proFeatures.add(watermarkRecord);
                }
            }
            // Both events are delayed 500 ms and post for any non-empty set, not only one with a
            // single entry.
            if (hasProFeatures()) {
                LiveEventBus.get("first_use_pro_feature")
                        .postDelay(null, 500);
                LiveEventBus.get("pro_feature_add")
                        .postDelay(null, 500);
            }
        }
        this.editingSource = source;
        this.trialStatus = payViewModel;
        // When loading turns true, the trial data of every held record's group is removed from
        // clips through ClipEditManager. The set is then cleared and all_pro_trail_purchased
        // posts.
        this.trialStatus.getLoading().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    for (ProTrailRecord record : proFeatures) {
                        ClipEditManager.getInstance().removeProTrailDataByGroupId(record.getGroupId());
                    }
                    proFeatures.clear();
                    LiveEventBus.get("all_pro_trail_purchased").post(null);
                }
            }
        });
    }

    public PayViewModel getTrialStatus() {
        return trialStatus;
    }

    public boolean isProEnabled() {
        return proEnabled;
    }

    /** A free user may try Pro features in a project while the Pro trial is switched on; export then asks to buy or drop them. */
    public boolean isTrialAvailable() {
        return proEnabled && !DownloadStateManager.getInstance().isUnlocked();
    }

}
