/*
 * Integer codes stored in Clip.type and mapped to track types by ClipEditHelper, with -1 marking
 * an invalid clip.
 */
package com.cydalin.mid.base;

public interface ClipType {

    int TYPE_CLIP_INVALID = -1;

    int TYPE_CLIP_VIDEO = 1;

    int TYPE_CLIP_STICKER = 2;

    int TYPE_CLIP_EFFECT = 3;

    int TYPE_CLIP_AUDIO = 4;

    int TYPE_CLIP_TEXT = 5;

    int TYPE_CLIP_FILTER = 6;

    int TYPE_CLIP_IMAGE = 7;

    int TYPE_CLIP_CANVAS = 8;

    int TYPE_CLIP_PIP = 9;

    int TYPE_CLIP_GIF = 10;

    int TYPE_CLIP_WATER = 11;
}
