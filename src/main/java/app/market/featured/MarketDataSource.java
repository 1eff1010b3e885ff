package app.market.featured;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;

/**
 * Items are opaque objects from getItem, and every other method takes one back.
 */
public interface MarketDataSource {
	int getCount();
	String getImageUrl(Object item);
	int getType(Object item);
	SkuDetails getProductInfo(Object item);
	int getState(Object item);
	boolean hasFreeTime(Object item);
	int getFreeTimeRemaining(Object item);
	boolean isDownloading(Object item);
	LiveData<Float> getDownloadProgress(Object item);
	Object getItem(int position);
}
