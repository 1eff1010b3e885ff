// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import android.os.Parcel;

public final class ParcelReader {
    public static boolean readBoolean(Parcel data) {
        return data.readInt() != 0;
    }
}
