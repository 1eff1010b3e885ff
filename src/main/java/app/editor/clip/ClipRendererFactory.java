/*
 * Builds the timeline views for the clip data source: one renderer per clip, chosen first by the
 * clip's class and then by its type code, plus the track, transition, ruler and add-music views.
 * Every call returns a new instance, and nothing is cached or shared between calls.
 */
package app.editor.clip;

import android.content.Context;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;

import app.timeline.view.ClipView;
import app.timeline.view.TrackView;
import app.timeline.view.TransitionView;
import app.timeline.ruler.TimeLineRuler;
import app.timeline.clip.render.AddMusicRenderer;
import app.timeline.clip.render.AudioClipRenderer;
import app.timeline.clip.render.ClipFrameRenderer;
import app.timeline.clip.render.ClipThumbnailRenderer;
import app.timeline.clip.render.EffectClipRenderer;
import app.timeline.clip.render.FilterElementRenderer;
import app.timeline.clip.render.MediaClipRenderer;
import app.timeline.clip.render.StickerClipRenderer;
import app.timeline.clip.render.TextClipRenderer;

public class ClipRendererFactory {

    /**
     * A MediaClip maps by type to the frame, sticker, audio, thumbnail or media renderer. Any
     * TextClip gets the text renderer whatever its type, and an EffectClip maps to the effect or
     * filter renderer. Any other class, or a media or effect clip whose type matches none of these
     * cases, falls through to null, so callers must allow for no view.
     */
    public static ClipView createRenderer(Clip data, Context context) {
        if (data instanceof MediaClip) {
            switch (data.getType()) {
                case ClipType.TYPE_CLIP_VIDEO:
                    return new ClipFrameRenderer(context);
                case ClipType.TYPE_CLIP_STICKER:
                    return new StickerClipRenderer(context);
                case ClipType.TYPE_CLIP_AUDIO:
                    return new AudioClipRenderer(context);
                case ClipType.TYPE_CLIP_IMAGE:
                    return new ClipThumbnailRenderer(context);
                case ClipType.TYPE_CLIP_PIP:
                    return new MediaClipRenderer(context);
            }
        } else if (data instanceof TextClip) {
            return new TextClipRenderer(context);
        } else if (data instanceof EffectClip) {
            switch (data.getType()) {
                case ClipType.TYPE_CLIP_EFFECT:
                    return new EffectClipRenderer(context);
                case ClipType.TYPE_CLIP_FILTER:
                    return new FilterElementRenderer(context);
            }
        }
        return null;
    }

    public static TrackView createTrackView(Context context) {
        return new TrackView(context);
    }

    public static TransitionView createTransitionView(Context context) {
        return new TransitionView(context);
    }

    public static TimeLineRuler createRuler(Context context) {
        // The context argument is not used; the ruler is built with no arguments.
        return new TimeLineRuler();
    }

    public static AddMusicRenderer createAddMusicRenderer(Context context, int level) {
        // The level is handed to the renderer unchanged.
        return new AddMusicRenderer(context, level);
    }
}
