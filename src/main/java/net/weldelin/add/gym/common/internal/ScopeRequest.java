/*
 * Carries a version, a maximum version, flag bits and a list of scopes, and writes them as
 * SafeParcel fields 1 to 4.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ScopeRequest extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ScopeRequest> CREATOR = new ScopeRequestCreator();

  public final int version;

  public final int flags;

  public final int maxVersion;

  @Deprecated
  public final Scope[] scopes;

  /**
   * The constructor takes maxVersion before flags. This matches field ids 2 and 3 in the parcel,
   * not the order in which the fields are declared.
   */
  public ScopeRequest(int version, int maxVersion, int flags, Scope[] scopes) {
    this.version = version;
    this.maxVersion = maxVersion;
    this.flags = flags;
    this.scopes = scopes;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, version);
    SafeParcelWriter.writeInt(dest, 2, maxVersion);
    // this.flags is the stored field. The bare flags parameter is the parcel write mode, and it
    // goes only to the nested scope array on the next line.
    SafeParcelWriter.writeInt(dest, 3, this.flags);
    // Because writeNull is false, a null scope array leaves field 4 out.
    SafeParcelWriter.writeTypedArray(dest, 4, scopes, flags, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
