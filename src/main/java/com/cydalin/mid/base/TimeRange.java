/*
 * Describes a span between two long positions, with both ends counted as inside, and serializes it
 * to JSON under mStart and mEnd. Callers can test membership, measure its length, shift it, and
 * copy or compare it field by field.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

public class TimeRange implements ICopying<TimeRange>, IDataSerializer {

    public long mStart;

    public long mEnd;

    public TimeRange() {
    }

    /**
     * A missing key makes optLong return 0, so an object without mStart or mEnd resets that end to
     * 0. A null object changes nothing.
     */
    @Override
    public void deSerializer(JSONObject jo) {
        if (jo == null) {
            return;
        }
        try {
            setStart(jo.optLong("mStart"));
            setEnd(jo.optLong("mEnd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("mStart", getStart());
            jo.put("mEnd", getEnd());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }


    public TimeRange(long start, long end) {
        mStart = start;
        mEnd = end;
    }

    public long getEnd() {
        return mEnd;
    }

    public long getStart() {
        return mStart;
    }

    /**
     * Both ends are inclusive: with start 10 and end 19, positions 10 and 19 are both in range.
     */
    public boolean isInRange(long pos) {
        return (pos >= mStart) && (pos <= mEnd);
    }


    /**
     * Returns true only when the end lies before the start, and length() reports 0 in that case.
     */
    public boolean isValid() {
        return mEnd < mStart;
    }

    public long length() {
        if (isValid()) {
            return 0;
        } else {
            // Both ends count, hence the + 1: start 10 and end 19 give 10, and equal start and end
            // give 1.
            return mEnd - mStart + 1;
        }
    }

    /**
     * Moves both ends by the same amount, so the length stays the same. A negative offset shifts
     * the range earlier.
     */
    public void offset(long offset) {
        mStart += offset;
        mEnd += offset;
    }

    public TimeRange setEnd(long end) {
        this.mEnd = end;
        return this;
    }

    public TimeRange setStart(long start) {
        this.mStart = start;
        return this;
    }

    @Override
    public TimeRange copy() {
        return new TimeRange(this);
    }

    public TimeRange(TimeRange other) {
        mStart = other.mStart;
        mEnd = other.mEnd;
    }

    @Override
    public String toString() {
        return "TimeRange{" +
                "mStart=" + mStart +
                ", mEnd=" + mEnd +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (TimeRange.class == o.getClass()) {
            TimeRange other = (TimeRange) o;
            if (mStart != other.mStart) {
                return false;
            }
            return mEnd == other.mEnd;
        }
        return false;
    }
}
