/*
 * Groups the int codes for track kinds and a canvas level as constants of an annotation that is
 * kept only in source.
 */
package com.cydalin.mid.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TrackType {

    int TYPE_MAIN_VIDEO = 0;

    int TYPE_PIP = -1;

    int TYPE_AUDIO = 1;

    int TYPE_TEXT = 2;

    int TYPE_STICKER = 3;

    int TYPE_EFFECT = 4;

    int TYPE_OTHER = 1073741823;

    int TYPE_WATER = 5;

    int LEVEL_FOR_CANVAS = 9999;
}
