/*
 * Holds tabular query data spread across one or more CursorWindows, together with column names, a
 * status code and a metadata bundle, and sends it across processes as a safe-parcelable.
 * buildIndex must run before the columnIndices or windowRowOffsets fields are read, since the
 * constructor leaves both null. close releases every window once under the object's lock.
 * writeToParcel and finalize can both trigger that same close, and finalize also logs a leak
 * warning.
 */
package net.weldelin.add.gym.common.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import vendor.play.services.base.common.data.DataHolderCreator;
import vendor.play.services.base.common.data.EmptyDataHolderBuilder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

@KeepName
public final class DataHolder extends AbstractSafeParcelable implements Closeable {
    @RecentlyNonNull
    public static final Parcelable.Creator<DataHolder> CREATOR = new DataHolderCreator();
    public final int version;
    public boolean closed = false;
    public final String[] columnNames;
    public final CursorWindow[] windows;
    public final Bundle metadata;
    /**
     * Maps each column name to its array position; filled by buildIndex, null until then.
     */
    public Bundle columnIndices;
    /**
     * Global row number at which each window begins, parallel to windows; filled by buildIndex.
     */
    public int[] windowRowOffsets;
    /**
     * When false, finalize neither closes the windows nor logs.
     */
    public boolean closeWarningEnabled = true;
    public final int statusCode;

    static {
        // Builder with no columns; the instance is not kept.
        new EmptyDataHolderBuilder(new String[0], null);
    }

    public DataHolder(int version, String[] columnNames, CursorWindow[] windows, int statusCode, Bundle metadata) {
        this.version = version;
        this.columnNames = columnNames;
        this.windows = windows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    @RecentlyNullable
    public final Bundle getMetadata() {
        return this.metadata;
    }

    @RecentlyNonNull
    public final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * With duplicate column names, the later index overwrites the earlier one in the bundle.
     */
    public final void buildIndex() {
        this.columnIndices = new Bundle();
        int i = 0;
        while (true) {
            String[] strArr = this.columnNames;
            if (i >= strArr.length) {
                break;
            }
            this.columnIndices.putInt(strArr[i], i);
            i++;
        }
        this.windowRowOffsets = new int[this.windows.length];
        int i2 = 0;
        for (int i3 = 0; i3 < this.windows.length; i3++) {
            this.windowRowOffsets[i3] = i2;
            // Adds only the rows past the running total, subtracting any overlap with the previous
            // window's start. Example: window 0 starts at 0 with 5 rows, so the total becomes 5;
            // window 1 starts at 3 with 4 rows, so offset 5 is stored and the total becomes 5 + 4
            // - (5 - 3) = 7.
            i2 += this.windows[i3].getNumRows() - (i2 - this.windows[i3].getStartPosition());
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        // Locking on this makes close and isClosed agree across threads, and the flag makes
        // repeated calls no-ops so windows are never closed twice.
        synchronized (this) {
            if (!this.closed) {
                this.closed = true;
                for (int i = 0; i < this.windows.length; i++) {
                    this.windows[i].close();
                }
            }
        }
    }

    @Override // java.lang.Object
    public final void finalize() throws Throwable {
        try {
            // Only holders that still own open windows are treated as leaked; the windows are
            // closed before the warning is logged.
            if (this.closeWarningEnabled && this.windows.length > 0 && !isClosed()) {
                close();
                String obj = toString();
                Log.e("DataBuffer", new StringBuilder(String.valueOf(obj).length() + 178).append("Internal data leak within a DataBuffer object detected!  Be sure to explicitly call release() on all DataBuffer extending objects when you are done with them. (internal object: ").append(obj).append(")").toString());
            }
        } finally {
            // Runs in finally so the superclass finalizer still executes if closing or logging
            // throws.
            super.finalize();
        }
    }

    @RecentlyNonNull
    public final boolean isClosed() {
        synchronized (this) {
            return this.closed;
        }
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeStringArray(parcel, 1, this.columnNames, false);
        SafeParcelWriter.writeTypedArray(parcel, 2, this.windows, i, false);
        SafeParcelWriter.writeInt(parcel, 3, getStatusCode());
        SafeParcelWriter.writeBundle(parcel, 4, getMetadata(), false);
        // The version is written under field id 1000, apart from the data fields 1 to 4.
        SafeParcelWriter.writeInt(parcel, 1000, this.version);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
        // Flag bit 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE; when it is set, the windows are
        // released once they have been written.
        if ((i & 1) != 0) {
            close();
        }
    }

    public static class Builder {

        public Builder(String[] strArr, String str) {
            // Fails fast on a null column array.
            Preconditions.checkNotNull(strArr);
            String[] columns = (String[]) strArr;
            new ArrayList<>();
            new HashMap<>();
        }

        public Builder(String[] strArr, String str, EmptyDataHolderBuilder marker) {
            this(strArr, null);
        }
    }
}
