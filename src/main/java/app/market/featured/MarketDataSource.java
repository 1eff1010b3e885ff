package app.market.featured;

import androidx.lifecycle.LiveData;

import e.b.a.a.o_2;

/**
 * Items are opaque objects from getItem, and every other method takes one back.
 */
public interface MarketDataSource {
	int getCount();
	String getImageUrl(Object item);
	int getType(Object item);
	o_2 getProductInfo(Object item);
	int getState(Object item);
	boolean hasFreeTime(Object item);
	int getFreeTimeRemaining(Object item);
	boolean isDownloading(Object item);
	LiveData<Float> getDownloadProgress(Object item);
	Object getItem(int position);
}
