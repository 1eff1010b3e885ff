/*
 * Holds eight points of a text box, namely four corners and four edge midpoints, as sixteen public
 * double coordinates. The reflective set method fills all of them in one call, and one getter per
 * coordinate reads them. Until set runs or a field is written directly, every coordinate stays
 * 0.0.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

public class TextControlPoints {
    public double mBottomCenterX;
    public double mBottomCenterY;
    public double mLeftBottomX;
    public double mLeftBottomY;
    public double mLeftCenterX;
    public double mLeftCenterY;
    public double mLeftTopX;
    public double mLeftTopY;
    public double mRightBottomX;
    public double mRightBottomY;
    public double mRightCenterX;
    public double mRightCenterY;
    public double mRightTopX;
    public double mRightTopY;
    public double mTopCenterX;
    public double mTopCenterY;

    // Kept for callers that fill the fields reflectively.
    @Keep
    private void set(double leftTopX, double leftTopY, double topCenterX, double topCenterY, double rightTopX,
            double rightTopY, double rightCenterX, double rightCenterY, double rightBottomX, double rightBottomY,
            double bottomCenterX, double bottomCenterY, double leftBottomX, double leftBottomY, double leftCenterX,
            double leftCenterY) {
        // Parameters go around the box from left-top through top-center, right-top, right-center,
        // right-bottom, bottom-center and left-bottom to left-center, with x before y. This is not
        // the field declaration order. A positional caller depends on this sequence, so reordering
        // the parameters would silently swap points.
        this.mLeftTopX = leftTopX;
        this.mLeftTopY = leftTopY;
        this.mTopCenterX = topCenterX;
        this.mTopCenterY = topCenterY;
        this.mRightTopX = rightTopX;
        this.mRightTopY = rightTopY;
        this.mRightCenterX = rightCenterX;
        this.mRightCenterY = rightCenterY;
        this.mRightBottomX = rightBottomX;
        this.mRightBottomY = rightBottomY;
        this.mBottomCenterX = bottomCenterX;
        this.mBottomCenterY = bottomCenterY;
        this.mLeftBottomX = leftBottomX;
        this.mLeftBottomY = leftBottomY;
        this.mLeftCenterX = leftCenterX;
        this.mLeftCenterY = leftCenterY;
    }

    /**
     * Each getter returns its field exactly as stored. No point is derived from or checked against
     * the others; for example, a midpoint is not compared with its corners.
     */
    public double getBottomCenterX() {
        return this.mBottomCenterX;
    }

    public double getBottomCenterY() {
        return this.mBottomCenterY;
    }

    public double getLeftBottomX() {
        return this.mLeftBottomX;
    }

    public double getLeftBottomY() {
        return this.mLeftBottomY;
    }

    public double getLeftCenterX() {
        return this.mLeftCenterX;
    }

    public double getLeftCenterY() {
        return this.mLeftCenterY;
    }

    public double getLeftTopX() {
        return this.mLeftTopX;
    }

    public double getLeftTopY() {
        return this.mLeftTopY;
    }

    public double getRightBottomX() {
        return this.mRightBottomX;
    }

    public double getRightBottomY() {
        return this.mRightBottomY;
    }

    public double getRightCenterX() {
        return this.mRightCenterX;
    }

    public double getRightCenterY() {
        return this.mRightCenterY;
    }

    public double getRightTopX() {
        return this.mRightTopX;
    }

    public double getRightTopY() {
        return this.mRightTopY;
    }

    public double getTopCenterX() {
        return this.mTopCenterX;
    }

    public double getTopCenterY() {
        return this.mTopCenterY;
    }
}
