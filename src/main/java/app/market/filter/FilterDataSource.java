/*
 * Read interface over an indexed list of untyped items, giving each item's picture, numeric
 * status, download progress, readiness, trial state, remaining free time and product details.
 */
package app.market.filter;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;

public interface FilterDataSource {

    int getCount();

    Object getItem(int position);

    @Nullable
    String getPicture(Object item);

    int getStatus(Object item);

    LiveData<Float> getProgress(Object item);

    boolean isReady(Object item);

    boolean isTrial(Object item);

    int getRemainingTime(Object item);

    SkuDetails getProduct(Object item);
}
