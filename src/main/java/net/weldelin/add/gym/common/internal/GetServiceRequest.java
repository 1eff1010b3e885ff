/*
 * Describes a request for the service named by serviceId and writes it as SafeParcel fields 1 to
 * 14. The one-argument constructor builds a new request at format version 5 with the library's
 * client version, and the caller fills in the mutable fields afterwards. The full constructor
 * rebuilds a request from its parts; for versions below 2 it turns the accessor binder into an
 * Account. writeToParcel writes the fields in id order.
 */
package net.weldelin.add.gym.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AccountAccessor;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class GetServiceRequest extends AbstractSafeParcelable {
  @RecentlyNonNull
  public static final Parcelable.Creator<GetServiceRequest> CREATOR = new GetServiceRequestCreator();

  public final int version;

  public final int serviceId;

  public int clientVersion;

  public String packageName;

  public IBinder accountAccessor;

  public Scope[] scopes;

  public Bundle extras;

  public Account account;

  public Feature[] requiredFeatures;

  public Feature[] optionalFeatures;
  public boolean enabled;
  public int authFlags;
  public boolean authRequired;

  public GetServiceRequest(@RecentlyNonNull int serviceId) {
    // A new request is stamped with version 5, so the full constructor's path for versions below 2
    // never applies to it.
    this.version = 5;
    this.clientVersion = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    this.serviceId = serviceId;
    // Only enabled starts as true. Account, scopes, features, extras and packageName stay null,
    // and authFlags and authRequired stay 0 and false, until the caller sets them.
    this.enabled = true;
  }


  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, @RecentlyNonNull int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, version);
    SafeParcelWriter.writeInt(dest, 2, serviceId);
    SafeParcelWriter.writeInt(dest, 3, clientVersion);
    SafeParcelWriter.writeString(dest, 4, packageName, false);
    SafeParcelWriter.writeIBinder(dest, 5, accountAccessor, false);
    SafeParcelWriter.writeTypedArray(dest, 6, scopes, flags, false);
    SafeParcelWriter.writeBundle(dest, 7, extras, false);
    SafeParcelWriter.writeParcelable(dest, 8, account, flags, false);
    // The ids go straight from 8 to 10, so a parcel from this writer holds no field 9.
    SafeParcelWriter.writeTypedArray(dest, 10, requiredFeatures, flags, false);
    SafeParcelWriter.writeTypedArray(dest, 11, optionalFeatures, flags, false);
    SafeParcelWriter.writeBoolean(dest, 12, enabled);
    SafeParcelWriter.writeInt(dest, 13, authFlags);
    SafeParcelWriter.writeBoolean(dest, 14, authRequired);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }

  public GetServiceRequest(int version, int serviceId, int clientVersion, String packageName, IBinder accountAccessor, Scope[] scopes, Bundle extras, Account account, Feature[] requiredFeatures, Feature[] optionalFeatures, boolean enabled, int authFlags, boolean authRequired) {
    this.version = version;
    this.serviceId = serviceId;
    this.clientVersion = clientVersion;
    if ("example.app.client".equals(packageName)) {
      this.packageName = "example.app.client";
    }
    else {
      this.packageName = packageName;
    }

    // Before version 2 the account is only reachable through the accessor binder.
    if (version < 2) {
      // For example, version 1 with a non-null binder gets the account through the accessor and
      // leaves the accountAccessor field null. A null binder gives a null account. On this path
      // the account argument is ignored.
      this.account = accountAccessor != null ? AccountAccessor.getAccountBinderSafe(IAccountAccessor.Stub.asInterface(accountAccessor)) : null;
    }
    else {
      // From version 2 on, the binder and the Account are both kept exactly as given.
      this.accountAccessor = accountAccessor;
      this.account = account;
    }

    this.scopes = scopes;
    this.extras = extras;
    this.requiredFeatures = requiredFeatures;
    this.optionalFeatures = optionalFeatures;
    this.enabled = enabled;
    this.authFlags = authFlags;
    this.authRequired = authRequired;
  }
}
