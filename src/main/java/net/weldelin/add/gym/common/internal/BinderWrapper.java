/*
 * Carries one IBinder through a Parcel. writeToParcel writes it as a strong binder, and the Parcel
 * constructor reads it back from that same slot, so the two must stay paired. Both constructors
 * read the binder the same way.
 */
package net.weldelin.add.gym.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepName;

@KeepName
public final class BinderWrapper implements Parcelable {
  @RecentlyNonNull
  public static final Parcelable.Creator<BinderWrapper> CREATOR = new BinderWrapperCreator();

  public IBinder binder;

  @Override
  @RecentlyNonNull
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int flags) {
    // A null binder is written as null, and readStrongBinder then gives back null.
    parcel.writeStrongBinder(binder);
  }

  public BinderWrapper(Parcel in) {
    this.binder = in.readStrongBinder();
  }

  public BinderWrapper(Parcel in, BinderWrapperCreator creator) {
    this(in);
  }
}
