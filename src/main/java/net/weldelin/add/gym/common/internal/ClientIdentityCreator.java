/*
 * Reads the two tagged fields of one safe-parcel object, the uid and the package name, and builds
 * a ClientIdentity.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a ClientIdentity back from the fields that its writeToParcel writes. */
public class ClientIdentityCreator implements Parcelable.Creator<ClientIdentity> {
  @Override
  public ClientIdentity createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    // An absent uid stays 0, and an absent package name stays null.
    int uid = 0;
    String packageName = null;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: uid = SafeParcelReader.readInt(in, h); break;
        case 2: packageName = SafeParcelReader.createString(in, h); break;
        // Unknown ids are skipped by their length, so a writer that adds more fields still parses.
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    // Throws if reading overran the declared end or stopped short of it.
    SafeParcelReader.ensureAtEnd(in, end);
    return new ClientIdentity(uid, packageName);
  }

  @Override
  public ClientIdentity[] newArray(int size) {
    return new ClientIdentity[size];
  }
}
