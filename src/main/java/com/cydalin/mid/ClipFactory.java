/*
 * Builds clips of nine numeric types from a resource id, picking MediaClip, EffectClip or TextClip
 * and stamping the type. Each new or copied clip takes its id from the clip counter of the
 * ClipIdHelper passed in, while transitions draw from that helper's separate transition counter.
 * That helper's counters must be seeded through initMid before use, or every id handed out here is
 * -1.
 */
package com.cydalin.mid;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.transition.ClipTransition;

import app.core.AppContext;

public class ClipFactory {
    /**
     * The helper passed to the constructor is used for every id, so two factories built on the
     * same helper share one id sequence.
     */
    public ClipIdHelper mClipGenerateHelp;

    public ClipFactory(ClipIdHelper clipGenerateHelp) {
        this.mClipGenerateHelp = clipGenerateHelp;
    }

    /**
     * Dispatches on the ClipType constant; for example TYPE_CLIP_FILTER goes to createFilterClip
     * and yields an EffectClip typed as a filter.
     */
    public Clip createClip(String resId, int type) {
        switch (type) {
            case ClipType.TYPE_CLIP_VIDEO:
                return createVideoClip(resId);
            case ClipType.TYPE_CLIP_STICKER:
                return createStickerClip(resId);
            case ClipType.TYPE_CLIP_EFFECT:
                return createEffectClip(resId);
            case ClipType.TYPE_CLIP_AUDIO:
                return createAudioClip(resId);
            case ClipType.TYPE_CLIP_TEXT:
                return createTextClip(resId);
            case ClipType.TYPE_CLIP_FILTER:
                return createFilterClip(resId);
            case ClipType.TYPE_CLIP_IMAGE:
                return createImageClip(resId);
            case ClipType.TYPE_CLIP_WATER:
                return createWaterClip(resId);
            case ClipType.TYPE_CLIP_PIP:
                return createPipClip(resId);

            // Any type value not listed falls through to here, and the method returns null, so
            // callers must handle a null clip.
            default:
                new Exception("error clip type!");
                break;
        }

        return null;
    }

    private Clip createVideoClip(String resID) {
        // Video, audio, sticker, image, water and pip clips all share the MediaClip class and
        // differ only by the type set next.
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_VIDEO);

        return clip;
    }

    private Clip createAudioClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_AUDIO);
        // Only audio clips get a frame rate here, set to 1 over the value from AppContext.getInstance().getFrameRate(). For
        // example, a value of 30 gives 1/30.
        clip.setFrameRate(new Rational(1, AppContext.getInstance().getFrameRate()));
        return clip;
    }

    private Clip createStickerClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_STICKER);

        return clip;
    }

    private Clip createEffectClip(String resID) {
        // Effect and filter clips both use EffectClip; only the type tag tells them apart.
        Clip<EffectClip> clip = new EffectClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_EFFECT);

        return clip;
    }

    private Clip createFilterClip(String resID) {
        Clip<EffectClip> clip = new EffectClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_FILTER);

        return clip;
    }

    private Clip createTextClip(String resID) {
        Clip<TextClip> clip = new TextClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_TEXT);

        return clip;
    }

    private Clip createImageClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_IMAGE);

        return clip;
    }

    private Clip createWaterClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_WATER);

        return clip;
    }

    private Clip createPipClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(ClipType.TYPE_CLIP_PIP);

        return clip;
    }

    /**
     * Duplicates a clip through the copy constructor of its concrete class while giving it a fresh
     * clip id. A clip matching none of the three interfaces returns null, and in that case no id
     * is drawn from the counter.
     */
    public Clip copyClip(Clip clip) {
        Clip newClip = null;
        // The checks run in this order, so a clip implementing more than one of these interfaces
        // is copied as the first match.
        if (clip instanceof IMediaClip) {
            newClip = new MediaClip(getUniqueId(), (MediaClip) clip);
        } else if (clip instanceof IEffectClip) {
            newClip = new EffectClip(getUniqueId(), (EffectClip) clip);
        } else if (clip instanceof ITextClip) {
            newClip = new TextClip(getUniqueId(), (TextClip) clip);
        }

        if (newClip != null) {
            // Only copies get writeback set to true here; clips made through createClip keep
            // whatever default Clip gives them.
            newClip.setWriteback(true);
        }

        return newClip;
    }

    /**
     * Draws the next value from the TYPE_CLIP_MID counter, so every call advances it, and it
     * returns -1 if that counter was never seeded.
     */
    private int getUniqueId() {
        return mClipGenerateHelp.getMid(ClipIdHelper.TYPE_CLIP_MID);
    }

    /**
     * Transition ids come from their own counter, so a transition and a clip can end up with the
     * same number.
     */
    public ClipTransition createTransition() {
        return new ClipTransition(mClipGenerateHelp.getMid(ClipIdHelper.TYPE_TRANSITION_MID));
    }
}
