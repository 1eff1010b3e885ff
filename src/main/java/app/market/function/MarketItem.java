/*
 * Holds one function's MarketCommonBean; setBean ignores null so a reload never clears it. Here
 * progress is always null, canUse always true and isVip always false.
 */
package app.market.function;

import androidx.lifecycle.LiveData;

import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

/**
 * 功能模型
 */
public final class MarketItem {

    public MarketCommonBean bean;

    public MarketItem(MarketCommonBean bean) {
        this.bean = bean;
    }

    public MarketCommonBean getBean() {
        return bean;
    }

    public void setBean(MarketCommonBean bean) {
        if (bean == null)
            return;
        this.bean = bean;
    }

    public LiveData<Float> getProgress() {
        return null;
    }

    public boolean canUse() {
        return true;
    }

    public boolean isVip() {
        return false;
    }
}
