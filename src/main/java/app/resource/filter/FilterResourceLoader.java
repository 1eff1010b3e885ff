/*
 * Builds the catalog of filter items for one installed resource, passing each item its key.
 * registerIfNeeded gives an installed resource with an empty slug a purchase id. The id comes from
 * the market data's purchase id, or from mapFilterName when that is empty. It is written to the
 * database as the slug, and the resource is then renamed to it.
 */
package app.resource.filter;

import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;
import com.cydalin.common.gson.GsonHelper;

import app.core.AppContext;
import app.download.group.GroupList;
import app.logging2.Logger;
import app.resource.base.ResourceCatalog;
import app.resource.install.InstalledResource;

public final class FilterResourceLoader extends ResourceCatalog<FilterResource> implements GroupList {

    public FilterResourceLoader(InstalledResource resource) throws Exception {
        super(resource);
    }

    @Override
    public FilterResource createItem(String key, ResourceConfig.Item info, ResourceLanguageDelegate delegate) {
        return new FilterResource(key, getLevel(), getPath(), info, delegate);
    }


    /**
     * Returns a fixed name for four keys, so "62" gives "Filter_Landscape", and returns null for
     * any other key.
     */
    public final String mapFilterName(String key) {
        switch (key) {
            case "61":
                return "filters_cyberpunk_a";
            case "62":
                return "Filter_Landscape";
            case "63":
                return "filters_bw_a";
            case "internal_filter_preset":
                return "internal_filter_preset";
            default:
                return null;
        }
    }

    @Override
    public void registerIfNeeded(InstalledResource resource) {
        // Built-in filters without a purchase id get one from the market data or the id mapping
        if (TextUtils.isEmpty(resource.getSlug())) {
            // If the source data does not parse to a bean, nothing is changed.
            MarketCommonBean bean =  GsonHelper.fromJson(resource.getSourceData(), MarketCommonBean.class);
            if (bean != null) {
                String purchaseId = bean.getAndroid_purchase_id();
                // If the market id is empty and the name has no mapping, purchaseId is null, and
                // that null goes to updateSlug and setName.
                purchaseId = TextUtils.isEmpty(purchaseId) ? mapFilterName(resource.getName()) : purchaseId;
                // The row is matched by the resource's current name and type, so this update must
                // run before setName replaces the name.
                int updated = AppDatabase.getDatabase(AppContext.getInstance().getApplicationContext()).getResourceDao().updateSlug(purchaseId, resource.getName(), resource.getType());
                Logger.error("1718test", "更新滤镜 id == " + bean.getId() + ", update == " + updated);
                resource.setName(purchaseId);
            }
        }
    }
}
