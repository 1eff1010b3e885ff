/*
 * Builds the fixed banner list that the store screen shows.
 */
package app.market.api;

import com.belnebex.promovie.imovieaction.market.bean.MarketBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners the store shows above the featured list: the server sends none, so it is the
 * subscription banner alone.
 */
public final class DefaultBanners {
    public static List<MarketBannerBean> getBannerList() {
        // A new list on every call, sized for its one item, so callers may change it.
        List<MarketBannerBean> banners = new ArrayList<>(1);
        banners.add(new MarketBannerBean("subscribe", MarketBannerBean.TYPE_SUBSCRIBE, null));
        return banners;
    }
}
