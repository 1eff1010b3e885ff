/*
 * Holds top-level telemetry settings and writes them as SafeParcel fields 1 to 5 in the order they
 * are declared. The settings are a version, switches for logs and metrics, a batch size and a
 * payload limit. All fields are final and set once in the constructor, so the same instance can be
 * nested inside a connection telemetry configuration and written many times with the same result.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class RootTelemetryConfiguration extends AbstractSafeParcelable {
  @RecentlyNonNull
  public static final Parcelable.Creator<RootTelemetryConfiguration> CREATOR = new RootTelemetryConfigurationCreator();
  public final int version;
  public final boolean logsEnabled;
  public final boolean metricsEnabled;
  public final int batchSize;
  public final int maxPayloadSize;

  public RootTelemetryConfiguration(@RecentlyNonNull int version, @RecentlyNonNull boolean logsEnabled, @RecentlyNonNull boolean metricsEnabled, @RecentlyNonNull int batchSize, @RecentlyNonNull int maxPayloadSize) {
    this.version = version;
    this.logsEnabled = logsEnabled;
    this.metricsEnabled = metricsEnabled;
    this.batchSize = batchSize;
    this.maxPayloadSize = maxPayloadSize;
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, @RecentlyNonNull int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, version);
    SafeParcelWriter.writeBoolean(dest, 2, logsEnabled);
    SafeParcelWriter.writeBoolean(dest, 3, metricsEnabled);
    // Batch size and payload limit are written exactly as given. No range check is made, so zero
    // or negative values pass straight through to the parcel.
    SafeParcelWriter.writeInt(dest, 4, batchSize);
    SafeParcelWriter.writeInt(dest, 5, maxPayloadSize);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
