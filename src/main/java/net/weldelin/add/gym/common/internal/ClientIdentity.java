/*
 * Identifies a caller by uid and package name, and writes both as SafeParcel fields 1 and 2. Two
 * identities are equal only when the uid and the package name both match; a null name matches only
 * another null name. The hash uses the uid alone. This stays consistent with equals because equal
 * objects always share a uid.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ClientIdentity extends AbstractSafeParcelable {
  @RecentlyNonNull
  public static final Parcelable.Creator<ClientIdentity> CREATOR = new ClientIdentityCreator();
  public final int uid;
  public final String packageName;

  public ClientIdentity(@RecentlyNonNull int uid, String packageName) {
    this.uid = uid;
    this.packageName = packageName;
  }

  @Override
  @RecentlyNonNull
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof ClientIdentity)) {
      return false;
    } else {
      ClientIdentity otherClientIdentity = (ClientIdentity) o;
      return otherClientIdentity.uid == uid && Objects.equal(otherClientIdentity.packageName, packageName);
    }
  }

  @Override
  @RecentlyNonNull
  public int hashCode() {
    return uid;
  }

  @Override
  @RecentlyNonNull
  public String toString() {
    int uid = this.uid;
    String packageName = this.packageName;
    // The capacity of 12 fits the longest int text, eleven characters for -2147483648, plus the
    // colon. For example, uid 10123 and name com.example give 10123:com.example, and a null name
    // prints as null.
    return (new StringBuilder(12 + String.valueOf(packageName).length())).append(uid).append(":").append(packageName).toString();
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, @RecentlyNonNull int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, uid);
    // Because writeNull is false, a null package name leaves field 2 out of the parcel entirely.
    SafeParcelWriter.writeString(dest, 2, packageName, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
