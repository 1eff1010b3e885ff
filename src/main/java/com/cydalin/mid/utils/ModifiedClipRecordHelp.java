/*
 * Turns a diff tree between two editing models into a ModifiedRecorder. The recorder lists added
 * and removed clip and transition ids, added track levels, and the names of changed properties for
 * clips, transitions, tracks and the canvas. createModifiedRecord starts at the root node, and
 * disposeDataSourceModified either records whole models or routes each child node by type to a
 * clip, transition or track list handler, or to the canvas handler. The list handlers record whole
 * lists, pass changed elements to a bean handler that collects property names one level down, and
 * send other elements back through themselves. Every method writes into the single recorder passed
 * down to it.
 */
package com.cydalin.mid.utils;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.diff.Diff;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.diff.selector.ElementSelector;
import com.cydalin.mid.diff.selector.ListSelector;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.ModifiedProperties;
import com.cydalin.mid.undo.ModifiedRecorder;

import app.logging2.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModifiedClipRecordHelp {
    public final static String TAG = "ModifiedClipRecordHelp";

    public static void testChangeNodeState(DiffNode node) {
    }

    /**
     * The recorder starts with oldModel and nine empty lists that the handlers fill in place, and
     * the same object is returned. Calling dontGoDeeper keeps the visit from descending on its
     * own; disposeDataSourceModified walks the node's children itself.
     */
    public static ModifiedRecorder createModifiedRecord(NonLinearEditingDataSource oldModel, NonLinearEditingDataSource newModel, DiffNode diffRootNode, Diff diff) {
        ModifiedRecorder modifiedRecorder = new ModifiedRecorder(oldModel, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        diffRootNode.visit((node, visit) -> {
            Logger.debug(TAG, "start visit");
            testChangeNodeState(node);
            visit.dontGoDeeper();
            disposeDataSourceModified(node, modifiedRecorder, oldModel, newModel, diff);
            Logger.debug(TAG, "end visit == " + modifiedRecorder.getSizeInfo());
        });

        return modifiedRecorder;
    }

    /**
     * Processing data source change
     */
    public static void disposeDataSourceModified(DiffNode sourceNode, ModifiedRecorder modifiedRecorder, NonLinearEditingDataSource oldModel,
                                                 NonLinearEditingDataSource newModel, Diff diff) {
        // Nodes with no difference leave the recorder unchanged.
        if (sourceNode.isEqual() || sourceNode.isUntouched()) {
            return;
        }
        Logger.debug(TAG, "disposeDataSource");
        // When the whole model is new, every clip id, original transition id and track level of
        // newModel is recorded as added. Every canvas property name known to the diff's accessor
        // cache is listed as modified.
        if (sourceNode.isAdded()) {
            for (Clip clip : newModel.getClips()) {
                modifiedRecorder.getAddedClips().add(clip.getMid());
            }
            for (ClipTransition clipTransition : newModel.getOriginalTransitions()) {
                modifiedRecorder.getAddedTransitions().add(clipTransition.getMid());
            }

            for (Track track : newModel.getTracks()) {
                modifiedRecorder.getAddTracks().add(track.getLevel());
            }

            for (PropertyAccessor accessor : diff.getAccessorCache().getPropertyAccessor(EditorCanvas.class)) {
                modifiedRecorder.getModifiedCanvasProperties().add(accessor.getPropertyName());
            }
            return;
        } else if (sourceNode.isRemoved()) {
            for (Clip clip : oldModel.getClips()) {
                modifiedRecorder.getRemovedClips().add(clip.getMid());
            }
            for (ClipTransition clipTransition : oldModel.getOriginalTransitions()) {
                modifiedRecorder.getRemovedTransitions().add(clipTransition.getMid());
            }
            for (PropertyAccessor accessor : diff.getAccessorCache().getPropertyAccessor(EditorCanvas.class)) {
                modifiedRecorder.getModifiedCanvasProperties().add(accessor.getPropertyName());
            }
            return;
        }

        // For a changed model, each child is routed by its declared type. Canvas nodes go to the
        // canvas handler, list nodes are routed by the class of their first element, and any other
        // child is ignored.
        Map<ElementSelector, DiffNode> children = sourceNode.getChildren();
        for (ElementSelector selector : children.keySet()) {
            DiffNode childNode = children.get(selector);
            testChangeNodeState(childNode);
            if (EditorCanvas.class.isAssignableFrom(childNode.getType())) {
                disposeEditorCanvasModify(childNode, modifiedRecorder, diff);
                continue;
            }
            if (List.class.isAssignableFrom(childNode.getType())) {
                // The list is fetched only to learn its element type. A list that was empty in
                // oldModel but filled in newModel falls back to newModel, so it is still
                // classified; a list that is empty or null in both models is skipped.
                List canonicalGet = null;
                if (childNode.isAdded()) {
                    canonicalGet = (List) childNode.canonicalGet(newModel, false);
                } else {
                    canonicalGet = (List) childNode.canonicalGet(oldModel, true);
                    if (canonicalGet == null || canonicalGet.isEmpty()) {
                        canonicalGet = (List) childNode.canonicalGet(newModel, false);
                    }
                }
                if (canonicalGet == null || canonicalGet.isEmpty())
                    continue;
                // The first element alone decides the handler; later elements are not checked.
                if (Clip.class.isAssignableFrom(canonicalGet.get(0).getClass())) {
                    disposeClipListModify(childNode, modifiedRecorder, oldModel, newModel);
                    continue;
                }
                if (ClipTransition.class.isAssignableFrom(canonicalGet.get(0).getClass())) {
                    disposeClipTransitionListModify(childNode, modifiedRecorder, oldModel, newModel);
                    continue;
                }
                if (Track.class.isAssignableFrom(canonicalGet.get(0).getClass())) {
                    disposeTrackListModify(childNode, modifiedRecorder, oldModel, newModel);
                }
            }
        }
    }

    /**
     * Handles changes to the Clip List
     */
    public static void disposeClipListModify(DiffNode sourceNode, ModifiedRecorder modifiedRecorder, NonLinearEditingDataSource oldModel, NonLinearEditingDataSource newModel) {
        Logger.debug(TAG, "disposeClipListModify");
        if (sourceNode.isEqual() || sourceNode.isUntouched()) {
            return;
        }
        // A list that is new as a whole records each clip id from newModel as added, and a removed
        // list reads its clips from oldModel. A null or empty list records nothing.
        if (sourceNode.isAdded()) {
            List<Clip> canonicalGet = (List<Clip>) sourceNode.canonicalGet(newModel, false);
            if (CollectionUtils.isEmpty(canonicalGet)) return;
            for (Clip clip : canonicalGet) {
                modifiedRecorder.getAddedClips().add(clip.getMid());
            }
            return;
        } else if (sourceNode.isRemoved()) {
            List<Clip> canonicalGet = (List<Clip>) sourceNode.canonicalGet(oldModel, false);
            if (CollectionUtils.isEmpty(canonicalGet)) return;
            for (Clip clip : canonicalGet) {
                modifiedRecorder.getRemovedClips().add(clip.getMid());
            }
            return;
        }

        // For a changed child, the selector is cast to ListSelector, and its first index is the
        // position in oldModel's original clips that supplies the id. For example, a change at
        // index 2 is recorded under the id of getOriginalClips().get(2). Children in any other
        // state go back through this method, where their own state picks the branch.
        Map<ElementSelector, DiffNode> children = sourceNode.getChildren();
        for (ElementSelector selector : children.keySet()) {
            DiffNode childNode = children.get(selector);
            testChangeNodeState(childNode);
            if (childNode.isChanged()) {
                int[] indices = ((ListSelector) selector).getIndices();
                // With no oldModel there is no clip to map the index to, so the change is not
                // recorded.
                if (oldModel != null) {
                    disposeClipBeanModify(oldModel.getOriginalClips().get(indices[0]).getMid(), childNode, modifiedRecorder);
                }
            } else {
                disposeClipListModify(childNode, modifiedRecorder, oldModel, newModel);
            }
        }
    }

    /**
     * Clip property changed
     */
    public static void disposeClipBeanModify(int clipMid, DiffNode diffNode, ModifiedRecorder modifiedRecorder) {
        Logger.debug(TAG, "disposeClipBeanModify");
        // One ModifiedProperties entry is added per call, keyed by the clip id, even when no
        // direct property differs; in that case its name list stays empty. dontGoDeeper keeps the
        // scan to the node's direct children.
        ModifiedProperties modifiedProperties = new ModifiedProperties(clipMid, new ArrayList<>());
        diffNode.visitChildren((visitNode, visit) -> {
            visit.dontGoDeeper();
            testChangeNodeState(visitNode);
            if (visitNode.isChanged() || visitNode.isAdded() || visitNode.isRemoved()) {
                Logger.info(TAG, "state has change == " + ((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
                modifiedProperties.getUpdatedProperties().add(((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
            }
        });
        modifiedRecorder.getModifiedClipInfo().add(modifiedProperties);
    }

    /**
     * Handles changes to the ClipTransition List
     */
    public static void disposeClipTransitionListModify(DiffNode sourceNode, ModifiedRecorder modifiedRecorder, NonLinearEditingDataSource oldModel, NonLinearEditingDataSource newModel) {
        Logger.debug(TAG, "disposeClipListModify");
        if (sourceNode.isEqual() || sourceNode.isUntouched()) {
            return;
        }
        // Whole lists record transition ids as added from newModel or as removed from oldModel,
        // the same way the clip list handler does for clips.
        if (sourceNode.isAdded()) {
            List<ClipTransition> canonicalGet = (List<ClipTransition>) sourceNode.canonicalGet(newModel, false);
            if (CollectionUtils.isEmpty(canonicalGet)) return;
            for (ClipTransition clipTransition : canonicalGet) {
                modifiedRecorder.getAddedTransitions().add(clipTransition.getMid());
            }
            return;
        } else if (sourceNode.isRemoved()) {
            List<ClipTransition> canonicalGet = (List<ClipTransition>) sourceNode.canonicalGet(oldModel, false);
            if (CollectionUtils.isEmpty(canonicalGet)) return;
            for (ClipTransition clipTransition : canonicalGet) {
                modifiedRecorder.getRemovedTransitions().add(clipTransition.getMid());
            }
            return;
        }

        Map<ElementSelector, DiffNode> children = sourceNode.getChildren();
        for (ElementSelector selector : children.keySet()) {
            DiffNode childNode = children.get(selector);
            testChangeNodeState(childNode);
            // A changed element is mapped through the first selector index into
            // oldModel.getOriginalTransitions() to find the id that keys its entry.
            if (childNode.isChanged()) {
                int[] indices = ((ListSelector) selector).getIndices();
                disposeClipTransitionBeanModify(oldModel.getOriginalTransitions().get(indices[0]).getMid(), childNode, modifiedRecorder);
            } else {
                disposeClipTransitionListModify(childNode, modifiedRecorder, oldModel, newModel);
            }
        }
    }

    /**
     * ClipTransition property changed
     */
    public static void disposeClipTransitionBeanModify(int clipTransmationMid, DiffNode diffNode, ModifiedRecorder modifiedRecorder) {
        Logger.debug(TAG, "disposeClipTransitionBeanModify");
        // Collects names exactly as for clips, but the entry goes into the recorder's transition
        // list, keyed by the transition id.
        ModifiedProperties modifiedProperties = new ModifiedProperties(clipTransmationMid, new ArrayList<>());
        diffNode.visitChildren((visitNode, visit) -> {
            visit.dontGoDeeper();
            testChangeNodeState(visitNode);
            if (visitNode.isChanged() || visitNode.isAdded() || visitNode.isRemoved()) {
                Logger.info(TAG, "state has change == " + ((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
                modifiedProperties.getUpdatedProperties().add(((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
            }
        });
        modifiedRecorder.getModifiedTransitionInfo().add(modifiedProperties);
    }

    /**
     * Handles changes to the Track List
     */
    public static void disposeTrackListModify(DiffNode sourceNode, ModifiedRecorder modifiedRecorder, NonLinearEditingDataSource oldModel, NonLinearEditingDataSource newModel) {
        Logger.debug(TAG, "disposeTrackListModify");
        // Added or removed track lists are ignored here, because new tracks are recorded only when
        // the whole model is added. Only changed elements are handled below.
        if (sourceNode.isEqual() || sourceNode.isUntouched() || sourceNode.isAdded() || sourceNode.isRemoved()) {
            return;
        }

        Map<ElementSelector, DiffNode> children = sourceNode.getChildren();
        for (ElementSelector selector : children.keySet()) {
            DiffNode childNode = children.get(selector);
            testChangeNodeState(childNode);
            if (childNode.isChanged()) {
                int[] indices = ((ListSelector) selector).getIndices();
                // An index at or past the old track count has no old track to name it, for example
                // index 3 when oldModel has three tracks, so it is skipped. Otherwise the old
                // track's level keys the entry.
                if (indices[0] >= oldModel.getTracks().size()) continue;
                disposeTrackBeanModify(oldModel.getTracks().get(indices[0]).getLevel(), childNode, modifiedRecorder);
            }
        }
    }

    /**
     * track property changed
     */
    public static void disposeTrackBeanModify(int trackLevel, DiffNode diffNode, ModifiedRecorder modifiedRecorder) {
        Logger.debug(TAG, "disposeTrackBeanModify");
        // Tracks are keyed by level rather than by an id; changed, added and removed direct
        // properties are listed as for clips.
        ModifiedProperties modifiedProperties = new ModifiedProperties(trackLevel, new ArrayList<>());
        diffNode.visitChildren((visitNode, visit) -> {
            visit.dontGoDeeper();
            testChangeNodeState(visitNode);
            if (visitNode.isChanged() || visitNode.isAdded() || visitNode.isRemoved()) {
                Logger.info(TAG, "state has change == " + ((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
                modifiedProperties.getUpdatedProperties().add(((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
            }
        });
        modifiedRecorder.getModifiedTracks().add(modifiedProperties);
    }

    /**
     * EditorCanvas object change
     */
    public static void disposeEditorCanvasModify(DiffNode sourceNode, ModifiedRecorder modifiedRecorder, Diff diff) {
        Logger.debug(TAG, "disposeEditorCanvas");
        if (sourceNode.isEqual() || sourceNode.isUntouched()) {
            return;
        }
        // A canvas that appears or disappears as a whole lists every canvas property from the
        // accessor cache; otherwise only the properties that differ are listed.
        if (sourceNode.isAdded() || sourceNode.isRemoved()) {
            for (PropertyAccessor accessor : diff.getAccessorCache().getPropertyAccessor(EditorCanvas.class)) {
                modifiedRecorder.getModifiedCanvasProperties().add(accessor.getPropertyName());
            }

        } else {
            disposeEditorCanvasBeanModify(sourceNode, modifiedRecorder);
        }
    }

    /**
     * The object EditorCanvas property changed
     */
    public static void disposeEditorCanvasBeanModify(DiffNode sourceNode, ModifiedRecorder modifiedRecorder) {
        Logger.debug(TAG, "disposeEditorCanvasBeanModify");
        // Unlike the other bean handlers, this never calls dontGoDeeper. Changed, added and
        // removed canvas properties are all listed here.
        sourceNode.visitChildren((visitNode, visit) -> {
            testChangeNodeState(visitNode);
            if (visitNode.isChanged() || visitNode.isAdded() || visitNode.isRemoved()) {
                Logger.info(TAG, "state has change == " + ((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
                modifiedRecorder.getModifiedCanvasProperties().add(((PropertyAccessor) visitNode.getAccessor()).getPropertyName());
            }
        });
    }
}
