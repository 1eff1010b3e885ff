/*
 * A mutable record of one editing project, holding its id, name, paths, frame size, encoding
 * preferences, duration, export state and template settings. The copy constructor and copy() make
 * a duplicate with a fresh id but only the fields listed there. compareTo orders projects
 * newest-modified first. writeToParcel and the Parcel constructor pass a project between Android
 * components, and they must keep the same field order. The data source is transient and never
 * parcelled, so after unparcelling or copying it is null until a caller sets it.
 */
package com.cydalin.mid.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.VideoEncodePreference;

import java.util.List;
import java.util.UUID;

/**
 * Comparable is used raw, so compareTo takes any Object and treats anything that is not a Project
 * as equal.
 */
public class Project implements ICopying<Project>, Comparable, Parcelable {
    public final static String TAG = Project.class.getSimpleName();
    public String mPath;

    public String mProjectId, mName;

    public String mProjectSetting;

    public static final int TEMPLATE_STATE_NORMAL = 0;
    public static final int TEMPLATE_STATE_FIRST = 1;
    public static final int TEMPLATE_STATE_GIT = 2;

    public static final int TEMPLATE_TYPE_NORMAL = 0;
    public static final int TEMPLATE_TYPE_PIP = 1;


    public int originalWidth, originalHeight;

    public List<String> mCover;
    /**
     * Marked transient, so Java serialization skips it; it is also left out of writeToParcel and
     * the copy constructor.
     */
    public transient NonLinearEditingDataSource mDataSource;
    public long createTime, modifyTime;
    public long mDuration;
    public int mContainerFormat;
    public int mVideoQualityOption;

    public AudioEncodePreference mAudioPref;
    public VideoEncodePreference mVideoPref;
    public boolean isExported;
    public String mExportVideoPath;
    public String mExportCoverPath;
    public int mProportion;

    /**
     * Written to and read from the parcel, but the copy constructor does not carry it over, so a
     * copy starts with null here.
     */
    public String mediaCoverPath = null;

    public int mFps;

    public boolean isTemplate;
    public String templateId;
    public String templateName;
    public int templateState;
    public int mTemplateMode;

    public int getTemplateMode() {
        return mTemplateMode;
    }

    public void setTemplateMode(int mTemplateMode) {
        this.mTemplateMode = mTemplateMode;
    }

    /**
     * Falls back to 30 when mFps is unset or not positive: an mFps of 0 or -5 gives 30, while 24
     * gives 24.
     */
    public int getCurTimeLineFps() {
        return mFps <= 0 ? 30 : mFps;
    }

    /**
     * Stores the value unchecked; the fallback to 30 happens only in the getter.
     */
    public void setCurTimeLineFps(int fps) {
        this.mFps = fps;
    }

    public int getProportion() {
        return mProportion;
    }

    public void setProportion(int proportion) {
        this.mProportion = proportion;
    }

    public String getExportVideoPath() {
        return mExportVideoPath;
    }

    public Project setExportVideoPath(String exportVideoPath) {
        this.mExportVideoPath = exportVideoPath;
        return this;
    }

    public boolean isExported() {
        return isExported;
    }

