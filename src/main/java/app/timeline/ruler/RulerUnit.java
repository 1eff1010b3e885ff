/*
 * Each constant pairs its tick steps with a length in seconds, where 0 marks the frame unit, which
 * needs no frame rate.
 */
package app.timeline.ruler;

import app.core.AppContext;

/**
 * Units of the timeline ruler, finest first. A unit's steps are the tick spacings it offers,
 * in the unit; getFactor turns one unit into timeline frames.
 */
public enum RulerUnit {
    Frame(new float[]{1, 2, 5, 10, 15}, 0),
    Second(new float[]{1, 2, 5, 10, 15, 30}, 1),
    Minute(new float[]{1, 2, 5, 10, 30}, 60);

    private final float[] steps;
    private final int seconds;

    RulerUnit(float[] steps, int seconds) {
        this.steps = steps;
        this.seconds = seconds;
    }

    public float[] getSteps() {
        return steps;
    }

    /** Frames per unit: 1 for frames, the frame rate times the seconds of the unit otherwise. */
    public float getFactor() {
        // The frame rate is read on every call, so a rate change applies at once. Example: at 30
        // frames per second, Minute gives 60 × 30 = 1800 frames and Second gives 30.
        return seconds == 0 ? 1 : (float) seconds * AppContext.getInstance().getFrameRate();
    }
}
