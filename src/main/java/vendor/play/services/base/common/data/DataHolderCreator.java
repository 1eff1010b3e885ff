/*
 * Rebuilds a DataHolder from a safe-parcel Parcel: column names, an array of CursorWindow objects
 * holding the rows, a status code, a metadata Bundle, and a version under field id 1000.
 */
package vendor.play.services.base.common.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import net.weldelin.add.gym.common.data.DataHolder;

/** Reads a DataHolder back from the fields that its writeToParcel writes. The read holder gets its column index built. */
public class DataHolderCreator implements Parcelable.Creator<DataHolder> {
  @Override
  public DataHolder createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    String[] columnNames = null;
    CursorWindow[] windows = null;
    int statusCode = 0;
    Bundle metadata = null;
    int version = 0;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: columnNames = SafeParcelReader.createStringArray(in, h); break;
        case 2: windows = SafeParcelReader.createTypedArray(in, h, CursorWindow.CREATOR); break;
        case 3: statusCode = SafeParcelReader.readInt(in, h); break;
        case 4: metadata = SafeParcelReader.createBundle(in, h); break;
        // The version sits at id 1000, apart from the data fields 1 to 4, yet it is the
        // constructor's first argument.
        case 1000: version = SafeParcelReader.readInt(in, h); break;
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    DataHolder out = new DataHolder(version, columnNames, windows, statusCode, metadata);
    // Called on every read holder after the loop, once the column names and windows are all known.
    out.buildIndex();
    return out;
  }

  @Override
  public DataHolder[] newArray(int size) {
    return new DataHolder[size];
  }
}