    public void setExported(boolean exported) {
        isExported = exported;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setTemplateState(int templateState) {
        this.templateState = templateState;
    }

    public int getTemplateState() {
        return templateState;
    }

    /**
     * Every instance built this way gets a random UUID, so two new projects never start with the
     * same id.
     */
    public Project(){
        this.mProjectId = UUID.randomUUID().toString();
        // modifyTime starts at creation time so a new project sorts first under compareTo until it
        // is changed.
        this.modifyTime = System.currentTimeMillis();
    }

    public Project(Project project) {
        // Calling this() gives the copy its own new UUID rather than the source's id; the
        // modifyTime set there is then replaced by the source's value below.
        this();
        this.mName = project.mName;
        this.mProjectSetting = project.mProjectSetting;
        this.mProportion = project.mProportion;
        this.originalWidth = project.originalWidth;
        this.originalHeight = project.originalHeight;
        this.mVideoQualityOption = project.mVideoQualityOption;
        this.mContainerFormat = project.mContainerFormat;
        // The preference objects are assigned by reference, so the copy and the source share the
        // same AudioEncodePreference and VideoEncodePreference instances.
        this.mAudioPref = project.mAudioPref;
        this.mVideoPref = project.mVideoPref;
        this.modifyTime = project.modifyTime;
        this.createTime = project.createTime;
        // mPath, mCover, mDuration, mDataSource, mExportCoverPath and mediaCoverPath are not
        // copied and keep their defaults in the new project.
        this.mExportVideoPath = project.mExportVideoPath;
        this.isExported = project.isExported;
        this.isTemplate = project.isTemplate;
        this.templateId = project.templateId;
        this.templateName = project.templateName;
        this.templateState = project.templateState;
        this.mTemplateMode = project.mTemplateMode;
        this.mFps = project.mFps;
    }

    /**
     * Unlike the other constructors this one does not call this(), so the caller supplies the id
     * and createTime and modifyTime stay 0.
     */
    public Project(String path, String id, String name, NonLinearEditingDataSource dataSource) {
        this.mPath = path;
        this.mName = name;
        this.mProjectId = id;
        this.mDataSource = dataSource;
    }

    public String getProjectSetting() {
        return mProjectSetting;
    }

    public void setProjectSetting(String projectSetting) {
        this.mProjectSetting = projectSetting;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String id) {
        this.mProjectId = id;
    }


    public String getName() {
        return mName;
    }

    public Project setName(String name) {
        this.mName = name;
        return this;
    }

    public String getPath() {
        return mPath;
    }

    public Project setPath(String path) {
        this.mPath = path;
        return this;
    }

    public NonLinearEditingDataSource getDataSource() {
        return mDataSource;
    }

    public Project setDataSource(NonLinearEditingDataSource dataSource) {
        this.mDataSource = dataSource;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getContainerFormat() {
        return mContainerFormat;
    }

    public Project setContainerFormat(int format) {
        mContainerFormat = format;
        return this;
    }

    public AudioEncodePreference getAudioPref() {
        return mAudioPref;
    }

    public Project setAudioPref(AudioEncodePreference pref) {
        mAudioPref = pref;
        return this;
    }

    public VideoEncodePreference getVideoPref() {
        return mVideoPref;
    }

    public Project setVideoPref(VideoEncodePreference pref) {
        mVideoPref = pref;
        return this;
    }

    public List<String> getCover() {
        return mCover;
    }

    public void setCover(List<String> cover) {
        this.mCover = cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVideoQualityOption() {
        return mVideoQualityOption;
    }

    public void setVideoQualityOption(int option) {
        this.mVideoQualityOption = option;
    }

    public String getExportCoverPath() {
        return mExportCoverPath;
    }

    public Project setExportCoverPath(String exportCoverPath) {
        this.mExportCoverPath = exportCoverPath;
        return this;
    }

    /**
     * Orders by modifyTime descending. With a.modifyTime 200 and b.modifyTime 100, a.compareTo(b)
     * sees 100 < 200 and returns -1, so a sorts before b. Equal times return 0.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof Project) {
            Project info = (Project) o;
            if (info.getModifyTime() > getModifyTime()) {
                return 1;
            } else if (info.getModifyTime() < getModifyTime()) {
                return -1;
            }
        }
        return 0;
    }


    public boolean isTemplate() {
        return isTemplate;
    }

    public void setTemplate(boolean template) {
        isTemplate = template;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or
     * reordered in one method must change in the other, or every later value is read from the
     * wrong position.
     */
    public Project(Parcel in) {
        mProjectId = in.readString();
        mPath = in.readString();
        mProjectSetting = in.readString();
        // Pairs with writeStringList; a null list written there comes back as null here.
        mCover = in.createStringArrayList();
        mName = in.readString();
        mProportion = in.readInt();
        originalWidth = in.readInt();
        originalHeight = in.readInt();
        mVideoQualityOption = in.readInt();
        createTime = in.readLong();
        mDuration = in.readLong();
        mContainerFormat = in.readInt();
        // The class loader of each preference class is passed so the parcel can rebuild those
        // Parcelable objects.
        mAudioPref = in.readParcelable(AudioEncodePreference.class.getClassLoader());
        mVideoPref = in.readParcelable(VideoEncodePreference.class.getClassLoader());
        mExportVideoPath = in.readString();
        mExportCoverPath = in.readString();
        modifyTime = in.readLong();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        isExported = in.readByte() != 0;
        isTemplate = in.readByte() != 0;
        mediaCoverPath = in.readString();
        templateId = in.readString();
        templateName = in.readString();
        templateState = in.readInt();
        mTemplateMode = in.readInt();
        mFps = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Project(Parcel); mDataSource is left out.
        dest.writeString(mProjectId);
        dest.writeString(mPath);
        dest.writeString(mProjectSetting);
        dest.writeStringList(mCover);
        dest.writeString(mName);
        dest.writeInt(mProportion);
        dest.writeInt(originalWidth);
        dest.writeInt(originalHeight);
        dest.writeInt(mVideoQualityOption);
        dest.writeLong(createTime);
        dest.writeLong(mDuration);
        dest.writeInt(mContainerFormat);
        dest.writeParcelable(mAudioPref, flags);
        dest.writeParcelable(mVideoPref, flags);
        dest.writeString(mExportVideoPath);
        dest.writeString(mExportCoverPath);
        dest.writeLong(modifyTime);
        // Booleans are encoded as 1 or 0 bytes to match the readByte checks in the Parcel
        // constructor.
        dest.writeByte((byte) (isExported ? 1 : 0));
        dest.writeByte((byte) (isTemplate ? 1 : 0));
        dest.writeString(mediaCoverPath);
        dest.writeString(templateId);
        dest.writeString(templateName);
        dest.writeInt(templateState);
        dest.writeInt(mTemplateMode);
        dest.writeInt(mFps);
    }

    /**
     * The Parcelable framework looks up this static CREATOR to rebuild Project instances and
     * arrays from a parcel.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    @Override
    public Project copy() {
        return new Project(this);
    }
}
