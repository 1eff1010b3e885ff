/*
 * Installs and loads sticker catalogs under the stickers subdirectory with type 2. After the base
 * step writes its info, onInfoWritten turns the market JSON and the downloaded item list into the
 * catalog's standard files. These are cfg.json with the group name and items, cfg_lang.json
 * listing the supported languages, and one file per language holding translated strings.
 * addCallback wraps each installed record in a StickerResource and returns null on failure.
 */
package app.resource.sticker;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceConfig;
import com.belnebex.promovie.imovieaction.resource.impl.common.ResourceLanguageDelegate;
import com.google.gson.reflect.TypeToken;
import com.cydalin.common.gson.GsonHelper;

import app.resource.install.InstalledResource;
import app.resource.installer.AssetsResourceLoader;
import app.resource.named.ResourceStore;
import app.util2.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 贴纸资源在安装时候的默认实现
 */
public final class StickerResourceProvider extends AssetsResourceLoader<StickerResource> implements ResourceStore {
    @Override
    public @Nullable StickerResource addCallback(@NonNull InstalledResource resource) {
        try {
            return new StickerResource(resource);
        } catch (Exception e) {
            // A construction failure becomes null, so a bad catalog is skipped instead of thrown.
            return null;
        }
    }

    @Override
    public void onInfoWritten(@NonNull File cfgJsonDir, @NonNull String orginJson, @Nullable String data) throws Throwable {
        super.onInfoWritten(cfgJsonDir, orginJson, data);

        // orginJson is parsed as the market description and data as the downloaded list. If either
        // parse gives null, nothing beyond the base step is written.
        MarketCommonBean info = GsonHelper.fromJson(orginJson, MarketCommonBean.class);
        MarkCloudDownListBean list = GsonHelper.fromJson(data, MarkCloudDownListBean.class);
        if(info == null || list == null) {
            return;
        }

        // 标准资源配置文件cfg.json格式
        ResourceConfig config = new ResourceConfig();
        config.setGroupName(info.getReplaceName());
        // Each downloaded entry copies only its icon, item and name into a config item, and the
        // list order is kept.
        ArrayList<ResourceConfig.Item> targetItems = new ArrayList<>(list.items.size());
        config.setItems(targetItems);
        for(MarkCloudDownDetailBean item: list.items) {
            ResourceConfig.Item target = new ResourceConfig.Item();
            target.setIcon(item.icon);
            target.setItem(item.item);
            target.setName(item.name);
            targetItems.add(target);
        }
        // A failed write throws here, so no language files are produced.
        if(!FileUtils.writeString(new File(cfgJsonDir, "cfg.json"), GsonHelper.toJson(config))) {
            throw new Exception("Can not save cfg.json file!");
        }

        // 多语言配置文件cfg_lang.json格式
        ResourceLanguageDelegate.Bean lang = new ResourceLanguageDelegate.Bean();
        // If the market info has no language map, cfg_lang.json is still written, but without a
        // supported-language list.
        ArrayMap<String, HashMap<String, String>> info_lang_map = info.getLanguage().getLanguageMap();
        if(info_lang_map != null) {
            ArrayList<String> supported = new ArrayList<>(info_lang_map.size());
            supported.addAll(info_lang_map.keySet());
            lang.setSupportedLang(supported);
        }
        if(!FileUtils.writeString(new File(cfgJsonDir, "cfg_lang.json"), GsonHelper.toJson(lang))) {
            throw new Exception("Can not save cfg_lang.json file!");
        }

        // 多语言包各语言配置文件*.json格式
        ArrayMap<String, HashMap<String, String>> list_lang_map = GsonHelper.fromJson(list.language, new TypeToken<ArrayMap<String, HashMap<String, String>>>(){}.getType());
        // Per-language files are written only when both maps exist, and only for the languages
        // listed in the market info.
        if(info_lang_map != null && list_lang_map != null) {
            for(Map.Entry<String, HashMap<String, String>> entry: info_lang_map.entrySet()) {
                HashMap<String, String> language;
                HashMap<String, String> browserLanguage = list_lang_map.get(entry.getKey());
                if(browserLanguage != null) {
                    language = new HashMap<>(list.items.size() + entry.getValue().size());
                    language.putAll(browserLanguage);
                }
                else {
                    language = new HashMap<>(list.items.size());
                }
                // Market-info strings are added after the downloaded ones, so on a duplicate key
                // the market value wins. For example, if both maps give name for en, the market
                // text is kept.
                language.putAll(entry.getValue());
                // Each file is named by its language code, such as en.json, and sits in the same
                // directory as cfg.json.
                if(!FileUtils.writeString(new File(cfgJsonDir, entry.getKey() + ".json"), GsonHelper.toJson(language))) {
                    throw new Exception("Can not save " + entry.getKey() + ".json file!");
                }
            }
        }
    }

    @Override
    public @NonNull String getSubDirName() {
        return "stickers";
    }

    @Override
    public int getResourceType() {
        return 2;
    }

    @Override
    public @NonNull String getConfigPath() {
        return "resources/stickers/resources.json";
    }
}
