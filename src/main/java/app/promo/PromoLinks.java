/*
 * Builds promotional URLs and opens the rating screen, all through one lazily created shared
 * instance. buildCustomUrl puts a small JSON payload through JsonUtils and
 * FormatUtils.base64Encode and appends the result as the custom query parameter. buildPromoUrl
 * appends the current locale tag there instead. getStatusMessage maps four status codes to fixed
 * messages. The singleton holds no state, so the methods can be called in any order.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;

import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.view.RateiMovieActivity;
import com.google.gson.JsonObject;

import app.config2.JsonUtils;
import app.logging2.Logger;
import app.util.FormatUtils;
import app.util.LayoutUtils;

/**
 * 推广链接构建工具类（单例模式）
 *
 */
public class PromoLinks {

    // 日志标签
    public static final String TAG = "a";
    // 单例实例
    public static PromoLinks instance;

    /**
     * 获取单例实例
     * @return PromoLinks实例
     */
    public static PromoLinks getInstance() {
        if (instance == null) {
            // 双重检查锁定
            synchronized (PromoLinks.class) {
                // Check again under the lock, so a thread that waited behind another does not
                // build a second instance.
                if (instance == null) {
                    instance = new PromoLinks();
                }
            }
        }
        return instance;
    }
    public void openRatingActivity(Context context) {
        // A null context starts nothing and returns quietly.
        if (context == null) return;
        Intent intent = new Intent(context, RateiMovieActivity.class);
        context.startActivity(intent);
    }

    /**
     * 构建自定义参数链接
     * @return 包含自定义参数的URL字符串
     */
    public String buildCustomUrl() {
        // 创建自定义参数JSON对象
        JsonObject customData = new JsonObject();
        // Both URLs carry the same product id, 1937, in the pid query parameter.
        customData.addProperty("product_id", 1937);  // 产品ID
        customData.addProperty("version", "5.4.0");  // 应用版本号
        customData.addProperty("email", "");         // 邮箱

        // Base64编码自定义参数
        String encodedCustom = FormatUtils.base64Encode(JsonUtils.toJson(customData));
        // Only the encoded form is logged, not the raw JSON.
        Logger.debug(TAG, "custom = " + encodedCustom);

        // 构建完整URL
        String cUrl = "https://promo-host.example/go.php?pid=1937&m=cm&custom=" + encodedCustom;

        // The encoded payload is appended as is, with no further URL escaping applied here.
        return cUrl;
    }

    /**
     * 构建基于地区的推广链接
     * @return 包含地区标识的推广URL
     */
    public String buildPromoUrl() {
        // 获取当前地区标识
        String region = LayoutUtils.getLocaleTag();

        // 构建带地区参数的推广链接
        String strPmoUrl = "https://promo-host.example/go.php?pid=1937&m=np&custom=" + region;

        // This differs from buildCustomUrl only in the m value (np instead of cm) and in carrying
        // the raw locale tag as custom.
        return strPmoUrl;
    }

    /**
     * 获取状态码对应的消息
     * @param statusCode 状态码
     * @return 状态码对应的消息
     */
    public static String getStatusMessage(int statusCode) {
        // Any code outside 200, 403, 404 and 500 gives an empty string, including other 2xx codes.
        switch (statusCode) {
            case 200:
                return "调用成功";
            case 404:
                return "动作未找到定义等错误";
            case 403:
                return "数据验证错误";
            case 500:
                return "发生未知错误";
            default:
                return "";
        }
    }
}
