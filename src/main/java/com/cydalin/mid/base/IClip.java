/*
 * Describes a clip on the timeline: its media and animation paths, content and trim ranges,
 * position, level, frame rate, transform (center, scale, angle, lock), margin, blend and alpha
 * settings, and template and write-back flags. Most properties come as a getter and setter pair,
 * and both carry a @DiffPropertyAccessor with the same name string and a Get or Set type. That
 * name, not the method name, is what pairs them. Some pairs also carry @DiffIgnore. getWriteback,
 * setWriteback and release have no accessor annotation.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

/**
 * Clip interface definition.
 */
@DiffInterface
public interface IClip {
    /**
     * Timeline Path.
     */
    @DiffPropertyAccessor(name = "path", type = AccessorType.Get)
    String getPath();

    /**
     * Shares the name "path" with getPath; changing one name without the other splits the pair.
     */
    @DiffPropertyAccessor(name = "path", type = AccessorType.Set)
    void setPath(String path);

    /**
     * Animation Path.
     * @return return animation path if the clip have Animation
     */
    @DiffPropertyAccessor(name = "mAnimationPath", type = AccessorType.Get)
    String getAnimation();

    /**
     * The name "mAnimationPath" differs from the method name; the annotation string is what links
     * this setter to getAnimation.
     */
    @DiffPropertyAccessor(name = "mAnimationPath", type = AccessorType.Set)
    void setAnimation(String animationPath);

    /**
     * A Set accessor with an empty name, so it matches no getter in this interface.
     */
    @DiffPropertyAccessor(name = "", type = AccessorType.Set)
    void clearAnimation();

    /**
     * Time range to timeline.
     */
    @DiffPropertyAccessor(name = "contentRange", type = AccessorType.Get)
    TimeRange getContentRange();

    /**
     * contentRange and trimRange are separate TimeRange properties, each with its own accessor
     * name.
     */
    @DiffPropertyAccessor(name = "contentRange", type = AccessorType.Set)
    void setContentRange(TimeRange range);

    /**
     * Trim Time range to timeline.
     */
    @DiffPropertyAccessor(name = "trimRange", type = AccessorType.Get)
    TimeRange getTrimRange();

    @DiffPropertyAccessor(name = "trimRange", type = AccessorType.Set)
    void setTrimRange(TimeRange range);

    /**
     * Position to timeline.
     * @return position
     */
    @DiffPropertyAccessor(name = "position", type = AccessorType.Get)
    long getPosition();

    /**
     * The position is a long, while level, uiLevel, marginMode, blendMode and alpha are ints.
     */
    @DiffPropertyAccessor(name = "position", type = AccessorType.Set)
    void setPosition(long position);

    @DiffIgnore
    @DiffPropertyAccessor(name = "type", type = AccessorType.Get)
    int getType();

    @DiffIgnore
    @DiffPropertyAccessor(name = "type", type = AccessorType.Set)
    void setType(int type);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mid", type = AccessorType.Get)
    int getMid();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mid", type = AccessorType.Set)
    void setMid(int mid);

    /**
     * Whether this clip is enabled.
     * @return return true if clip is enable
     */
    @DiffPropertyAccessor(name = "enabled", type = AccessorType.Get)
    boolean getEnabled();

    @DiffPropertyAccessor(name = "enabled", type = AccessorType.Set)
    void setEnabled(boolean enable);

    /**
     * level to clip.
     */
    @DiffPropertyAccessor(name = "level", type = AccessorType.Get)
    int getLevel();

    @DiffPropertyAccessor(name = "level", type = AccessorType.Set)
    void setLevel(int level);

    /**
     * uiLevel is a property separate from level, with its own accessor name.
     */
    @DiffPropertyAccessor(name = "uiLevel", type = AccessorType.Get)
    int getUiLevel();

    @DiffPropertyAccessor(name = "uiLevel", type = AccessorType.Set)
    void  setUiLevel(int uiLevel);
    /**
     * Flag as to Whether this asset has been written back to memory
     */
    boolean getWriteback();
    void setWriteback(boolean isWriteback);

    /**
     * The getter follows the is-prefix style, but its accessor name "mTemplate" is what pairs it
     * with setTemplate.
     */
    @DiffIgnore
    @DiffPropertyAccessor(name = "mTemplate", type = AccessorType.Get)
    boolean isTemplate();

