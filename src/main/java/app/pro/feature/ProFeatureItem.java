/*
 * Holds the display data for one pro-feature row, built from a ProTrailRecord. Feature types 0 and
 * 1 take their titles from string resources. Type 2 is titled "BestMovie" with a fixed "Remove
 * watermark" description, and other types leave the title null. A null record leaves every field
 * null.
 */
package app.pro.feature;

import com.belnebex.R;

import app.util2.ColorUtils;

import java.util.Objects;

public class ProFeatureItem {

    public String title;//显示标题
    public String description;//显示描述文案
    /**
     * Starts null; the adapter stores the formatted price text here.
     */
    public String purchaseId;
    public String iconPath;//图标地址
    public String groupId;//所属资源组id

    public ProFeatureItem(ProTrailRecord record) {
        if (record != null) {
            this.description = record.getGroupName();
            this.iconPath = record.getIconPath();
            this.groupId = record.getGroupId();

            if (record.getFeatureType() == 0) {
                this.title = ColorUtils.getString(R.string.pro_feature_senior_sticker);
            } else if (record.getFeatureType() == 1) {
                this.title = ColorUtils.getString(R.string.pro_feature_senior_filter);
            } else if (record.getFeatureType() == 2) {
                this.title = "BestMovie";
                this.description = "Remove watermark";
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getDescription() {
        return description;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProFeatureItem)) return false;
        ProFeatureItem item = (ProFeatureItem) o;
        // Equality and hash use only the description, so two rows with the same group name are
        // equal even when their groups differ.
        return getDescription().equals(item.getDescription());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDescription());
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
