/*
 * Keeps the editor's data source in step with native bridge objects and keeps undo and redo
 * history for it. Each sync diffs a new data source against mSavedDataSource and turns the diff
 * into a ModifiedRecorder. It applies that recorder's removed, added and updated clips,
 * transitions, canvas properties and tracks through ClipBridgeManager, may push the recorder onto
 * a bounded stack, then keeps a copy of the new data source as the next baseline and notifies the
 * callback. Undo and redo pop a recorder and run UpdateRunnable, which sets mIsUndoRedo so the
 * sync steps also write bridge values back into the saved snapshot. When the canvas background
 * mode is 1, each main-level MediaClip also gets a companion canvas clip, cached in canvasClipMap
 * under its negated id; sync is synchronized on the manager and UpdateRunnable locks the same
 * monitor.
 */
package com.cydalin.mid.undo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.bridge.ClipBridge;
import com.cydalin.mid.bridge.ClipBridgeManager;
import com.cydalin.mid.bridge.ClipTransitionBridge;
import com.cydalin.mid.bridge.EditorCanvasBridge;
import com.cydalin.mid.bridge.MediaClipBridge;
import com.cydalin.mid.bridge.TrackBridge;
import com.cydalin.mid.diff.Diff;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.ModifiedClipRecordHelp;
import com.cydalin.mid.utils.PropertyHelper;
import com.cydalin.mid.utils.SizeUtils;

