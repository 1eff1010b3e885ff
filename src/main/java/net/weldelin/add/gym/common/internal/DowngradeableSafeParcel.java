/*
 * Abstract base for SafeParcel types that also carry the ReflectedParcelable marker. It adds no
 * members of its own.
 */
package net.weldelin.add.gym.common.internal;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class DowngradeableSafeParcel extends AbstractSafeParcelable
    implements ReflectedParcelable {
}
