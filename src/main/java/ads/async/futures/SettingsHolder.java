/*
 * Immutable pairing of a settings JSON object with a listener. The static getters read the fields
 * of whichever holder is passed in.
 */
package ads.async.futures;

import org.json.JSONObject;

public final class SettingsHolder {

    public static SettingsListener getListener(SettingsHolder holder) {
        return holder.listener;
    }

    public static JSONObject getJson(SettingsHolder holder) {
        return holder.json;
    }

    public final SettingsListener listener;
    public final JSONObject json;


    public SettingsHolder(JSONObject json, SettingsListener listener) {
        this.json = json;
        this.listener = listener;
    }
}
