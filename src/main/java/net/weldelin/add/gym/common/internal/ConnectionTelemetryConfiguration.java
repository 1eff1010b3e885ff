/*
 * Holds the telemetry setup for one connection: a nested root configuration, switches for logs and
 * metrics, a list of feature ids and a payload limit. Writes them as SafeParcel fields 1 to 5. The
 * root configuration is written as a nested parcelable through its own writeToParcel, so each
 * class keeps its own field ids.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ConnectionTelemetryConfiguration extends AbstractSafeParcelable {
  @RecentlyNonNull
  public static final Parcelable.Creator<ConnectionTelemetryConfiguration> CREATOR = new ConnectionTelemetryConfigurationCreator();
  public final RootTelemetryConfiguration rootTelemetry;
  public final boolean logsEnabled;
  public final boolean metricsEnabled;
  public final int[] featureIds;
  public final int maxPayloadSize;

  public ConnectionTelemetryConfiguration(RootTelemetryConfiguration rootTelemetry, boolean logsEnabled, boolean metricsEnabled, int[] featureIds, int maxPayloadSize) {
    this.rootTelemetry = rootTelemetry;
    this.logsEnabled = logsEnabled;
    this.metricsEnabled = metricsEnabled;
    this.featureIds = featureIds;
    this.maxPayloadSize = maxPayloadSize;
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, @RecentlyNonNull int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // A null root configuration leaves field 1 out, because writeNull is false.
    SafeParcelWriter.writeParcelable(dest, 1, rootTelemetry, flags, false);
    SafeParcelWriter.writeBoolean(dest, 2, logsEnabled);
    SafeParcelWriter.writeBoolean(dest, 3, metricsEnabled);
    // A null featureIds array leaves field 4 out instead of writing an empty array, so a null
    // array and a missing field look the same.
    SafeParcelWriter.writeIntArray(dest, 4, featureIds, false);
    SafeParcelWriter.writeInt(dest, 5, maxPayloadSize);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
