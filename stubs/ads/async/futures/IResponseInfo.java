// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import android.os.IInterface;
import java.util.List;

public interface IResponseInfo extends IInterface {
    String getBody();

    String getCallToAction();

    List getImages();
}
