/*
 * Marker interface that adds nothing beyond Parcelable itself.
 */
package net.weldelin.add.gym.common.internal;

import android.os.Parcelable;

public interface ReflectedParcelable extends Parcelable {}
