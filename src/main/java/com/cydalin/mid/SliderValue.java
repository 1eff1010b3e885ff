/*
 * Describes slider limits for a named setting, with the setting chosen by a label string held in
 * type. getDefaultValue, getMinValue and getMaxValue each switch on that string against the
 * constants and fall back to 0, 0 and 1 when there is no match. For example, volume gives a range
 * from -60 to 12 with a default of 0, because it has no default case. The type must not be null,
 * since a Java switch on a null String throws NullPointerException.
 */
package com.cydalin.mid;

import androidx.annotation.StringDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class SliderValue {
    /**
     * The value is used as given, so a label that differs from the constants, even only in case,
     * gets the fallback range from 0 to 1 with default 0.
     */
    public String type = "";

    public static final String volume = "Volume";
    public static final String fadeIn = "Fade In";
    public static final String fadeOut = "Fade Out";
    public static final String speed = "Speed";
    public static final String duration = "Duration";
    public static final String pitch = "Pitch";
    public static final String tolerance = "Tolerance";
    public static final String edgeThickness = "Edge Thickness";
    public static final String edgeFeature = "Edge Feather";
    public static final String scale = "Scale";
    public static final String rotate = "Rotate";
    public static final String opacity = "Opacity";
    public static final String offset = "Offset";
    public static final String none = "none";

    public SliderValue(String type) {
        this.type = type;
    }

    /**
     * Lists twelve of the fourteen constants; speed and duration are not among the accepted values
     * for a parameter marked with this annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(value = {ElementType.PARAMETER})
    @Documented
    @StringDef(value = {volume, fadeIn, fadeOut, pitch, tolerance, edgeThickness,
            edgeFeature, none, scale, rotate, opacity, offset})
    public @interface SliderType {

    }

    /**
     * The switches compare type exactly, case included, against the type constants. For example, a
     * type of scale ("Scale") gives a default of 100.
     */
    public float getDefaultValue() {
        // Types not listed, such as volume, speed or none, keep the 0 default; edgeThickness is
        // the only one with a negative default, -2, inside its range from -10 to 10.
        float defaultValue = 0.0f;
        switch (type) {
            case scale:
                defaultValue = 100;
                break;
            case opacity:
                defaultValue =255;
                break;
            case tolerance:
                defaultValue = 50;
                break;
            case edgeFeature:
                defaultValue = 2;
                break;
            case edgeThickness:
                defaultValue = -2;
                break;
        }
        return defaultValue;
    }

    /**
     * The opacity, rotate, scale, fadeIn, fadeOut and tolerance cases set 0, which is the same as
     * the fallback, so only speed, volume, pitch, offset and edgeThickness actually go below zero.
     */
    public float getMinValue() {
        float minValue = 0.0f;
        switch (type) {
            case speed:
                minValue = -1.0f;
                break;
            case volume:
                minValue = -60.0f;
                break;
            case pitch:
                minValue = -12.0f;
                break;
            case opacity:
            case rotate:
            case scale:
                minValue = 0;
                break;
            case offset:
                minValue = -100;
                break;
            case edgeThickness:
                minValue = -10;
                break;

            case fadeIn:
            case fadeOut:
            case tolerance:
                minValue = 0;
                break;
        }
        return minValue;
    }

    public float getMaxValue() {
        // Types with no case, such as speed and none, keep this 1.0; speed therefore ranges from
        // -1 to 1, while duration ranges from 0 to 150 because its minimum falls back to 0.
        float maxValue = 1.0f;
        switch (type) {
            case volume:
                maxValue = 12.0f;
                break;
            case pitch:
                maxValue = 12.0f;
                break;
            case opacity:
                maxValue = 255;
                break;
            case rotate:
                maxValue = 360;
                break;
            case scale:
                maxValue = 200;
                break;
            case duration:
                maxValue = 150.0f;
                break;
            case fadeIn:
            case fadeOut:
                maxValue = 5;
                break;

            case offset:
            case tolerance:
                maxValue = 100;
                break;
            case edgeThickness:
                maxValue = 10;
                break;
            case edgeFeature:
                maxValue = 20;
                break;
        }
        return maxValue;
    }
}
