/*
 * Rebuilds a VersionParcel, whose only field is the int with id 1. Any other field ids are
 * skipped, and an absent field 1 gives version 0.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a VersionParcel back from the fields that its writeToParcel writes. */
public class VersionParcelCreator implements Parcelable.Creator<VersionParcel> {
  @Override
  public VersionParcel createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    int version = 0;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: version = SafeParcelReader.readInt(in, h); break;
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    // Throws if the loop overran the object's end position, rather than return a value read from
    // misaligned data.
    SafeParcelReader.ensureAtEnd(in, end);
    return new VersionParcel(version);
  }

  @Override
  public VersionParcel[] newArray(int size) {
    return new VersionParcel[size];
  }
}
