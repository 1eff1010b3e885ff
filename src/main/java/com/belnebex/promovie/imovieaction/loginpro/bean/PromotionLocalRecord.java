/*
 * Holds the locally kept click state for one promotion: how many clicks have been counted, when
 * the count last changed, and a tag string. It is Serializable with a fixed serialVersionUID. In
 * AdviMovieActivity, PromoManager.getRecord supplies it, and a clickCount of 0 selects the larger
 * random range for the displayed remaining count.
 */
package com.belnebex.promovie.imovieaction.loginpro.bean;

import java.io.Serializable;

public class PromotionLocalRecord implements Serializable {

    public static final long serialVersionUID = -3350727717205591816L;
    public int clickCount;    //统计点击数量
    public long lastClickTimeStamp;    //上一次更新点击的时间戳
    public String promotionTag;

    /**
     * Copies the three values as given, with no checks. A null tag is accepted.
     */
    public PromotionLocalRecord(int clickCount, long lastClickTimeStamp, String promotionTag) {
        this.clickCount = clickCount;
        this.lastClickTimeStamp = lastClickTimeStamp;
        this.promotionTag = promotionTag;
    }

    public int getClickCount() {
        return clickCount;
    }

    public long getLastClickTimeStamp() {
        return lastClickTimeStamp;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setLastClickTimeStamp(long lastClickTimeStamp) {
        this.lastClickTimeStamp = lastClickTimeStamp;
    }

    public void setPromotionTag(String promotionTag) {
        this.promotionTag = promotionTag;
    }
}
