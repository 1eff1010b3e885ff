/*
 * Walks the tagged fields of one safe-parcel object up to its declared end and builds a
 * ClientFeatures from them, skipping ids it does not know.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a ClientFeatures back from the fields that its writeToParcel writes. */
public class ClientFeaturesCreator implements Parcelable.Creator<ClientFeatures> {
  @Override
  public ClientFeatures createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    Bundle extras = null;
    Feature[] features = null;
    // Fields missing from the parcel keep these defaults: null extras, features and telemetry, and
    // a version of 0.
    int version = 0;
    ConnectionTelemetryConfiguration telemetry = null;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: extras = SafeParcelReader.createBundle(in, h); break;
        // Features and telemetry are rebuilt through their own CREATORs, which read the same
        // nested format.
        case 2: features = SafeParcelReader.createTypedArray(in, h, Feature.CREATOR); break;
        case 3: version = SafeParcelReader.readInt(in, h); break;
        case 4: telemetry = SafeParcelReader.createParcelable(in, h, ConnectionTelemetryConfiguration.CREATOR); break;
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    // Throws if reading did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd(in, end);
    return new ClientFeatures(extras, features, version, telemetry);
  }

  @Override
  public ClientFeatures[] newArray(int size) {
    return new ClientFeatures[size];
  }
}