import app.logging2.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class UndoManager {

    /**
     * Upper bound on each stack; rememberModifiedRecord drops the oldest entry once a stack holds
     * this many.
     */
    public static final int CAPACITY_OF_STACK = 20;

    public static final String TAG = "UndoManager";

    /**
     * The callback that provides caller the ability to respond to the data source modification. This
     * modification is made either by undo/redo action, or the application of
     * synchronization({@link #syn2Nle(NonLinearEditingDataSource, boolean, boolean, boolean)}).
     */
    public interface OnCallback {

        /**
         * Called when the data source has been updated successfully.
         *
         * @param newDataSource The up-to-date data source.
         *
         * @param record Wrapper object that contains the information about the updated passages of
         *               the date source.
         *
         * @param isUndo true if the modification was made by an undo/redo action.
         * @see #syn2Nle(NonLinearEditingDataSource, boolean, boolean, boolean)
         */
        void onDataSourceModified(NonLinearEditingDataSource newDataSource, ModifiedClipRecord record, boolean isUndo);
    }

    /***
     * The callback that provides caller the ability to respond to the synStatusChanged. This
     * synStatus modification is made either by synStatus action.
     */
    public interface OnSynStatusListener {

        /***
         * Called when the state of the data source changes must have changes.
         *
         * @param isNeedUpdated true: has changes, need update clip.
         * @param isUndo true: undo ation. false: not undo ation.
         * @param shouldRecord  true: should record to undo Stack.
         * @param isUndoRedoSync true: redo/redo execute sync.
         */
        void onOnSynStatusCallback(boolean isNeedUpdated, boolean isUndo, boolean shouldRecord , boolean isUndoRedoSync);

    }

    // canvas clips, keyed by the negated id of their main track clip
    public SparseArray<MediaClip> canvasClipMap = new SparseArray<>();

    /**
     * Newest recorder sits at the front: push adds and pop removes at the head, while pollLast
     * discards the oldest. Filled by recorded syncs that are not undo actions, which includes
     * redo.
     */
    public final ArrayDeque<ModifiedRecorder> mUndoStack;

    /**
     * Filled only when an undo runs with recording; emptied by checkRedoTrack whenever a fresh
     * recorded change arrives.
     */
    public final ArrayDeque<ModifiedRecorder> mRedoStack;

    /**
     * Shared with the bridge manager; used to find reflective read/write accessor pairs between
     * data objects and their bridges.
     */
    public final PropertyHelper mPropertyHelper;

    public final ClipBridgeManager mBridgeManager;

    public final Diff mDiff;

    public final OnCallback mCallback;

    /**
     * getExecutor selects this one when passed true.
     */
    public final Executor mSyncExecutor;

    /**
     * Started in the constructor; getExecutor selects this one when passed false.
     */
    public final AsyncExecutorService mAsyncExecutor;

    /**
     * Baseline every diff starts from: a copy of the last data source applied to the bridges, with
     * its listeners cleared. It is null until the first successful sync and after reset.
     */
    public NonLinearEditingDataSource mSavedDataSource = null;
    //保存最后一次没有record的修改
    public NonLinearEditingDataSource mPassUndoData = null;

    /**
     * Raised when an UpdateRunnable is built and cleared by sync on both its no-change and its
     * success paths; while raised, the sync steps write bridge values back into mSavedDataSource
     * and the second diff pass is skipped.
     */
    public boolean mIsUndoRedo;
    /**
     * Optional; told whether each sync found changes, before any bridge work starts.
     */
    public OnSynStatusListener mSynStatusCallback;
    public ClipFactory clipFactory;

    /**
     * Uses the default capacity of 20.
     */
    public UndoManager(OnCallback callback) {
        this(CAPACITY_OF_STACK, callback);
    }

    /**
     * capacityOfStack only presizes the two deques; the trimming in rememberModifiedRecord uses
     * CAPACITY_OF_STACK. If the async executor fails to start, the error is printed and
     * construction carries on.
     */
    public UndoManager(final int capacityOfStack, OnCallback callback) {
        mUndoStack = new ArrayDeque<>(capacityOfStack);
        mRedoStack = new ArrayDeque<>(capacityOfStack);
        mPropertyHelper = new PropertyHelper();
        mBridgeManager = new ClipBridgeManager(mPropertyHelper);
        mDiff = new Diff();
        mCallback = callback;

        mAsyncExecutor = new AsyncExecutorService();
        try {
            mAsyncExecutor.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSyncExecutor = new SyncExecutor();
    }

    public void setClipFactory(ClipFactory clipFactory) {
        this.clipFactory = clipFactory;
    }

    /**
     * Returns the cached companion for a main-track MediaClip, creating it on first request. The
     * companion is built from the main clip under the negated id (mid 7 gives -7), so it doesn't
     * collide with positive clip ids. It sits on the canvas level, unrotated and centred at
     * 0.5/0.5, scaled by SizeUtils.getScale from the clip's video size to the canvas size, blurred
     * by the canvas blur, muted and flagged for writeback. The scale is fixed at creation, so a
     * new canvas size needs the cache cleared, which syncCanvas does.
     */
    private MediaClip getCanvasClipBy(MediaClip mediaClip , NonLinearEditingDataSource dataSource) {
        if (canvasClipMap.get(-mediaClip.getMid()) != null) {
            return canvasClipMap.get(-mediaClip.getMid());
        }
        MediaClip canvasClip = new MediaClip(-mediaClip.getMid(), mediaClip);
        canvasClip.setTransformAngle(0d);
        canvasClip.setLevel(Track.LEVEL_FOR_CANVAS);
        canvasClip.setUiLevel(Track.LEVEL_FOR_CANVAS);
        canvasClip.setTransformScale(SizeUtils.getScale(mediaClip.getVideoSize(), dataSource.getCanvas().getSize()));
        canvasClip.getTransformCenter().x = 0.5d;
        canvasClip.getTransformCenter().y = 0.5d;
        canvasClip.setRoiBlur(dataSource.getCanvas().getBlur());
        canvasClip.setMute(true);
        canvasClip.setWriteback(true);
        canvasClipMap.put(canvasClip.getMid() , canvasClip);
        return canvasClip;
    }

    public void setOnSynStatusListener (OnSynStatusListener synStatusListener) {
        mSynStatusCallback = synStatusListener;
    }

    /**
     * Initialises the diff engine with a null argument and sets up the bridge manager for the
     * given canvas size.
     */
    public void init(int canvasWidth, int canvasHeight) {
        mDiff.init(null);
        mBridgeManager.init(canvasWidth, canvasHeight);
    }

    /**
     * Drops all history, both snapshots and the companion cache, so the next sync diffs against a
     * null baseline; mIsUndoRedo is left unchanged.
     */
    public void reset() {
        mBridgeManager.reset();
        mUndoStack.clear();
        mRedoStack.clear();
        mSavedDataSource = null;
        mPassUndoData = null;
        canvasClipMap.clear();
    }

    public boolean canUndo() {
        return mUndoStack.size() > 0;
    }

    public boolean canRedo() {
        return mRedoStack.size() > 0;
    }

    /**
     * Pops the newest undo recorder and queues an UpdateRunnable for it. The recorder is returned
     * at once, possibly before the update has run. When the stack is empty it returns null and
     * queues nothing.
     */
    public ModifiedRecorder undo(final NonLinearEditingDataSource mCurDataSource) {
        if (mUndoStack.isEmpty()) {
            return null;
        }

        final ModifiedRecorder recorder = mUndoStack.pop();
        final Executor executor = getExecutor(true);
        executor.execute(new UpdateRunnable(recorder, mCurDataSource, true));
        return recorder;
    }

    /**
     * Mirror of undo for the redo stack; the runnable gets isUndo false, so the resulting record
     * lands on the undo stack.
     */
    public ModifiedRecorder redo(final NonLinearEditingDataSource mCurDataSource) {
        if (mRedoStack.isEmpty()) {
            return null;
        }

        final ModifiedRecorder recorder = mRedoStack.pop();
        final Executor executor = getExecutor(true);
        executor.execute(new UpdateRunnable(recorder, mCurDataSource, false));
        return recorder;
    }

    /**
     * Applies the data source of the given ModifiedRecorder on top of the current data source,
     * for undo or redo.
     *
     * @see #undo(NonLinearEditingDataSource)
     * @see #redo(NonLinearEditingDataSource)
     */
    public class UpdateRunnable implements Runnable {

        public final ModifiedRecorder mModifiedRecorder;
        public final NonLinearEditingDataSource mCurData;
        public final boolean mIsUndo;

        /**
         * Building the runnable raises mIsUndoRedo on the calling thread inside undo or redo,
         * ahead of run.
         */
        private UpdateRunnable(ModifiedRecorder modifiedRecorder, NonLinearEditingDataSource curData,
                final boolean isUndo) {
            mModifiedRecorder = modifiedRecorder;
            mCurData = curData;
            mIsUndo = isUndo;

            mIsUndoRedo = true;
        }

        @Override
        public void run() {
            synchronized (UndoManager.this) {
                // Reserve the current NLE data source,
                // it would be the real current data source in the case of synchronization failed.

                final NonLinearEditingDataSource passUndoData = mPassUndoData;
                // The baseline to fall back on is the saved state, together with any pending
                // unrecorded state. A copy is taken because sync may replace or patch these objects.
                NonLinearEditingDataSource curDataSource = mSavedDataSource.copy();
                mPassUndoData = null;
                // With the saved snapshot replaced by the caller's current data source, the diff
                // inside sync runs from the current state to the recorder's data source.
                // shouldRecord true records the result onto the opposite stack, and isUndoRedoSync
                // true keeps the redo stack from being cleared.
                mSavedDataSource = mCurData;

                // If sync reports no change or fails, the saved state and the pending state go
                // back to the baseline taken above.
                if (!sync(mModifiedRecorder.getDataSource(), false, mIsUndo, true, true)) {
                    mSavedDataSource = curDataSource;
                    mPassUndoData = passUndoData;
                }
            }
        }
    }

    /**
     * Core step that makes the bridges match newDataSource. It returns false without touching the
     * bridges when the bridge manager has no data source bridge or the diff finds no change. It
     * throws if the diff reports the data source as removed or no recorder can be built. forceSync
     * asks for the second diff pass even without added clips, isUndo picks the stack that receives
     * the record, shouldRecord decides whether anything is recorded, and isUndoRedoSync marks
     * calls from UpdateRunnable.
     */
    private synchronized boolean sync(NonLinearEditingDataSource newDataSource, boolean forceSync,
            final boolean isUndo, final boolean shouldRecord, final boolean isUndoRedoSync) {

        if(getBridgeManager().getDataSourceBridge() == null) {
            Logger.log(TAG, "sync: init err!!!");
            return false;
        }

        // On the first unrecorded change after a recorded one, the current baseline is remembered
        // in mPassUndoData so that later unrecorded changes still trace back to it. This is
        // skipped during undo/redo.
        if (!shouldRecord && mPassUndoData == null && !mIsUndoRedo) {
            mPassUndoData = mSavedDataSource;
        }

        // A recorded change that follows unrecorded ones diffs from that remembered baseline, so
        // its record covers them too. Example: S0 is saved; an unrecorded sync to S1 keeps S0
        // pending; a recorded sync to S2 then diffs S0 against S2 and pushes a single recorder.
        if (shouldRecord && mPassUndoData != null) {
            mSavedDataSource = mPassUndoData;
            mPassUndoData = null;
        }

        // Diff of the baseline against the requested state; its root state picks the path below.
        DiffNode dataSourceDiffNode = mDiff.compare(mSavedDataSource, newDataSource);

        switch (dataSourceDiffNode.getDiffState()) {
            // For an added root, the bridge canvas is set up from the new canvas, and the method
            // then goes on as for any other change.
            case DiffNode.DIFF_STATE_ADDED:
                // init bridge canvas
                mBridgeManager.initCanvas(newDataSource.getCanvas());
                break;

            case DiffNode.DIFF_STATE_REMOVED:
                throw new IllegalStateException("DataSource should Not be removed");

            // With no change, the listener is told, the undo/redo flag ends, and false is
            // returned; UpdateRunnable takes false as its cue to restore its baseline.
            case DiffNode.DIFF_STATE_UNTOUCHED:
            case DiffNode.DIFF_STATE_EQUAL:
                if (mSynStatusCallback != null) {
                    mSynStatusCallback.onOnSynStatusCallback(false, isUndo, shouldRecord , isUndoRedoSync);
                }
                mIsUndoRedo = false;
                return false;

            default: break;
        }
        // Only fresh recorded edits invalidate redo history; undo/redo syncs and unrecorded syncs
        // keep it.
        if (!isUndoRedoSync && shouldRecord) {
            checkRedoTrack();
        }
        // The listener hears of the change before the bridges are touched.
        if (mSynStatusCallback != null) {
            mSynStatusCallback.onOnSynStatusCallback(true, isUndo, shouldRecord , isUndoRedoSync);
        }
        // The recorder is built against a copy of the baseline, since during undo/redo the sync
        // steps below write into mSavedDataSource itself.
        ModifiedRecorder record = computeModifiedRecord(
                mSavedDataSource == null ? null : mSavedDataSource.copy(), newDataSource, dataSourceDiffNode);
        if (record == null) {
            throw new IllegalStateException("modifiedRecorder should  Not changed");
        }

        // The second pass runs only outside undo/redo, and only when it is forced or clips were
        // added.
        final boolean doSync;
        if (forceSync || determineNeedSyncFromNle(dataSourceDiffNode, record)) {
            doSync = !mIsUndoRedo;
        } else {
            doSync = false;
        }

        // Both branches apply the same recorder. The first branch then diffs again and rebuilds
        // the record, because bridging added clips can change trims and positions of clips in
        // newDataSource (see disposeContentRange), and the record has to describe the final state.
        if (doSync) {
            syncNLEDataSource(mSavedDataSource, newDataSource, record);

            DiffNode diffNode = mDiff.compare(mSavedDataSource, newDataSource);
            record = computeModifiedRecord(mSavedDataSource, newDataSource, diffNode);
        } else {
            syncNLEDataSource(mSavedDataSource, newDataSource, record);
        }
        // During undo/redo the sync steps patched mSavedDataSource in place, so its virtual tracks
        // are recomputed to match.
        if (mIsUndoRedo) {
            mSavedDataSource.computerVirtualTracks();
        }

        // The next baseline is taken here, after the bridges are updated and before the callback
        // receives newDataSource.
        NonLinearEditingDataSource savedCopy = newDataSource.copy();

        // With no baseline there is nothing to go back to, so no recorder is stored.
        if (shouldRecord && mSavedDataSource != null) {
            rememberModifiedRecord(record, isUndo);
        }

        mSavedDataSource = savedCopy;
        mSavedDataSource.cleanAllListener();

        // Notify the callback
        notifyCallback(newDataSource, record);
        // This flag is also reset on the no-change path above.
        mIsUndoRedo = false;
        return true;
    }

    /**
     * Queues sync for an edit made outside undo/redo. With shouldRecord false the change still
     * reaches the bridges, but no recorder is stored; its starting state is kept in mPassUndoData
     * for the next recorded sync. The executor comes from getExecutor using the async flag.
     */
    public void syn2Nle(final NonLinearEditingDataSource newDataSource,
            final boolean async, final boolean forceSync, boolean shouldRecord) {

        final Executor executor = getExecutor(async);
        executor.execute(() -> sync(newDataSource, forceSync, false, shouldRecord, false));
    }

    public ClipBridgeManager getBridgeManager() {
        return mBridgeManager;
    }

    /**
     * Native root handle held by the bridge manager.
     */
    public long getRoot() {
        return mBridgeManager.getNativeRoot();
    }

    /**
     * Frame bitmaps come only from media clip bridges. Any other bridge type, a missing bridge or
     * an exception yields null, and exceptions are logged.
     */
    public Bitmap getBitmapFromFrame(Clip clip, int frameIndex) {
        try {
            ClipBridge clipBridge = mBridgeManager.getClipBridge(clip.getMid());
            if (clipBridge instanceof MediaClipBridge) {
                return ((MediaClipBridge) clipBridge).getBitmapFromFrame(frameIndex);
            }
        } catch (Exception e) {
            Logger.log(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Copies the bridge's current values back into the clip: for each accessor pair from the
     * bridge class to the clip class, the value of the bridge getter is passed to the clip setter.
     * If the clip has no bridge it returns unchanged; a reflection error is logged and stops the
     * copy.
     */
    public void getBridgeClipStatus(Clip clip) {
        try {
            ClipBridge clipBridge = mBridgeManager.getClipBridge(clip.getMid());
            if (clip == null || clipBridge == null) {
                return;
            }

            Class<? extends Clip> clipClass = clip.getClass();
            Class<? extends ClipBridge> bridgeClass = clipBridge.getClass();

            for (PropertyAccessor readBridgeProperty : mPropertyHelper.findPropertyAllReader(bridgeClass, clipClass).values()) {
                readBridgeProperty.getWriteMethod().invoke(clip, readBridgeProperty.getReadMethod().invoke(clipBridge));
            }
        } catch(Exception e){
                Logger.log(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Applies property updates to the bridge of each modified clip, skipping ids no longer in the
     * new data source. In background mode 1, the companion of a main-level clip follows it:
     * position and trim are copied over, then the companion's bridge is updated, or created if
     * missing. For a clip on any other level, the companion bridge is removed if one exists, and
     * its cache entry is dropped.
     */
    @SuppressLint("NewApi")
    private void syncUpdatedClip(NonLinearEditingDataSource newDataSource, ModifiedRecorder modifiedRecorder) {
        // Sync the modified Clips
        for (ModifiedProperties modifiedProperties : modifiedRecorder.getModifiedClipInfo()) {
            final Clip readOnlyClip = newDataSource.getClipBy(modifiedProperties.getClipId());

            if (readOnlyClip == null) {
                continue;
            }
            if (newDataSource.getCanvas().getBackgroundMode() == 1) {
                if (readOnlyClip.getLevel() == NonLinearEditingDataSource.MAIN_LEVEL) {
                    MediaClip canvasClip = getCanvasClipBy((MediaClip) readOnlyClip , newDataSource);
                        canvasClip.setPosition(readOnlyClip.getPosition());
                        canvasClip.setTrimRange(readOnlyClip.getTrimRange());
                        if (mBridgeManager.getClipBridge(canvasClip.getMid()) != null) {
                            mBridgeManager.bridgeUpdateOperation(canvasClip, modifiedProperties.getUpdatedProperties());
                        } else {
                            mBridgeManager.bridgeAddClipOperation(canvasClip);
                        }
                } else {
                    ClipBridge canvasClipBridge = mBridgeManager.getClipBridge(-readOnlyClip.getMid());
                    if (canvasClipBridge != null) {
                        mBridgeManager.bridgeRemoveClipOperation(getCanvasClipBy((MediaClip) readOnlyClip , newDataSource));
                        canvasClipMap.remove(-readOnlyClip.getMid());
                    }
                }
            }

            // The clip's own bridge is updated whether or not it has a companion.
            mBridgeManager.bridgeUpdateOperation(readOnlyClip, modifiedProperties.getUpdatedProperties());

            if (mIsUndoRedo) {
                // Also sync the mSavedDataSource value. If not, the clip in the Original will be the data
                // before the current modification. The same below.
                try {
                    final ClipBridge bridge = mBridgeManager.getClipBridge(modifiedProperties.getClipId());
                    final Clip writebackClip = mSavedDataSource.getClipBy(readOnlyClip.getMid());
                    // Each updated property is read from the new clip and written into the
                    // snapshot clip with the same id, using accessors matched on the snapshot clip
                    // class and the bridge class. Any failure is printed and leaves the remaining
                    // properties unwritten.
                    for (String updatedProperty : modifiedProperties.getUpdatedProperties()) {
                        final PropertyAccessor accessor = mPropertyHelper.findPropertyReader(writebackClip.getClass(),
                                bridge.getClass(), updatedProperty);
                        accessor.getWriteMethod().invoke(writebackClip, accessor.getReadMethod().invoke(readOnlyClip));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removed clips are looked up in the old snapshot, since they no longer exist in the new data
     * source, and an unknown id throws. For a MediaClip, the companion canvas bridge is removed
     * first when present. During undo/redo the clip is also removed from the snapshot by
     * reference.
     */
    private void syncRemovedClip(final NonLinearEditingDataSource dataSource,
            final ModifiedRecorder modifiedRecorder) {
        for (Integer removedClipId : modifiedRecorder.getRemovedClips()) {
            final Clip readOnlyRemovedClip = dataSource.getClipBy(removedClipId);

            if (readOnlyRemovedClip != null) {
                //同步canvas的clip
                if (readOnlyRemovedClip instanceof MediaClip) {
                    //已经删除了canvasClip,跳过
                    if (mBridgeManager.getClipBridge(getCanvasClipBy((MediaClip) readOnlyRemovedClip,dataSource).getMid()) != null) {
                        mBridgeManager.bridgeRemoveClipOperation(getCanvasClipBy((MediaClip) readOnlyRemovedClip,dataSource));
                    }
                }
                mBridgeManager.bridgeRemoveClipOperation(readOnlyRemovedClip);
                if (mIsUndoRedo) {
                    // remove by reference
                    mSavedDataSource.removeClip(readOnlyRemovedClip, true);
                }
            } else {
                throw new IllegalArgumentException("No clip with given clipId= " + removedClipId);
            }
        }
    }

    /**
     * Adds a bridge for each new track level found in the new data source. During undo/redo the
     * track is also appended to the snapshot, which is sorted once after the loop.
     */
    private void syncAddTrack(final NonLinearEditingDataSource dataSource,
                               final ModifiedRecorder modifiedRecorder) {
        for (Integer level : modifiedRecorder.getAddTracks()) {
            final Track readOnlyTrack = dataSource.getTrackByLevel(level);
            if (readOnlyTrack == null) {
                continue;
            }

            mBridgeManager.bridgeAddTrack(readOnlyTrack);
            if (mIsUndoRedo) {
                mSavedDataSource.getTracks().add(readOnlyTrack);
            }
        }
        if (mIsUndoRedo) {
            mSavedDataSource.sortTracksAndClips();
        }
    }

    /**
     * Bridges each added clip and, for a main-level MediaClip in background mode 1, its companion
     * canvas clip if not yet bridged. The clips and the copies taken before bridging are kept in
     * two parallel lists with matching indexes for disposeContentRange. An id missing from the
     * data source ends the method at once, so later clips are not bridged and disposeContentRange
     * is not called.
     */
    private void syncAddedClip(final NonLinearEditingDataSource dataSource,
            final ModifiedRecorder modifiedRecorder) {
        final List<Integer> addedClips = modifiedRecorder.getAddedClips();
        if (addedClips == null || addedClips.isEmpty()) {
            return;
        }

        final ArrayList<Clip> undoClipList = new ArrayList<>(addedClips.size());
        final ArrayList<Clip> redoClipList = new ArrayList<>(addedClips.size());

        for (Integer addedClipId : addedClips) {
            final Clip readOnlyAddedClip = dataSource.getClipBy(addedClipId);

            if (readOnlyAddedClip != null) {
                undoClipList.add(readOnlyAddedClip);
                redoClipList.add((Clip) readOnlyAddedClip.copy());

                if(mIsUndoRedo) {
                    readOnlyAddedClip.setWriteback(true);
                }
                mBridgeManager.bridgeAddClipOperation(readOnlyAddedClip);
                if (dataSource.getCanvas().getBackgroundMode() == 1 && readOnlyAddedClip.getLevel() == NonLinearEditingDataSource.MAIN_LEVEL && (readOnlyAddedClip instanceof MediaClip)) {
                    Clip canvasClip = getCanvasClipBy((MediaClip) readOnlyAddedClip , dataSource);
                    if (canvasClip!= null && mBridgeManager.getClipBridge(canvasClip.getMid()) == null) {
                        mBridgeManager.bridgeAddClipOperation(canvasClip);
                    }
                }

            } else {
                return;
            }
        }
        disposeContentRange(dataSource, undoClipList, redoClipList);
    }

    /**
     * Adds a transition bridge for each new transition id. During undo/redo the same transition
     * object is also added to the snapshot.
     */
    private void syncAddedTransitions(final NonLinearEditingDataSource dataSource,
            final ModifiedRecorder modifiedRecorder) {
        for (Integer transitionId : modifiedRecorder.getAddedTransitions()) {
            final ClipTransition readOnlyClipTransition = dataSource.getTransitionById(transitionId);
            mBridgeManager.bridgeAddedTransition(readOnlyClipTransition);
            if (mIsUndoRedo) {
                mSavedDataSource.addTransition(readOnlyClipTransition);
            }
        }
    }

    /**
     * Removals are read from the old snapshot, additions and updates from the new data source.
     * Clips are handled first, then transitions, the canvas and tracks, and
     * mBridgeManager.update() runs once after all of them.
     */
    private void syncNLEDataSource(NonLinearEditingDataSource mCurData, NonLinearEditingDataSource newData, ModifiedRecorder modifiedRecorder) {
        // Sync the removed Clips
        syncRemovedClip(mCurData, modifiedRecorder);
        // Sync the added Clips
        syncAddedClip(newData, modifiedRecorder);
        // Sync the modified Clips
        syncUpdatedClip(newData, modifiedRecorder);

        syncRemovedTransitions(mCurData, modifiedRecorder);
        syncAddedTransitions(newData, modifiedRecorder);
        syncUpdatedTransitions(newData, modifiedRecorder);

        syncCanvas(newData, modifiedRecorder);

        syncAddTrack(newData, modifiedRecorder);
        syncUpdateTrack(newData, modifiedRecorder);

        mBridgeManager.update();
    }

    /**
     * Runs only when canvas properties changed. In background mode 1, a changed canvasSize drops
     * all companion bridges and the cache, since their scale came from the old size, and then each
     * main-track MediaClip gets a companion bridge if it lacks one. In any other mode all
     * companion bridges are removed, but the cache is kept.
     */
    private void syncCanvas(final NonLinearEditingDataSource newData, final ModifiedRecorder modifiedRecorder) {
        final List<String> modifiedCanvasProperties = modifiedRecorder.getModifiedCanvasProperties();
        if (modifiedCanvasProperties != null && !modifiedCanvasProperties.isEmpty()) {
            EditorCanvasBridge bridge = mBridgeManager.bridgeCanvas(newData.getCanvas(), modifiedCanvasProperties);
            if(newData.getCanvas().getBackgroundMode() == 1){
                if(modifiedCanvasProperties.contains("canvasSize")){
                    mBridgeManager.removeCanvasClipBridgeAll();
                    canvasClipMap.clear();
                }
                //add canvas clip
                List<Clip> mainClips = newData.getMainTrack().getClip();
                if (mainClips != null && mainClips.size() > 0) {
                    for (Clip mainClip : mainClips) {
                        if (mainClip instanceof MediaClip) {
                            Clip canvasClip = getCanvasClipBy((MediaClip) mainClip , newData);
                            if (canvasClip!= null && mBridgeManager.getClipBridge(canvasClip.getMid()) == null) {
                                mBridgeManager.bridgeAddClipOperation(canvasClip);
                            }
                        }
                    }
                }
            } else {
                mBridgeManager.removeCanvasClipBridgeAll();
            }
            // During undo/redo each changed canvas property is read from the canvas bridge and
            // written into the snapshot canvas. A missing accessor throws inside the try, and any
            // exception is caught and ends the copy.
            if (mIsUndoRedo) {
                try {
                    // Update the mSavedDataSource, if not, the canvas will be inconsistent
                    EditorCanvas writebackCanvas = mSavedDataSource.getCanvas();
                    for (String updatedProperty: modifiedCanvasProperties) {
                        final PropertyAccessor propertyAccessor = mPropertyHelper.findPropertyReader(
                                writebackCanvas.getClass(), bridge.getClass(), updatedProperty);
                        if (propertyAccessor == null || propertyAccessor.getReadMethod() == null
                                || propertyAccessor.getWriteMethod() == null) {
                            throw new IllegalStateException("Property writer MUST be initialized firstly");
                        }
                        Object srcVal = propertyAccessor.getReadMethod().invoke(bridge);
                        propertyAccessor.getWriteMethod().invoke(writebackCanvas, srcVal);
                    }
                } catch (Exception e) {
                    String errInfo = "bridgeCanvas: == " + Log.getStackTraceString(e);
                }
            }
        }
    }

    /**
     * Builds the summary for the caller. Added and removed ids are taken straight from the
     * recorder, the updated clip and transition id lists are built only when non-empty, and a
     * canvas copy is attached only when canvas properties changed. Outside undo/redo the callback
     * receives the recorder's data source instead of newDataSource.
     */
    private void notifyCallback(NonLinearEditingDataSource newDataSource, ModifiedRecorder modifiedRecorder) {
        // Broadcast the updated DataSource to the caller.
        // Pass type in UI and Bridge are not same, only the needed fields would be set
        final ModifiedClipRecord record = new ModifiedClipRecord();
        record.mAddedClips = modifiedRecorder.getAddedClips();
        record.mAddedClipTransitions = modifiedRecorder.getAddedTransitions();
        record.mRemovedClips = modifiedRecorder.getRemovedClips();
        record.mRemovedClipTransitions = modifiedRecorder.getRemovedTransitions();

        if (modifiedRecorder.getModifiedClipInfo() != null && !modifiedRecorder.getModifiedClipInfo().isEmpty()) {
            final List<ModifiedProperties> info = modifiedRecorder.getModifiedClipInfo();
            record.mUpdatedClips = new ArrayList<>(info.size());
            for (ModifiedProperties properties : info) {
                record.mUpdatedClips.add(properties.getClipId());
            }
        }

        if (modifiedRecorder.getModifiedTransitionInfo() != null
                && !modifiedRecorder.getModifiedTransitionInfo().isEmpty()) {
            final List<ModifiedProperties> info = modifiedRecorder.getModifiedTransitionInfo();
            record.mUpdatedClipTransitions = new ArrayList<>(info.size());
            for (ModifiedProperties properties : info) {
                record.mUpdatedClipTransitions.add(properties.getClipId());
            }
        }

        if (modifiedRecorder.getModifiedCanvasProperties() != null
                && !modifiedRecorder.getModifiedCanvasProperties().isEmpty()) {
            // Copy the canvas info from the newDataSource.
            record.mEditorCanvas = newDataSource.getCanvas().copy();
        }

        if (mCallback != null) {
            if (!mIsUndoRedo) {
                newDataSource = modifiedRecorder.getDataSource();
            }
            mCallback.onDataSourceModified(newDataSource, record, mIsUndoRedo);
        }
    }

    /**
     * Removed transitions are looked up in the old snapshot, and an unknown id throws. During
     * undo/redo the same object is removed from the snapshot's original transition list.
     */
    private void syncRemovedTransitions(final NonLinearEditingDataSource dataSource,
            final ModifiedRecorder modifiedRecorder) {
        for (Integer removedClipId : modifiedRecorder.getRemovedTransitions()) {
            final ClipTransition readOnlyRemovedClipTransition = dataSource.getTransitionById(removedClipId);

            if (readOnlyRemovedClipTransition != null) {
                mBridgeManager.bridgeRemoveTransition(readOnlyRemovedClipTransition);
                if (mIsUndoRedo) {
                    mSavedDataSource.getOriginalTransitions().remove(readOnlyRemovedClipTransition);
                }
            } else {
                throw new IllegalArgumentException("No ClipTransition with given id= " + removedClipId);
            }
        }
    }

    /**
     * For tracks, the id in ModifiedProperties holds the track level, and tracks absent from the
     * new data source are skipped. During undo/redo each updated property is read from the
     * returned track bridge and written into the snapshot track at that level. Any failure there
     * is logged and rethrown as IllegalStateException, which aborts the sync.
     */
    private void syncUpdateTrack(final NonLinearEditingDataSource dataSource, final ModifiedRecorder modifiedRecorder) {
        // Sync updated Track
        for (ModifiedProperties modifiedProperties : modifiedRecorder.getModifiedTracks()) {
            final Track readOnlyTrack = dataSource.getTrackByLevel(modifiedProperties.getClipId());

            if (readOnlyTrack == null) {
                continue;
            }
            final TrackBridge trackBridge = mBridgeManager.bridgeUpdateTrack(readOnlyTrack,
                    modifiedProperties.getUpdatedProperties());

            if (mIsUndoRedo) {
                // Also update the mSavedDataSource related Track
                try {
                    final Track bridge = mSavedDataSource.getTrackByLevel(readOnlyTrack.getLevel());
                    for (String updatedProperty : modifiedProperties.getUpdatedProperties()) {
                        final PropertyAccessor accessor = mPropertyHelper.findPropertyReader(bridge.getClass(),
                                trackBridge.getClass(), updatedProperty);
                        // read from trackBridge, write to the saved track
                        accessor.getWriteMethod().invoke(bridge, accessor.getReadMethod().invoke(trackBridge));
                    }
                } catch (Exception e) {
                    String errorMsg = Log.getStackTraceString(e);
                    Logger.log(TAG, errorMsg);
                    throw new IllegalStateException(
                            "Failed to write property in undo/redo, level = " + modifiedProperties.getClipId());
                }
            }
        }
    }

    /**
     * Unlike clips, an updated transition id missing from the new data source throws. During
     * undo/redo the values are read from the transition bridge, not the data object, and written
     * into the snapshot transition; errors are printed and skip the remaining properties.
     */
    @SuppressLint("NewApi")
    private void syncUpdatedTransitions(final NonLinearEditingDataSource dataSource,
            final ModifiedRecorder modifiedRecorder) {
        // Sync the modified transitions
        for (ModifiedProperties modifiedProperties : modifiedRecorder.getModifiedTransitionInfo()) {
            final ClipTransition readOnlyClipTransition = dataSource.getTransitionById(modifiedProperties.getClipId());
            if (readOnlyClipTransition == null) {
                throw new IllegalArgumentException(
                        "No ClipTransition with given mId= " + modifiedProperties.getClipId());
            }

            mBridgeManager.bridgeUpdateTransitionOperation(readOnlyClipTransition,
                    modifiedProperties.getUpdatedProperties());

            if (mIsUndoRedo) {
                // Also update the mSavedDataSource related transition
                try {
                    final ClipTransitionBridge bridge = mBridgeManager
                            .getClipTransition(modifiedProperties.getClipId());
                    final ClipTransition writebackClipTransition = mSavedDataSource
                            .getTransitionById(modifiedProperties.getClipId());
                    for (String updatedProperty : modifiedProperties.getUpdatedProperties()) {
                        final PropertyAccessor accessor = mPropertyHelper.findPropertyReader(
                                writebackClipTransition.getClass(), bridge.getClass(), updatedProperty);
                        accessor.getWriteMethod().invoke(writebackClipTransition, accessor.getReadMethod().invoke(bridge));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds the recorder from the two data sources and the diff through ModifiedClipRecordHelp,
     * reusing this manager's Diff.
     */
    private ModifiedRecorder computeModifiedRecord(NonLinearEditingDataSource oldDataSource,
            NonLinearEditingDataSource newDataSource, DiffNode diffResult) {
        return ModifiedClipRecordHelp.createModifiedRecord(oldDataSource, newDataSource, diffResult, mDiff);
    }

    /**
     * isUndo true sends the record to the redo stack; otherwise it goes to the undo stack. A full
     * stack first loses its oldest entry: with 20 recorders held, pushing a 21st drops the bottom
     * one and the size stays 20.
     */
    private void rememberModifiedRecord(final ModifiedRecorder recorder, final boolean isUndo) {
        if (isUndo) {
            if (mRedoStack.size() == CAPACITY_OF_STACK) {
                mRedoStack.pollLast();
            }
            mRedoStack.push(recorder);
        }
        else {
            if(mUndoStack.size() == CAPACITY_OF_STACK) {
                mUndoStack.pollLast();
            }
            mUndoStack.push(recorder);
        }
    }

    /**
     * true exactly when the recorder has added clips; the diff node is not consulted.
     */
    private boolean determineNeedSyncFromNle(final DiffNode rootNode,
            final ModifiedRecorder modifiedRecorder) {
        if (modifiedRecorder.hasAddedClips()) {
            // Sync from nle editor only when there are newly added clips
            return true;
        }
        return false;
    }

    private void test(DiffNode rootNode, NonLinearEditingDataSource dataSource) {
    }

    /**
     * true gives mSyncExecutor and false gives mAsyncExecutor; undo and redo pass true, and
     * syn2Nle passes its async argument.
     */
    private Executor getExecutor(final boolean async) {
        return async ? mSyncExecutor : mAsyncExecutor;
    }

    /**
     * Finishes added clips. During undo/redo the clips are placed into the snapshot at their own
     * level and position, and its clip list is sorted. Otherwise, within the loop, redoClip is the
     * live clip in the data source and undoClip is the copy taken before bridging. When their
     * lengths differ, a new trim range is derived, set on the bridge and read back into the live
     * clip, and then overlaps with following clips are resolved.
     */
    private void disposeContentRange(NonLinearEditingDataSource undoDataSource, final ArrayList<Clip> undoClipList, final ArrayList<Clip> redoClipList) {
        if (mIsUndoRedo) {
            for (Clip clip : undoClipList) {
                ClipLayoutParam param = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), ClipLayoutParam.LAYOUT_MODE_DEFAULT);
                mSavedDataSource.addClip(clip, param);
            }
            Collections.sort(mSavedDataSource.getClips());
            return;
        }

        boolean hasRemoveModifyMainTrack = false;
        TimeRange trimRange = new TimeRange();
        for (int i = 0; i < undoClipList.size(); i++) {
            final Clip redoClip = undoClipList.get(i);
            final Clip undoClip = redoClipList.get(i);
            if (redoClip.isInfiniteLength()) {
                continue;
            }

            // content length changed
            if (undoClip.getLength() != redoClip.getLength()) {
                // If the copy was trimmed to its whole length from 0, the new trim spans the live
                // content range from 0 to its end. Example: copy length 1000 trimmed 0..1000, live
                // content end 1500, new trim 0..1500.
                if (undoClip.getTrimRange().getStart() == 0 && undoClip.getTrimLength() == undoClip.getLength()) {
                    trimRange.setStart(0);
                    trimRange.setEnd(redoClip.getContentRange().getEnd());
                } else if (undoClip.getContentRange() != null && undoClip.getContentRange().length() == 0){
                        trimRange.setStart(Math.max(undoClip.getTrimRange().getStart() , 0));
                        trimRange.setEnd(Math.min(undoClip.getTrimRange().getEnd() , redoClip.getContentRange().getEnd()) );
                } else if (undoClip.getContentRange() == null) {
                    // Without a content range on the copy no new trim can be derived, so the clip
                    // is left as it is.
                    continue;
                } else {
                    // The trim is scaled by newEnd/oldEnd. For example, a new content end of 2000
                    // against an old one of 1000 gives 2.0, so start 100 and end 500 become 200..1000.
                    final float scale = redoClip.getContentRange().getEnd() * 1f / undoClip.getContentRange().getEnd();

                    trimRange.setStart((long) (undoClip.getStart() * scale));
                    trimRange.setEnd((long) (undoClip.getEnd() * scale));
                }

                // The bridge decides the final trim: the computed range is set on it, and whatever
                // it then holds is copied back to the live clip. Clips without a bridge keep their
                // trim.
                ClipBridge bridge = mBridgeManager.getClipBridge(redoClip.getMid());
                if (bridge != null) {
                    bridge.setTrimRange(trimRange);
                    redoClip.setTrimRange(bridge.getTrimRange());

                    Track curTrack = undoDataSource.getTrackByLevel(redoClip.getLevel());
                    if (curTrack != null) {
                        int clipIndex = curTrack.getClip().indexOf(redoClip);
                        // The last clip on its track has no following clip to run into.
                        if (clipIndex != curTrack.getClipCount() - 1) {
                            if (!curTrack.getMainTrack()) {
                                final Clip nextClip = curTrack.get(clipIndex + 1);

                                // On other tracks, a clip that runs past the start of the next
                                // clip has its trim end cut to one before that clip's position;
                                // for example, a next clip at 500 gives an end of 499. The bridge
                                // gets the same range.
                                if (redoClip.getPosition() + redoClip.getTrimRange().length() > nextClip.getPosition()) {
                                    ClipBridge curClipBridge = mBridgeManager.getClipBridge(redoClip.getMid());
                                    if (curClipBridge != null) {
                                        redoClip.getTrimRange().setEnd(nextClip.getPosition() - 1);
                                        curClipBridge.setTrimRange(new TimeRange(redoClip.getTrimRange().getStart(), redoClip.getTrimRange().getEnd()));
                                    } else {
                                        Logger.log(TAG, "bridge == null occurs in other level!!!" + " clip id:" + redoClip.getMid() + ", clip type:" + redoClip.getType() + ", clip path:" + redoClip.getPath());
                                    }
                                }
                            } else {
                                // On the main track the clip is not cut; instead the whole main
                                // track is repacked after the loop.
                                hasRemoveModifyMainTrack = true;
                            }
                        }
                    }
                }
            }
        }

        // Walks the main track from its second clip and moves each clip to where the previous one
        // ends; for example, a previous clip at 0 with trim length 300 moves a clip at 400 to 300.
        // Later clips use the positions already moved. A clip without a bridge is logged and left
        // in place, so the clip after it is measured from its old position.
        if (hasRemoveModifyMainTrack) {
            final Track mainTrack = undoDataSource.getMainTrack();
            for (int i = 0; i < mainTrack.getClipCount(); i++) {
                if (i == 0) {
                    continue;
                }

                final Clip curClip = mainTrack.get(i);
                final Clip frontClip = mainTrack.get(i - 1);
                long frontClipEnd = frontClip.getPosition() + frontClip.getTrimLength();
                // keep the main track clips next to each other
                if (curClip.getPosition() != frontClipEnd) {
                    if (mBridgeManager.getClipBridge(curClip.getMid()) == null) {
                        Logger.log(TAG, "bridge == null occurs in main level!!!" + " clip id:" + curClip.getMid() + ", clip type:" + curClip.getType() + ", clip path:" + curClip.getPath());
                    } else {
                        curClip.setPosition(frontClipEnd);
                        mBridgeManager.getClipBridge(curClip.getMid()).setPosition(frontClipEnd);
                    }
                }
            }

        }
    }

    /**
     * Called only for fresh recorded edits; clears all redo history.
     */
    private void checkRedoTrack() {
        if (canRedo()) {
            mRedoStack.clear();
        }
    }
}
