package com.cydalin.mid;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.transition.ClipTransition;

import app.core.AppContext;

/**
 * Builds timeline clips whose ids come from the supplied ClipIdHelper, so ids stay unique within
 * that helper's counters.
 */
public class ClipFactory {
    public ClipIdHelper mClipGenerateHelp;

    public ClipFactory(ClipIdHelper clipGenerateHelp) {
        this.mClipGenerateHelp = clipGenerateHelp;
    }

    /**
     * Maps a numeric clip type to a concrete clip. Types 8 and 10 and any other value return null,
     * so callers must handle a null result.
     */
    public Clip createClip(String resId, int type) {
        switch (type) {
            case 1:
                return createVideoClip(resId);
            case 2:
                return createStickerClip(resId);
            case 3:
                return createEffectClip(resId);
            case 4:
                return createAudioClip(resId);
            case 5:
                return createTextClip(resId);
            case 6:
                return createFilterClip(resId);
            case 7:
                return createImageClip(resId);
            case 11:
                return createWaterClip(resId);
            case 9:
                return createPipClip(resId);

            default:
                new Exception("error clip type!");
                break;
        }

        return null;
    }

    private Clip createVideoClip(String resID) {
        // Video, sticker, audio, image, water and pip clips all share MediaClip and differ only in
        // the type code set on them.
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(1);

        return clip;
    }

    private Clip createAudioClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(4);
        // Only audio clips get a frame rate here, set to 1 over the value from AppContext.getInstance().getFrameRate(). For
        // example, a value of 30 gives 1/30.
        clip.setFrameRate(new Rational(1, AppContext.getInstance().getFrameRate()));
        return clip;
    }

    private Clip createStickerClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(2);

        return clip;
    }

    private Clip createEffectClip(String resID) {
        // Effect and filter clips share EffectClip and are told apart only by type 3 or 6.
        Clip<EffectClip> clip = new EffectClip(getUniqueId(), resID);
        clip.setType(3);

        return clip;
    }

    private Clip createFilterClip(String resID) {
        Clip<EffectClip> clip = new EffectClip(getUniqueId(), resID);
        clip.setType(6);

        return clip;
    }

    private Clip createTextClip(String resID) {
        Clip<TextClip> clip = new TextClip(getUniqueId(), resID);
        clip.setType(5);

        return clip;
    }

    private Clip createImageClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(7);

        return clip;
    }

    private Clip createWaterClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(11);

        return clip;
    }

    private Clip createPipClip(String resID) {
        Clip<MediaClip> clip = new MediaClip(getUniqueId(), resID);
        clip.setType(9);

        return clip;
    }

    /**
     * Makes a copy with a fresh clip id. The instanceof checks run in order, so a clip matching
     * more than one interface is copied as the first match. Any other clip kind returns null.
     */
    public Clip copyClip(Clip clip) {
        Clip newClip = null;
        if (clip instanceof IMediaClip) {
            newClip = new MediaClip(getUniqueId(), (MediaClip) clip);
        } else if (clip instanceof IEffectClip) {
            newClip = new EffectClip(getUniqueId(), (EffectClip) clip);
        } else if (clip instanceof ITextClip) {
            newClip = new TextClip(getUniqueId(), (TextClip) clip);
        }

        if (newClip != null) {
            // Only copies are flagged for writeback; clips made by createClip are not.
            newClip.setWriteback(true);
        }

        return newClip;
    }

    /**
     * Returns -1 if the helper's clip generator was never initialised, and that value is then
     * passed to the new clip as its id.
     */
    private int getUniqueId() {
        return mClipGenerateHelp.getMid(ClipIdHelper.TYPE_CLIP_MID);
    }

    public ClipTransition createTransition() {
        // Transitions draw from their own counter, so their ids can repeat clip ids.
        return new ClipTransition(mClipGenerateHelp.getMid(ClipIdHelper.TYPE_TRANSITION_MID));
    }
}
