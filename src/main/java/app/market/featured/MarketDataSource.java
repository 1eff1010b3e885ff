/*
 * Describes the per-item market data a list reads by position or item: picture, type, SKU details,
 * state, limited-free timing, and download progress as LiveData.
 */
package app.market.featured;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;

public interface MarketDataSource {
	int getItemCount();
	String getPicture(Object item);
	int getItemType(Object item);
	SkuDetails getSkuDetails(Object item);
	int getItemState(Object item);
	boolean isLimitedFree(Object item);
	int getRemainingTimeForFree(Object item);
	boolean attachExisting(Object item);
	LiveData<Float> getProgress(Object item);
	Object getItem(int position);
}
