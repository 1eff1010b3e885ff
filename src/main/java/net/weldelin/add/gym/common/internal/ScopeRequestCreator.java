/*
 * Rebuilds a ScopeRequest from a safe-parcel Parcel: three ints (version, maxVersion, flags) under
 * field ids 1 to 3 and a Scope array under id 4, then passes all four to the constructor.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a ScopeRequest back from the fields that its writeToParcel writes. */
public class ScopeRequestCreator implements Parcelable.Creator<ScopeRequest> {
  @Override
  public ScopeRequest createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    int version = 0;
    int maxVersion = 0;
    int flags = 0;
    Scope[] scopes = null;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: version = SafeParcelReader.readInt(in, h); break;
        case 2: maxVersion = SafeParcelReader.readInt(in, h); break;
        case 3: flags = SafeParcelReader.readInt(in, h); break;
        // createTypedArray builds each element with Scope.CREATOR. If field 4 is absent, scopes
        // stays null, so the ScopeRequest constructor can receive null rather than an empty array.
        case 4: scopes = SafeParcelReader.createTypedArray(in, h, Scope.CREATOR); break;
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new ScopeRequest(version, maxVersion, flags, scopes);
  }

  @Override
  public ScopeRequest[] newArray(int size) {
    return new ScopeRequest[size];
  }
}
