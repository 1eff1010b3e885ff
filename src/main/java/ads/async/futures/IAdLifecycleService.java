/*
 * Operations a remote ad lifecycle service exposes through IInterface: initialization with a
 * wrapped context, callback and reward listener, settings, user id and custom data, showing an ad,
 * volume and mute control, pausing, and reading assets and the adapter class name.
 */
package ads.async.futures;

import android.os.IInterface;

import java.util.List;

import ads.wrapper.ObjectWrapper;

import net.weldelin.add.gym.internal.ads.zzaae;
import net.weldelin.add.gym.internal.ads.zzaiq;

public interface IAdLifecycleService extends IInterface {
    List<zzaiq> getAssets();

    boolean isMuted();

    void initializeWithContext(ObjectWrapper contextWrapper, String packageName);

    void setVolume(float f);

    void setCallback(InitCallback callback);

    void setRewardListener(AdapterListener listener);

    void setSettings(zzaae settings);

    void showAd(String params, ObjectWrapper instance);

    String getMediationAdapterClassName();

    void setMuted(boolean isMuted);

    void initialize();

    void setUserId(String id);

    void setCustomData(String userAgent);

    void pause();

    float getVolume();

}
