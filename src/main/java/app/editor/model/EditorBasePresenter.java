/*
 * Abstract presenter bound to EditorView that joins the volume, transform, speed, fade,
 * transition, blend and motion interfaces into one base type.
 */
package app.editor.model;

import app.edit.clip.volume.VolumeAware;
import app.edit.clip.transform.TransformAware;
import app.edit.clip.speed.SpeedAware;
import app.edit.clip.fade.FadeAware;
import app.timeline.transition.TransitionMarker;
import clip.blend.ClipBlendMarker;
import app.motion.panel.MotionMarker;
import ui.base.BasePresenter;

public abstract class EditorBasePresenter extends BasePresenter<EditorView> implements VolumeAware, TransformAware, SpeedAware,
        FadeAware, TransitionMarker, ClipBlendMarker, MotionMarker {

}
