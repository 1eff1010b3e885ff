/*
 * Bundles one set of changes against a data source. It records the ids of added and removed clips
 * and transitions, per-clip and per-transition property changes, the names of changed canvas
 * properties, added tracks and modified tracks. The constructor stores each list as given, and the
 * getters return those same references, so every holder shares them. getSizeInfo summarises the
 * list sizes on one line of text.
 */
package com.cydalin.mid.undo;

import com.cydalin.mid.base.NonLinearEditingDataSource;

import java.util.List;

public class ModifiedRecorder {
    public final NonLinearEditingDataSource mDataSource;
    public final List<Integer> mAddedClips;
    public final List<Integer> mRemovedClips;
    /**
     * Each entry pairs an id with the names of the properties that changed for it.
     */
    public final List<ModifiedProperties> mModifiedClipInfo;
    public final List<Integer> mAddedTransitions;
    public final List<Integer> mRemovedTransitions;
    public final List<ModifiedProperties> mModifiedTransitionInfo;
    /**
     * This list holds property names only, with no ids, since it describes the single canvas.
     */
    public final List<String> mModifiedCanvasProperties;
    public final List<Integer> mAddTracks;
    public final List<ModifiedProperties> mModifiedTracks;
    public ModifiedRecorder(final NonLinearEditingDataSource dataSource,
                            final List<Integer> addedClips,
                            final List<Integer> removedClips,
                            final List<ModifiedProperties> modifiedClipInfo,
                            final List<Integer> addedTransitions,
                            final List<Integer> removedTransitions,
                            final List<ModifiedProperties> modifiedTransitionInfo,
                            final List<String> modifiedCanvasProperties,
                            final List<Integer> addTracks,
                            final List<ModifiedProperties> modifiedTracks) {
        mDataSource = dataSource;
        mAddedClips = addedClips;
        mRemovedClips = removedClips;
        mModifiedClipInfo = modifiedClipInfo;
        mAddedTransitions = addedTransitions;
        mRemovedTransitions = removedTransitions;
        mModifiedTransitionInfo = modifiedTransitionInfo;
        mModifiedCanvasProperties = modifiedCanvasProperties;
        mAddTracks = addTracks;
        mModifiedTracks = modifiedTracks;
    }

    public List<Integer> getAddTracks() {
        return mAddTracks;
    }

    public List<Integer> getAddedClips() {
        return mAddedClips;
    }

    public List<Integer> getAddedTransitions() {
        return mAddedTransitions;
    }

    public NonLinearEditingDataSource getDataSource() {
        return mDataSource;
    }

    public List<String> getModifiedCanvasProperties() {
        return mModifiedCanvasProperties;
    }

    public List<ModifiedProperties> getModifiedClipInfo() {
        return mModifiedClipInfo;
    }

    public List<ModifiedProperties> getModifiedTracks() {
        return mModifiedTracks;
    }

    public List<ModifiedProperties> getModifiedTransitionInfo() {
        return mModifiedTransitionInfo;
    }

    public List<Integer> getRemovedClips() {
        return mRemovedClips;
    }

    public List<Integer> getRemovedTransitions() {
        return mRemovedTransitions;
    }
    /**
     * This is the only method here that accepts a null list; it returns false when the list is
     * null or empty.
     */
    public boolean hasAddedClips(){
        return (mAddedClips != null && mAddedClips.size() > 0);
    }

    public String getSizeInfo(){
        StringBuilder sb = new StringBuilder();
        // Every list is dereferenced here, so all of them must be non-null. The modifyProperties
        // figure counts the properties of the first modified clip only: a first entry with 3
        // properties reports 3 whatever the other entries hold, and an empty list reports 0.
        sb.append("addClip size == ").append(mAddedClips.size())
            .append(", removeClip size == ").append(mRemovedClips.size())
            .append(", modifyClip size == ").append(mModifiedClipInfo.size())
            .append(", modifyProperties size == ").append(mModifiedClipInfo.size() > 0 ? mModifiedClipInfo.get(0).getUpdatedProperties().size() : 0)
            .append(", addTransition size == ").append(mAddedTransitions.size())
            .append(", removeTransition size == ").append(mRemovedTransitions.size())
            .append(", modifyTransition size == ").append(mModifiedTransitionInfo.size())
            .append(", modifyCanvas size == ").append(mModifiedCanvasProperties.size())
            .append(", mAddTracks size == ").append(mAddTracks.size())
            .append(", mModifiedTracks size == ").append(mModifiedTracks.size());
        return sb.toString();
    }
}
