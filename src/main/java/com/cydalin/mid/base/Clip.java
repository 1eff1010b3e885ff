/*
 * Holds the editable state shared by every clip on the timeline: source path, trim and content
 * time ranges, track level and position, transform values, frame rates, opacity, blend mode and
 * template and enable flags. Subclasses supply their own setup through InitClip with a parameter
 * of type T. Both copy-style constructors run init. It reads the source through its getters and
 * takes range, point, size, rate and layer objects via their copy() methods. It copies every other
 * field except the write-back flag, which starts false. Length helpers fall back to 0 when a range
 * is null, and clips sort by id.
 */
package com.cydalin.mid.base;

import androidx.annotation.IntDef;

import com.cydalin.mid.media.LayerTransformParam;

import app.core.AppContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>片段父类
 */
public abstract class Clip<T> implements IClip, ICopying<T>, Comparable<Clip> {

    public static final String TAG = Clip.class.getSimpleName();

    /**
     * <p>片段类型
     */
    public int type = ClipType.TYPE_CLIP_VIDEO;

    /**
     * <p>片段id
     */
    public final int mId;

    /**
     * <p>媒体文件路径
     */
    public String mSourcePath;

    /**
     * <p>素材裁剪入点时长，范围
     */
    public TimeRange mTrimRange = new TimeRange(0, 0);

    /**
     * <p>素材内容时长，范围
     */
    public TimeRange mContentRange = new TimeRange(0, 0);

    /**
     * <p>白边、横向、竖向的模糊等
     */
    public int mMarginMode;

    /**
     * <p>轨道级别
     */
    public int mLevel;

    /**
     * <p>是否启用
     */
    public boolean mEnabled = true;

    /**
     * clip在timeline的位置
     */
    public long mPosition;

    /**
     * clip在ui的显示层级
     */
    public int mUiLevel;

    /**
     * 中心坐标
     */
    public PointF mCenter = new PointF(0.5, 0.5);

    /**
     * 长宽缩放比例
     */
    public SizeF mScale = new SizeF(1.0, 1.0);

    /**
     * 旋转角度 圆周单位
     */
    public double mAngle;

    /**
     * 自定义的角度、边距、缩放 是否生效
     */
    public boolean mTransformEnable;

    /**
     * 锁定自定义的角度、边距、缩放参数
     */
    public boolean mTransformLocked;

    /**
     * 分层变换参数
     */
    public LayerTransformParam mLayerTransformParam;

    /**
     * 转码标识
     */
    public boolean mIsWriteback = false;

    /**
     * 封面图片
     */
    public String mCoverImageUri;

    /**
     * 描述
     */
    public String des;

    /**
     * 是否模板
     */
    public boolean mTemplate;

    /**
     * 音视频帧率
     */
    public Rational mFrameRate = new Rational(1, AppContext.getInstance().getFrameRate());

    /**
     * 原始视频帧率
     */
    public Rational mOriginFrameRate = new Rational(1, 1);

    /**
     * 动画
     */
    public String mAnimationPath;

    /**
     * 透明度
     */
    public int mAlpha = 255;

    /**
     * 混合模式
     */
    public int mBlendMode;

    /**
     * Carried over by init and shown by toString, and read and written through getProTrailData and
     * setProTrailData.
     */
    public String proTrailData;


    /**
     *  定义紧密排列时，无限延长片段的原始位置
     */
    public long mOriginContent = 1;

