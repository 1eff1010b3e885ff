/*
 * Rebuilds a RootTelemetryConfiguration from a safe-parcel Parcel: field 1 is a version, fields 2
 * and 3 are two boolean switches and fields 4 and 5 are two ints, passed to the constructor in
 * that order.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a RootTelemetryConfiguration back from the fields that its writeToParcel writes. */
public class RootTelemetryConfigurationCreator implements Parcelable.Creator<RootTelemetryConfiguration> {
  @Override
  public RootTelemetryConfiguration createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    int version = 0;
    boolean logs = false;
    boolean metrics = false;
    int batchSize = 0;
    int maxPayloadSize = 0;
    // Fields come in whatever order the writer chose. Each header carries its id and size, and
    // skipUnknownField uses the size to step over ids not listed here.
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: version = SafeParcelReader.readInt(in, h); break;
        case 2: logs = SafeParcelReader.readBoolean(in, h); break;
        case 3: metrics = SafeParcelReader.readBoolean(in, h); break;
        case 4: batchSize = SafeParcelReader.readInt(in, h); break;
        case 5: maxPayloadSize = SafeParcelReader.readInt(in, h); break;
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new RootTelemetryConfiguration(version, logs, metrics, batchSize, maxPayloadSize);
  }

  @Override
  public RootTelemetryConfiguration[] newArray(int size) {
    return new RootTelemetryConfiguration[size];
  }
}
