/*
 * Hands out increasing int ids by bumping a counter before returning it, so after construction or
 * resetMid with 5 the next id is 6.
 */
package com.cydalin.mid;

import com.cydalin.mid.base.IdGenerator;

public class ClipIdGenerator implements IdGenerator {
    public static final String TAG = "ClipIdGenerator";

    public int mId = 0;

    public ClipIdGenerator(int maxId) {
        this.mId = maxId;
    }

    @Override
    public int getUniqueId() {
        return addID();
    }

    private int addID() {
        mId++;

        return mId;
    }

    public void resetMid(int mid){
        this.mId = mid;
    }
}
