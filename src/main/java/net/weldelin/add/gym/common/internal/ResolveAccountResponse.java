/*
 * Reports the outcome of account resolution: an optional account accessor binder, a connection
 * result and two save flags, written as SafeParcel fields 1 to 5. getAccountAccessor turns the raw
 * binder into an IAccountAccessor interface on each call. equals compares two responses by their
 * connection results and by those converted accessors, and ignores the version and both flags.
 */
package net.weldelin.add.gym.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ResolveAccountResponse extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();

  public final int version;

  public IBinder accountAccessor;

  public ConnectionResult connectionResult;

  public boolean saveDefaultAccount;

  public boolean isSaved;

  public ResolveAccountResponse(int version, IBinder accountAccessor, ConnectionResult connectionResult, boolean saveDefaultAccount, boolean isSaved) {
    this.version = version;
    this.accountAccessor = accountAccessor;
    this.connectionResult = connectionResult;
    this.saveDefaultAccount = saveDefaultAccount;
    this.isSaved = isSaved;
  }

  public final IAccountAccessor getAccountAccessor() {
    // A null binder gives null without calling asInterface. Otherwise asInterface returns the
    // local object when the binder lives in this process, and a proxy when it does not.
    return accountAccessor == null ? null : IAccountAccessor.Stub.asInterface(accountAccessor);
  }

  public final ConnectionResult getConnectionResult() {
    return connectionResult;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (this == other) {
      return true;
    }
    if (!(other instanceof ResolveAccountResponse)) {
      return false;
    }
    ResolveAccountResponse source = (ResolveAccountResponse)other;
    // The accessors are compared through Objects.equal, so two responses with no binder count as
    // equal on that part.
    return connectionResult.equals(source.connectionResult) && Objects.equal(getAccountAccessor(), source.getAccountAccessor());
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, version);
    // This writes the stored binder itself, not the interface from getAccountAccessor, so the
    // binder crosses the parcel unchanged.
    SafeParcelWriter.writeIBinder(dest, 2, accountAccessor, false);
    SafeParcelWriter.writeParcelable(dest, 3, connectionResult, flags, false);
    SafeParcelWriter.writeBoolean(dest, 4, saveDefaultAccount);
    SafeParcelWriter.writeBoolean(dest, 5, isSaved);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
