/*
 * Holds one observable VIP flag whose value is null until something sets it.
 */
package app.main.core.business.billing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The VIP state the paywall screens of one activity share.
 */
public class VipViewModel extends ViewModel {
    private final MutableLiveData<Boolean> vipStatus = new MutableLiveData<>();

    public MutableLiveData<Boolean> getVipStatus() {
        return vipStatus;
    }
}
