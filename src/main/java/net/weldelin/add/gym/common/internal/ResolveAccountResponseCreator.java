/*
 * Rebuilds a ResolveAccountResponse from a safe-parcel Parcel: a version, a binder, a
 * ConnectionResult and two flags, each matched by its field id. Absent fields stay null or false.
 * Unknown ids are skipped, so a writer with extra fields still parses.
 */
package net.weldelin.add.gym.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a ResolveAccountResponse back from the fields that its writeToParcel writes. */
public class ResolveAccountResponseCreator implements Parcelable.Creator<ResolveAccountResponse> {
  @Override
  public ResolveAccountResponse createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    int version = 0;
    IBinder accessor = null;
    ConnectionResult result = null;
    boolean saveDefault = false;
    boolean isSaved = false;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: version = SafeParcelReader.readInt(in, h); break;
        case 2: accessor = SafeParcelReader.readIBinder(in, h); break;
        case 3: result = SafeParcelReader.createParcelable(in, h, ConnectionResult.CREATOR); break;
        case 4: saveDefault = SafeParcelReader.readBoolean(in, h); break;
        case 5: isSaved = SafeParcelReader.readBoolean(in, h); break;
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    // ensureAtEnd throws if reading stopped anywhere other than the end the header gave, so a
    // mis-sized field fails here instead of yielding a partly read object.
    SafeParcelReader.ensureAtEnd(in, end);
    return new ResolveAccountResponse(version, accessor, result, saveDefault, isSaved);
  }

  @Override
  public ResolveAccountResponse[] newArray(int size) {
    return new ResolveAccountResponse[size];
  }
}
