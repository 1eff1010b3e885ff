/*
 * Serializes client extras, a feature list and a version as a SafeParcel object with field ids 1
 * to 4. The header is opened first and closed last, so the length it records covers every field
 * written between the two calls.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ClientFeatures extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ClientFeatures> CREATOR = new ClientFeaturesCreator();

  public Bundle extras;

  public Feature[] features;

  public int version;

  /**
   * The bundle and the feature array are stored by reference, so later changes to them by the
   * caller show up when the object is written.
   */
  public ClientFeatures(Bundle extras, Feature[] features, int version, ConnectionTelemetryConfiguration telemetryConfiguration) {
    this.extras = extras;
    this.features = features;
    this.version = version;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeBundle(dest, 1, extras, false);
    // Each Feature is written in its own Parcelable form. The write flags are passed on so nested
    // writers use the same write mode.
    SafeParcelWriter.writeTypedArray(dest, 2, features, flags, false);
    SafeParcelWriter.writeInt(dest, 3, version);
    // The telemetry configuration is not kept, so field 4 is always written empty.
    SafeParcelWriter.writeParcelable(dest, 4, null, flags, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }

  /**
   * Leaves every field at its Java default: extras and features are null and version is 0.
   */
  public ClientFeatures() {}
}
