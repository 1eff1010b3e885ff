/*
 * A Parcelable creator that hands the parcel to BinderWrapper's own parcel constructor.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a BinderWrapper back: the parcel holds its one strong binder. */
public class BinderWrapperCreator implements Parcelable.Creator<BinderWrapper> {
  @Override
  public BinderWrapper createFromParcel(Parcel in) {
    return new BinderWrapper(in, this);
  }

  @Override
  public BinderWrapper[] newArray(int size) {
    // A sized array for batch reads; its slots start as null.
    return new BinderWrapper[size];
  }
}
