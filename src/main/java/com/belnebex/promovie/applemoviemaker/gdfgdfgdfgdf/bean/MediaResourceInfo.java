/*
 * Holds one media item (an image, video, recording, effect or music entry) as a mutable,
 * serializable value with public fields and a few setters. The copy constructor duplicates every
 * instance field. equals and hashCode compare identity-like state (index, star and download
 * flags). isEqualTo compares only content and timing. coverBitmap is transient, so Java
 * serialization skips it, and it comes back null after deserializing.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Objects;

public class MediaResourceInfo implements Serializable {

    /**
     * Fixed UID so that instances serialized earlier still deserialize after fields are added;
     * changing it makes old serialized data fail with InvalidClassException.
     */
    public static final long serialVersionUID = -8426432020971251800L;

    /**
     * Default display length given to a still image, 5000; it matches the "image: 5s" note on
     * duration only if duration counts milliseconds.
     */
    public static final int PIC_NORAML_DURATION = 5000;

    /**
     * 给原视频编号
     */
    public int index = -1;

    /**
     * Codes here are not unique across groups: 4 is used by both TYPE_RECORD and TYPE_COLOR, and 1
     * and 2 recur in TYPE_FEATURED and TYPE_LOCAL. A stored value alone therefore cannot tell
     * those pairs apart.
     */
    public static final int TYPE_UNKNOWN = 0;//未知
    //三种主要媒体类型
    public static final int TYPE_IMAGE = 1;//图片
    public static final int TYPE_VIDEO = 2;//视频
    public static final int TYPE_RECORD = 4;//录音
    public static final int TYPE_EFFECT = 3;//特效
    public static final int TYPE_COLOR = 4;


    public static final int TYPE_MUSIC = 8;//音乐
    public static final int TYPE_SAMPLE = 16;
    public static final int TYPE_FEATURED = 1;   //精选音乐
    public static final int TYPE_LOCAL = 2;     //本地音乐
    public static final int TYPE_ALBUM = 32;     //专辑音乐
    public static final int TYPE_STAR = 64;      //已收藏音乐
    public  int fps;


    /**
     * 该主要媒体所需的资源文件
     */
    public String name;
    public String md5;
    public String version;

    /**
     * 该主要媒体的媒体资源
     */
    public int type;
    public String path;
    public String orgPath;
    public boolean isDamaged; //是否显示已损坏资源指示器
    public boolean isNeedSegmentation = false;      //是否需要抠像。默认不抠像
    public String id;

    public boolean isNeedDown;//是否需要缓存

    public String coverPath;


    /**
     * 媒体的时长
     * 视频：有效内容时长
     * 图片：5s
     */
    public long duration;

    /**
     * 媒体显示的时长
     */
    public long startUs;
    public long endUs;

    public boolean isStar = false;

    /**
     * 音乐
     */

    public String mimeType;

    public int audioType;


    /**
     * Transient, so it is dropped on serialization and is null after a round trip; code reading it
     * must handle null.
     */
    public transient Bitmap coverBitmap;


    public MediaResourceInfo() {
    }

    /**
     * Copies each instance field one by one. Strings are immutable, so sharing them is harmless,
     * but coverBitmap is the same Bitmap object in both copies, so recycling it through one copy
     * affects the other.
     */
    public MediaResourceInfo(MediaResourceInfo info) {
        type = info.type;
        id = info.id;
        name = info.name;
        path = info.path;
        coverPath = info.coverPath;
        duration = info.duration;
        index = info.index;
        startUs = info.startUs;
        endUs = info.endUs;
        isStar = info.isStar;
        isNeedDown = info.isNeedDown;
        isNeedSegmentation = info.isNeedSegmentation;

        md5 = info.md5;
        version = info.version;
        mimeType = info.mimeType;

        audioType = info.audioType;
        isDamaged = info.isDamaged;
        coverBitmap = info.coverBitmap;
        orgPath = info.orgPath;
        fps = info.fps;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain
     * MediaResourceInfo. Fields such as id, md5, mimeType, isDamaged, fps and orgPath are ignored,
     * so two items differing only there count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MediaResourceInfo.class != o.getClass()) return false;
        MediaResourceInfo that = (MediaResourceInfo) o;
        return type == that.type &&
                duration == that.duration &&
                index == that.index &&
                startUs == that.startUs &&
                endUs == that.endUs &&
                isStar == that.isStar &&
                isNeedDown == that.isNeedDown &&
                audioType == that.audioType &&
                Objects.equals(name, that.name) &&
                Objects.equals(path, that.path) &&
                Objects.equals(coverPath, that.coverPath);
    }

    /**
     * Hashes a subset of the fields equals compares (audioType is left out), which still keeps
     * equal objects at equal hashes. Changing any hashed field while the object sits in a HashSet
     * or HashMap key makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, name, path, coverPath, duration, index, startUs, endUs, isStar, isNeedDown);
    }

    /**
     * 比较媒体内容是否相同（不比较编号、收藏等状态）
     */
    public boolean isEqualTo(MediaResourceInfo that) {
        // Besides index and the star flag, this also ignores isNeedDown and audioType; like
        // equals, it rejects subclasses through the exact-class check.
        if (this == that) return true;
        if (that == null || MediaResourceInfo.class != that.getClass()) return false;
        return type == that.type &&
                duration == that.duration &&
                startUs == that.startUs &&
                endUs == that.endUs &&
                Objects.equals(name, that.name) &&
                Objects.equals(path, that.path) &&
                Objects.equals(coverPath, that.coverPath);
    }


    /**
     * Omits orgPath and fps; coverBitmap prints through Bitmap's own toString, not its pixels.
     */
    @Override
    public String toString() {
        return "MediaResourceInfo{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", duration=" + duration +
                ", index=" + index +
                ", startUs=" + startUs +
                ", endUs=" + endUs +
                ", isStar=" + isStar +
                ", isNeedDown=" + isNeedDown +
                ", isNeedSegmentation=" + isNeedSegmentation +
                ", md5='" + md5 + '\'' +
                ", version=" + version +
                ", mimeType='" + mimeType + '\'' +
                ", audioType=" + audioType +
                ", isDamaged=" + isDamaged +
                ", coverBitmap=" + coverBitmap +
                '}';
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setIsDamaged(boolean isDamaged) {
        this.isDamaged = isDamaged;
    }

    /**
     * Neither this nor setEndUs checks the other bound, so callers must keep startUs no greater
     * than endUs themselves; ReplaceImageDialog subtracts the two directly.
     */
    public void setStartUs(long startUs) {
        this.startUs = startUs;
    }

    public void setEndUs(long endUs) {
        this.endUs = endUs;
    }
}
