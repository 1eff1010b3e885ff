/*
 * Rebuilds a ConnectionTelemetryConfiguration from its five tagged fields, read in whatever order
 * they appear up to the object's declared end.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a ConnectionTelemetryConfiguration back from the fields that its writeToParcel writes. */
public class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator<ConnectionTelemetryConfiguration> {
  @Override
  public ConnectionTelemetryConfiguration createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    RootTelemetryConfiguration root = null;
    // When their fields are absent, both flags stay false and maxPayloadSize stays 0.
    boolean logs = false;
    boolean metrics = false;
    int[] featureIds = null;
    int maxPayloadSize = 0;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        // The root configuration is itself a parcelable and is read through its own CREATOR.
        case 1: root = SafeParcelReader.createParcelable(in, h, RootTelemetryConfiguration.CREATOR); break;
        case 2: logs = SafeParcelReader.readBoolean(in, h); break;
        case 3: metrics = SafeParcelReader.readBoolean(in, h); break;
        // An int array field; if it is absent, featureIds stays null rather than empty.
        case 4: featureIds = SafeParcelReader.createIntArray(in, h); break;
        case 5: maxPayloadSize = SafeParcelReader.readInt(in, h); break;
        // Unknown ids are skipped by the length in their header.
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    // Reading must end exactly at the declared end, or this throws.
    SafeParcelReader.ensureAtEnd(in, end);
    return new ConnectionTelemetryConfiguration(root, logs, metrics, featureIds, maxPayloadSize);
  }

  @Override
  public ConnectionTelemetryConfiguration[] newArray(int size) {
    return new ConnectionTelemetryConfiguration[size];
  }
}
