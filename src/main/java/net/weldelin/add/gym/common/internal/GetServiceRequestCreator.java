/*
 * Decodes a GetServiceRequest from a safe-parcel object. A header bounds the data, each tagged
 * field is routed by its id to the matching local, and the thirteen values go to the constructor
 * in a fixed order.
 */
package net.weldelin.add.gym.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a GetServiceRequest back from the fields that its writeToParcel writes. */
public class GetServiceRequestCreator implements Parcelable.Creator<GetServiceRequest> {
  @Override
  public GetServiceRequest createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    // Each local keeps its default until its field is seen: absent ints read as 0, booleans as
    // false, and objects and arrays as null.
    int version = 0;
    int serviceId = 0;
    int clientVersion = 0;
    String packageName = null;
    IBinder accessor = null;
    Scope[] scopes = null;
    Bundle extras = null;
    Account account = null;
    Feature[] required = null;
    Feature[] optional = null;
    boolean enabled = false;
    int authFlags = 0;
    boolean authRequired = false;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: version = SafeParcelReader.readInt(in, h); break;
        case 2: serviceId = SafeParcelReader.readInt(in, h); break;
        case 3: clientVersion = SafeParcelReader.readInt(in, h); break;
        case 4: packageName = SafeParcelReader.createString(in, h); break;
        // The binder comes back as a live IBinder reference, not as data.
        case 5: accessor = SafeParcelReader.readIBinder(in, h); break;
        case 6: scopes = SafeParcelReader.createTypedArray(in, h, Scope.CREATOR); break;
        case 7: extras = SafeParcelReader.createBundle(in, h); break;
        case 8: account = SafeParcelReader.createParcelable(in, h, Account.CREATOR); break;
        // There is no case for id 9, so such a field goes to skipUnknownField like any unknown id.
        // Required features are id 10 and optional features id 11.
        case 10: required = SafeParcelReader.createTypedArray(in, h, Feature.CREATOR); break;
        case 11: optional = SafeParcelReader.createTypedArray(in, h, Feature.CREATOR); break;
        case 12: enabled = SafeParcelReader.readBoolean(in, h); break;
        case 13: authFlags = SafeParcelReader.readInt(in, h); break;
        case 14: authRequired = SafeParcelReader.readBoolean(in, h); break;
        // Skipping uses the length in the header, so fields added by a newer writer are passed
        // over.
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    // Throws if the read position is not exactly at the end.
    SafeParcelReader.ensureAtEnd(in, end);
    return new GetServiceRequest(version, serviceId, clientVersion, packageName, accessor, scopes, extras, account, required, optional, enabled, authFlags, authRequired);
  }

  @Override
  public GetServiceRequest[] newArray(int size) {
    return new GetServiceRequest[size];
  }
}