    @IntDef({MARGIN_MODE_NONE, MARGIN_MODE_BLANK, MARGIN_MODE_BLACK, MARGIN_MODE_REPEAT, MARGIN_MODE_TILE, MARGIN_MODE_CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarginMode {
    }

    /**
     * Values for mMarginMode. A new clip starts at 0, MARGIN_MODE_NONE, because the field has no
     * initializer.
     */
    public static final int MARGIN_MODE_NONE = 0;
    public static final int MARGIN_MODE_BLANK = 1;
    public static final int MARGIN_MODE_BLACK = 2;
    public static final int MARGIN_MODE_REPEAT = 3;
    public static final int MARGIN_MODE_TILE = 4;
    public static final int MARGIN_MODE_CUSTOM = 5;

    /**
     * Only assigns the final id. Every other field keeps its initializer default, for example
     * center (0.5, 0.5), scale 1.0, alpha 255 and enabled true.
     */
    public Clip(int id) {
        this.mId = id;
    }
    /**
     * <p>构造函数
     *
     * @param sourcePath 素材源路径
     */
    public Clip(int id, String sourcePath) {
        // Chains to the id-only constructor so mId is assigned exactly once before the path is
        // set.
        this(id);
        mSourcePath = sourcePath;
    }

    /**
     * <p>拷贝构造函数
     *
     * @param clip Clip
     */
    public Clip(Clip clip) {
        // Keeps the source's id, so under compareTo the copy and the original compare as equal (id
        // - id = 0).
        this.mId = clip.mId;
        init(clip);
    }

    /**
     * <p>克隆构造函数
     *
     * @param id   id
     * @param clip Clip
     */
    public Clip(int id, Clip clip) {
        // Gives the copy a new id while copying all other state, so a duplicated clip sorts apart
        // from its source.
        this.mId = id;
        init(clip);
    }

    /**
     * <p>拷贝初始化
     *
     * @param clip Clip
     */
    private void init(Clip clip) {
        // Field initializers have already run when init is called. A null-guarded copy below
        // therefore leaves the default in place, such as a fresh TimeRange(0, 0), when the
        // source's value is null, rather than setting null.
        this.type = clip.type;
        // Reads through the source's getters, so a getter overridden in the source's subclass
        // decides the copied value.
        this.mSourcePath = clip.getPath();
        this.mMarginMode = clip.getMarginMode();
        this.mLevel = clip.getLevel();
        this.mUiLevel = clip.getUiLevel();
        this.mPosition = clip.getPosition();
        this.mAngle = clip.getTransformAngle();
        this.mTransformEnable = clip.getTransformEnable();
        this.mTransformLocked = clip.getTransformLocked();
        if (clip.getTrimRange() != null) {
            this.mTrimRange = clip.getTrimRange().copy();
        }
        if (clip.getContentRange() != null) {
            this.mContentRange = clip.getContentRange().copy();
        }
        if (clip.getTransformCenter() != null) {
            this.mCenter = clip.getTransformCenter().copy();
        }
        if (clip.getTransformScale() != null) {
            this.mScale = clip.getTransformScale().copy();
        }
        if (clip.getFrameRate() != null) {
            this.mFrameRate = clip.getFrameRate().copy();
        }
        if (clip.getOriginFrameRate() != null) {
            this.mOriginFrameRate = clip.getOriginFrameRate().copy();
        }
        if (clip.getLayerTransformParam() != null) {
            this.mLayerTransformParam = clip.getLayerTransformParam().copy();
        }
        if (clip.getDes() != null) {
            this.des = clip.getDes();
        }
        if (clip.getCoverImageUri() != null) {
            this.mCoverImageUri = clip.getCoverImageUri();
        }
        // From here fields are copied unconditionally, null animation path included. mEnabled,
        // proTrailData and mOriginContent are read straight from the fields rather than through
        // getters.
        this.mAnimationPath = clip.getAnimation();
        this.mBlendMode = clip.getBlendMode();
        this.mAlpha = clip.getAlpha();
        this.mTemplate = clip.isTemplate();
        this.mEnabled = clip.mEnabled;
        this.proTrailData = clip.proTrailData;
        this.mOriginContent = clip.mOriginContent;
    }

    /**
     * <p>InitClip
     *
     * @param param 参数
     */
    public abstract void InitClip(T param);

    @Override
    public void setMid(int id) {
    }

    @Override
    public void setCoverImageUri(String path) {
        this.mCoverImageUri = path;
    }

    @Override
    public String getCoverImageUri() {
        return mCoverImageUri;
    }

    @Override
    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public String getDes() {
        return des;
    }

    @Override
    public void setProTrailData(String proTrailData) {
        this.proTrailData = proTrailData;
    }

    @Override
    public String getProTrailData() {
        return proTrailData;
    }

    @Override
    public int getMid() {
        return mId;
    }

    @Override
    public void setWriteback(boolean isWriteback) {
        mIsWriteback = isWriteback;
    }

    /**
     * 是否转码中
     *
     * @return true 转码中
     */
    @Override
    public boolean getWriteback() {
        return mIsWriteback;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setPath(String path) {
        mSourcePath = path;
    }

    @Override
    public String getPath() {
        return mSourcePath;
    }

    /**
     * Stores the caller's object itself, so later changes to that range show up in this clip. A
     * null range makes getStart, getEnd and getTrimLength return 0.
     */
    @Override
    public void setTrimRange(TimeRange range) {
        mTrimRange = range;
    }

    @Override
    public TimeRange getTrimRange() {
        return mTrimRange;
    }

    /**
     * Same sharing rule as setTrimRange. A null content range makes getLength return 0.
     */
    @Override
    public void setContentRange(TimeRange range) {
        mContentRange = range;
    }

    @Override
    public TimeRange getContentRange() {
        return mContentRange;
    }

    @Override
    public void setMarginMode(int marginMode) {
        mMarginMode = marginMode;
    }

    @Override
    public int getMarginMode() {
        return mMarginMode;
    }

    @Override
    public void setLevel(int level) {
        mLevel = level;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    /**
     * Start of the trim range, not the timeline position held in mPosition. Returns 0 when no trim
     * range is set.
     */
    public long getStart() {
        if (getTrimRange() == null) {
            return 0L;
        }
        return getTrimRange().getStart();
    }

    public long getEnd() {
        if (getTrimRange() == null) {
            return 0L;
        }
        return getTrimRange().getEnd();
    }

    /**
     * Measures the content range, whereas getTrimLength measures the trim range. ClipEditHelper
     * uses getTrimLength for a clip's extent on the timeline.
     */
    public long getLength() {
        if (getContentRange() == null) {
            return 0L;
        }
        return getContentRange().length();
    }

    /**
     * Requires a non-null path. A path ending in gif is never infinite, whatever the type.
     * Otherwise effect, text, image, filter and WATER types are infinite, as is any clip whose
     * content length is 1 or less. An image clip at a.png gives true, an image clip at b.gif gives
     * false, and a video clip with a null content range gives true because getLength returns 0.
     */
    public boolean isInfiniteLength() {
        if (getPath().endsWith("gif")) {
            return false;
        }
        return type == ClipType.TYPE_CLIP_EFFECT || type == ClipType.TYPE_CLIP_TEXT || type == ClipType.TYPE_CLIP_IMAGE
                || type == ClipType.TYPE_CLIP_FILTER || type == ClipType.TYPE_CLIP_WATER
                || getLength() <= 1;
    }

    /**
     * ClipEditHelper treats a clip as covering mPosition through mPosition + this length - 1
     * inclusive.
     */
    public long getTrimLength() {
        if (getTrimRange() == null) {
            return 0L;
        }
        return getTrimRange().length();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    @Override
    public boolean getEnabled() {
        return this.mEnabled;
    }
    @Override
    public void setPosition(long position) {
        mPosition = position;
        String message = "mPosition set " + mPosition + "mid:" + mId;

    }

    @Override
    public long getPosition() {
        return mPosition;
    }

    @Override
    public void setUiLevel(int level) {
        mUiLevel = level;
    }

    @Override
    public int getUiLevel() {
        return mUiLevel;
    }

    /**
     * Keeps the given point itself, not a copy. Only init takes copies here.
     */
    @Override
    public void setTransformCenter(PointF center) {
        mCenter = center;
    }

    @Override
    public PointF getTransformCenter() {
        return mCenter;
    }

    @Override
    public void setTransformScale(SizeF scale) {
        mScale = scale;
    }

    @Override
    public SizeF getTransformScale() {
        return mScale;
    }

    @Override
    public void setTransformAngle(double angle) {
        mAngle = angle;
    }

    @Override
    public double getTransformAngle() {
        return mAngle;
    }

    @Override
    public void setTransformEnable(boolean enable) {
        mTransformEnable = enable;
    }

    @Override
    public boolean getTransformEnable() {
        return mTransformEnable;
    }

    @Override
    public void setTransformLocked(boolean locked) {
        mTransformLocked = locked;
    }

    @Override
    public boolean getTransformLocked() {
        return mTransformLocked;
    }

    @Override
    public void setTemplate(boolean isTemplate) {
        mTemplate = isTemplate;
    }

    @Override
    public boolean isTemplate() {
        return mTemplate;
    }

    /**
     * frameRate must be non-null, since its den and num are read before it is stored.
     */
    @Override
    public void setFrameRate(Rational frameRate) {
        String message = "setFrameRate: den " + frameRate.den + "num " + frameRate.num;
        mFrameRate = frameRate;
    }

    @Override
    public Rational getFrameRate() {
        return mFrameRate;
    }

    @Override
    public void setOriginFrameRate(Rational frameRate) {
        mOriginFrameRate = frameRate;
    }

    @Override
    public Rational getOriginFrameRate() {
        return mOriginFrameRate;
    }

    @Override
    public void setAnimation(String animationPath) {
        mAnimationPath = animationPath;
    }

    /**
     * Stores an empty path rather than null, so getAnimation still returns a non-null string after
     * clearing.
     */
    @Override
    public void clearAnimation() {
        setAnimation("");
    }

    @Override
    public String getAnimation() {
        return mAnimationPath;
    }

    /**
     * Within this class mLayerTransformParam is filled only by init. Otherwise it stays null until
     * the public field is assigned.
     */
    public LayerTransformParam getLayerTransformParam() {
        return mLayerTransformParam;
    }

    @Override
    public void setAlpha(int alpha) {
        this.mAlpha = alpha;
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setBlendMode(int mode) {
        this.mBlendMode = mode;
    }

    @Override
    public int getBlendMode() {
        return mBlendMode;
    }

    /**
     * Orders by id ascending, and a null argument sorts before this clip. For ids 3 and 7 the
     * result is 3 - 7 = -4, so the id-3 clip comes first.
     */
    @Override
    public int compareTo(Clip o) {
        if (o == null) return 1;
        return this.mId - o.mId;
    }

    @Override
    public String toString() {
        return "Clip{" +
                "mId=" + mId +
                ", type=" + type +
                ", mSourcePath='" + mSourcePath + '\'' +
                ", mTrimRange=" + mTrimRange +
                ", mContentRange=" + mContentRange +
                ", mMarginMode=" + mMarginMode +
                ", mEnabled=" + mEnabled +
                ", mLevel=" + mLevel +
                ", mUiLevel=" + mUiLevel +
                ", mPosition=" + mPosition +
                ", mCenter=" + mCenter +
                ", mScale=" + mScale +
                ", mAngle=" + mAngle +
                ", mTransformEnable=" + mTransformEnable +
                ", mTransformLocked=" + mTransformLocked +
                ", mLayerTransformParam=" + mLayerTransformParam +
                ", mIsWriteback=" + mIsWriteback +
                ", mCoverImageUri='" + mCoverImageUri + '\'' +
                ", des='" + des + '\'' +
                ", mTemplate=" + mTemplate +
                ", mFrameRate=" + mFrameRate +
                ", mOriginFrameRate=" + mOriginFrameRate +
                ", mAnimationPath='" + mAnimationPath + '\'' +
                ", mAlpha=" + mAlpha +
                ", mBlendMode=" + mBlendMode +
                ", proTrailData=" + proTrailData +
                '}';
    }

    /**
     * Reads and writes mOriginContent, which starts at 1 and is carried over by init.
     */
    public long getOriginContentEnd() {
        return mOriginContent;
    }

    public void setOriginContentEnd(long mOriginContent) {
        this.mOriginContent = mOriginContent;
    }
}
