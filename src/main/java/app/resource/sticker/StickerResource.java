/*
 * Represents an installed sticker catalog whose entries become StickerResourceItem objects built
 * from the catalog's level and path. When the installed record has no slug, registerIfNeeded
 * derives one from the record's source data. It then updates the matching database row and renames
 * the record in memory.
 */
package app.resource.sticker;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;
import com.cydalin.common.gson.GsonHelper;

import app.core.AppContext;
import app.resource.base.ResourceCatalog;
import app.resource.install.InstalledResource;
import app.resource.named.NamedHolder;

/**
 * 贴纸资源的一个目录（包）
 */
public final class StickerResource extends ResourceCatalog<StickerResourceItem> implements NamedHolder {
    public StickerResource(@NonNull InstalledResource resource) throws Exception {
        super(resource);
    }

    /**
     * Maps a few fixed resource names to slugs; any other id returns null.
     */
    public final String getStickerName(String id) {
        switch (id) {
            case "internal_sticker_preset":
                return "internal_sticker_preset";
            case "47":
                return "Sticker_Spring";
            case "46":
                return "Sticker_Romantic";
            case "9":
                return "Sticker_Liquid_Bodies";
            default:
                return null;
        }
    }

    @Override
    public @NonNull StickerResourceItem createItem(String id, @NonNull ResourceConfig.Item item, @Nullable ResourceLanguageDelegate delegate) {
        return new StickerResourceItem(getLevel(), getPath(), item, delegate);
    }

    @Override
    public void registerIfNeeded(@NonNull InstalledResource resource) {
        // Only records whose slug is null or empty are processed, and a source-data parse that
        // gives null changes nothing.
        if(TextUtils.isEmpty(resource.getSlug())) {
            String json = resource.getSourceData();
            MarketCommonBean common = GsonHelper.fromJson(json, MarketCommonBean.class);
            if(common != null) {
                String name = common.getAndroid_purchase_id();
                if(TextUtils.isEmpty(name)) {
                    // With no purchase id, the name falls back to the fixed table: a record named
                    // 47 gets Sticker_Spring, and an unknown name gives null.
                    name = getStickerName(resource.getName());
                }
                AppDatabase database = AppDatabase.getDatabase(AppContext.getInstance().getContext());
                // The database row is matched by the old name and type, so this update must run
                // before setName replaces the name.
                database.getResourceDao().updateSlug(name, resource.getName(), resource.getType());
                resource.setName(name);
            }
        }
    }
}
