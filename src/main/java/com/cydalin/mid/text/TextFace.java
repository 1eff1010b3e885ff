/*
 * Describes a text face fill: an enable flag, color, alpha, blur radius, an effect value and an
 * optional texture file. The reflective set methods fill it, and getters read it.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

public class TextFace {
    public int mAlpha;
    public int mBlurRadius;
    public int mColor;
    public boolean mEnable;
    public int mEffect;
    public TextTexture mTextureInfo;

    public static class TextTexture {
        public String mFilePath;
        public boolean mEnable;

        // Kept for callers that fill the fields reflectively.
        @Keep
        private void set(boolean enable, String filePath) {
            this.mEnable = enable;
            this.mFilePath = filePath;
        }

        public String getFilePath() {
            return this.mFilePath;
        }

        public boolean isEnable() {
            return this.mEnable;
        }
    }

    // Kept for callers that fill the fields reflectively.
    @Keep
    private void set(boolean enable, int color, int alpha, int blurRadius, int effect, boolean textureEnable,
            String textureFilePath) {
        // Each call builds a fresh TextTexture and replaces the old one, so a texture obtained
        // earlier from getTextureInfo keeps its previous values. Before the first call,
        // getTextureInfo returns null.
        this.mEnable = enable;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
        this.mEffect = effect;
        this.mTextureInfo = new TextTexture();
        this.mTextureInfo.mEnable = textureEnable;
        this.mTextureInfo.mFilePath = textureFilePath;
    }

    public int getAlpha() {
        return this.mAlpha;
    }

    public int getBlurRadius() {
        return this.mBlurRadius;
    }

    public int getColor() {
        return this.mColor;
    }

    public int getEffect() {
        return this.mEffect;
    }

    public TextTexture getTextureInfo() {
        return this.mTextureInfo;
    }

    public boolean isEnable() {
        return this.mEnable;
    }
}
