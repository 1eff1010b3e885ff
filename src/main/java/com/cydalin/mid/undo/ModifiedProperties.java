/*
 * Pairs a clip id with the names of its updated properties. The list is kept as passed in, so
 * later changes made by its owner show through here.
 */
package com.cydalin.mid.undo;

import java.util.List;

public class ModifiedProperties {
    public final int mClipId;
    public final List<String> mUpdatedProperties;
    public ModifiedProperties(int clipId, List<String> updatedProperties) {
        mClipId = clipId;
        mUpdatedProperties = updatedProperties;
    }

    public int getClipId() {
        return mClipId;
    }

    public List<String> getUpdatedProperties() {
        return mUpdatedProperties;
    }
}
