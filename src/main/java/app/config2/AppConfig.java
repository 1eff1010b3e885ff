/*
 * Loads a JSON file into an object of the given class with Gson, using a fresh no-argument
 * instance when the file is empty, missing or unparsable, and save writes the object back to that
 * file. getInstance keeps one object per path behind a soft reference, so repeat calls share it
 * until the garbage collector clears it and the next call rereads the file.
 */
package app.config2;

import androidx.collection.ArrayMap;

import app.logging2.Logger;
import app.util2.FileUtils;

import com.google.gson.Gson;
import com.cydalin.common.json.GsonableObject;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 配置实例
 *
 * @param <Config> 具体某一个配置实例的类型
 */
public class AppConfig<Config> {
    //配置内容
    public volatile Config config;
    //读写对象
    public final File file;

    /**
     * A parse error leaves config unassigned, so resetConfig supplies the default instance
     * instead.
     */
    public AppConfig(final File file, Class<Config> configClass) {
        this.file = file;
        String content = FileUtils.readFileToString(file);
        if (content != null && !content.isEmpty()) {
            try {
                Gson gson = new Gson();
                config = gson.fromJson(content, configClass);
            } catch (Exception e) {
                e.printStackTrace();
                resetConfig(configClass);
            }
        } else {
            Logger.warn("AppConfig", "no config" + file);
            resetConfig(configClass);
        }

    }

    public Config getConfig() {
        return config;
    }

    public static ArrayMap<String, SoftReference<AppConfig>> cache;

    /**
     * The cache key is the path string alone: a cached object is returned whatever configClass is
     * passed with it.
     */
    public static synchronized <Config> AppConfig<Config> getInstance(final String name, Class<Config> configClass) {
        if (cache == null) {
            cache = new ArrayMap<>();
        }
        SoftReference<AppConfig> weakReference = cache.get(name);
        AppConfig<Config> config;
        // 如果软引用获取了对象，则直接返回
        if (weakReference != null && (config = weakReference.get()) != null) {
            return config;
        }
        // 软引用未获取对象，则重新创建
        config = new AppConfig<>(new File(name), configClass);
        // 创建后保持软引用
        weakReference = new SoftReference<>(config);
        cache.put(name, weakReference);
        return config;
    }

    public void save() {
        String str = null;
        try {
            Gson gson = GsonableObject.createDefaultGson();
            str = gson.toJson(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.writeString(file, str);
    }

    /**
     * Requires an accessible no-argument constructor; if newInstance throws, config keeps its
     * earlier value.
     */
    public final void resetConfig(Class<Config> configClass) {
        try {
            config = configClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
