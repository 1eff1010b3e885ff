package app.market.featured;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketBannerBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

import app.logging2.Logger;
import app.market.api.DefaultBanners;
import app.market.convert.MarketConverter;
import e.n.b.task.BaseJob;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * what 0 loads page 1. what 1 loads the Integer page in param 0. what 2 parses param 0 as an int
 * resource id, and a bad id is caught with the request errors. Pages hold 50 items. An exception,
 * a false response.isSuccessful(), a null body or a non-success code returns without setResult, and only the
 * last case is logged. List results hold the default banner list at index 0 and item models at
 * index 1, with null beans skipped; onPageLoaded reads index 1. Download results hold the data at
 * index 0. param 1 echoes the caller's index back. Nothing is delivered to a null listener.
 */
public final class MarketFeaturedTask extends BaseJob<MarketFeaturedTask.MarketFeaturedListener> { public MarketFeaturedTask(MarketFeaturedListener marketFeaturedListener, int what, Object... args) { super(marketFeaturedListener, what, args); } @Override public void doWork() { int what = getWhat(); if (what != 0) { if (what != 1) { if (what == 2) { fetchResourceDownload(); } } else { fetchFeaturedList(((Integer) getParam(0)).intValue()); } } else { fetchFeaturedList(1); } } public static void loadFeatured(MarketFeaturedListener marketFeaturedListener) { new MarketFeaturedTask(marketFeaturedListener, 0).start(); } public final void fetchFeaturedList(int page) { Response<MarkCloudBaseRes<MarkCloudListBean>> response; try { response = NewMarketCallFactory.getInstance().getFeaturedList(page, 50).execute(); } catch (Exception e) { return; } if (!response.isSuccessful()) { return; } MarkCloudBaseRes baseRes = response.body(); if (baseRes == null) { return; } if (!baseRes.isSuc()) { Logger.error("MarketFeatured", "cloud err code == " + baseRes.getCode() + ", msg == " + baseRes.getMessage()); return; } ArrayList<MarketCommonBean> beans = MarketConverter.convertList((MarkCloudListBean) baseRes.getData()); ArrayList list = new ArrayList<>(beans.size()); for (MarketCommonBean bean : beans) { if (bean != null) { list.add(new MarketItemModel(bean)); } } setResult(true, DefaultBanners.getBannerList(), list); } public static void loadFeaturedPage(MarketFeaturedListener marketFeaturedListener, int page) { new MarketFeaturedTask(marketFeaturedListener, 1, Integer.valueOf(page)).start(); } public final void fetchResourceDownload() { Response<MarkCloudBaseRes<MarkCloudDownListBean>> response; try { response = NewMarketCallFactory.getInstance().getResourceDownload(Integer.parseInt((String) getParam(0))).execute(); } catch (Exception e) { return; } if (!response.isSuccessful()) { return; } MarkCloudBaseRes baseRes = response.body(); if (baseRes == null) { return; } if (!baseRes.isSuc()) { Logger.error("MarketFeatured", "cloud err code == " + baseRes.getCode() + ", msg == " + baseRes.getMessage()); return; } setResult(true, new Object[]{baseRes.getData()}); } public static void downloadResource(MarketFeaturedListener marketFeaturedListener, String resourceId, int index) { new MarketFeaturedTask(marketFeaturedListener, 2, resourceId, Integer.valueOf(index)).start(); } @Override public void deliverResult(MarketFeaturedTask.MarketFeaturedListener marketFeaturedListener) { super.deliverResult(marketFeaturedListener); if (marketFeaturedListener == null) { return; } int what = getWhat(); if (what != 0) { if (what != 1) { if (what == 2) { marketFeaturedListener.onResourceDownloaded(isSuccess(), (MarkCloudDownListBean) getResult(0), (Integer) getParam(1)); } } else { marketFeaturedListener.onPageLoaded(isSuccess(), (ArrayList) getResult(1)); } } else { marketFeaturedListener.onFeaturedLoaded(isSuccess(), (List) getResult(0), (ArrayList) getResult(1)); } } public interface MarketFeaturedListener { void onPageLoaded(boolean success, ArrayList<MarketItemModel> items); void onFeaturedLoaded(boolean success, List<MarketBannerBean> banners, ArrayList<MarketItemModel> items); void onResourceDownloaded(boolean success, MarkCloudDownListBean downListBean, int index); } }
