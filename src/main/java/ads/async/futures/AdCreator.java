/*
 * Contract for building an ad of type AdT from a response, its item, a view and creation params.
 */
package ads.async.futures;

import android.view.View;

public interface AdCreator<AdT> {
    AdT createAd(AdResponse response, AdResponseItem responseItem, View view, AdCreationParams params);
}