    /**
     * Template flags for asset
     *
     * @param isTemplate true 使用路径素材替换，如果key有值则用key从模板目录查找key，否则在模板目录查找file name
     *          false 用key从模板key_map.json查找真实路径
     */
    @DiffIgnore
    @DiffPropertyAccessor(name = "mTemplate", type = AccessorType.Set)
    void setTemplate(boolean isTemplate);

    /**
     * Text Animation: ProData.
     */
    @DiffPropertyAccessor(name = "proTrailData", type = AccessorType.Get)
    String getProTrailData();

    @DiffPropertyAccessor(name = "proTrailData", type = AccessorType.Set)
    void setProTrailData(String proTrailData);

    /**
     * Whether the transform is enabled.
     */
    @DiffPropertyAccessor(name = "mTransformEnable", type = AccessorType.Get)
    boolean getTransformEnable();

    @DiffPropertyAccessor(name = "mTransformEnable", type = AccessorType.Set)
    void setTransformEnable(boolean enable);

    /**
     * Transform Center Point
     *
     * @return {@code PointF}
     */
    @DiffPropertyAccessor(name = "mCenter", type = AccessorType.Get)
    PointF getTransformCenter();

    /**
     * The center is a PointF and the scale a SizeF, the same classes EffectProp can hold as
     * geometric values.
     */
    @DiffPropertyAccessor(name = "mCenter", type = AccessorType.Set)
    void setTransformCenter(PointF point);

    /**
     * Transform Scale
     */
    @DiffPropertyAccessor(name = "mScale", type = AccessorType.Get)
    SizeF getTransformScale();

    @DiffPropertyAccessor(name = "mScale", type = AccessorType.Set)
    void setTransformScale(SizeF scale);

    /**
     * Transform Angle
     */
    @DiffPropertyAccessor(name = "mAngle", type = AccessorType.Get)
    double getTransformAngle();

    @DiffPropertyAccessor(name = "mAngle", type = AccessorType.Set)
    void setTransformAngle(double angle);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mOriginFrameRate", type = AccessorType.Get)
    Rational getOriginFrameRate();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mOriginFrameRate", type = AccessorType.Set)
    void setOriginFrameRate(Rational frameRate);

    @DiffIgnore
    @DiffPropertyAccessor(name = "framerate", type = AccessorType.Set)
    void setFrameRate(Rational frameRate);

    /**
     * Frame rate of the clip.
     */
    @DiffPropertyAccessor(index = 0, name = "framerate", type = AccessorType.Get)
    Rational getFrameRate();

    /**
     *  Flag set for transforms lock / unlock in timeline
     */
    @DiffPropertyAccessor(name = "mTransformLocked", type = AccessorType.Get)
    boolean getTransformLocked();

    /**
     * The lock flag has its own accessor name, separate from mTransformEnable.
     */
    @DiffPropertyAccessor(name = "mTransformLocked", type = AccessorType.Set)
    void setTransformLocked(boolean isTransformLock);

    @DiffIgnore
    @DiffPropertyAccessor(name = "des", type = AccessorType.Get)
    String getDes();

    @DiffIgnore
    @DiffPropertyAccessor(name = "des", type = AccessorType.Set)
    void setDes(String des);

    @DiffIgnore
    @DiffPropertyAccessor(name = "coverImageUri", type = AccessorType.Get)
    String getCoverImageUri();

    @DiffIgnore
    @DiffPropertyAccessor(name = "coverImageUri", type = AccessorType.Set)
    void setCoverImageUri(String coverImageUri);

    /**
     * Add black border ratio
     */
    @DiffPropertyAccessor(name = "marginMode", type = AccessorType.Get)
    int getMarginMode();

    @DiffPropertyAccessor(name = "marginMode", type = AccessorType.Set)
    void setMarginMode(int mode);

    /**
     * Blend mode
     */
    @DiffPropertyAccessor(name = "mBlendMode", type = AccessorType.Get)
    int getBlendMode();

    @DiffPropertyAccessor(name = "mBlendMode", type = AccessorType.Set)
    void setBlendMode(int blendMode);

    /**
     * Alpha
     */
    @DiffPropertyAccessor(name = "mAlpha", type = AccessorType.Get)
    int getAlpha();

    @DiffPropertyAccessor(name = "mAlpha", type = AccessorType.Set)
    void setAlpha(int alpha);

    /**
     * call the function to release clip.
     */
    void release();
}
