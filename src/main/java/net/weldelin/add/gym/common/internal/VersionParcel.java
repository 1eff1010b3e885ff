/*
 * Wraps a single version number as a SafeParcel object with one field, id 1.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@Deprecated
public final class VersionParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<VersionParcel> CREATOR = new VersionParcelCreator();
  public final int version;

  public VersionParcel(int version) {
    this.version = version;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // The header records the total length even for this one int. This lets a SafeParcel reader
    // skip the whole object, or any field id it does not know.
    SafeParcelWriter.writeInt(dest, 1, version);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
