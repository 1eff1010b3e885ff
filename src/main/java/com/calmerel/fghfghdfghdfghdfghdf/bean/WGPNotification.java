/*
 * Holds one notification, read and written by Gson through the JSON keys in the @SerializedName
 * annotations, and converts it to and from DbNotification, the row type used for storage. The
 * DbNotification constructor copies every column back into the fields and parses the stored ext
 * text into a map. transformToDbNotification does the reverse and serialises ext to JSON text.
 * Fields without an annotation, such as receivedTime, wsId, clientSign and isRead, still go
 * through Gson under their own field names.
 */
package com.calmerel.fghfghdfghdfghdfghdf.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import notification.store.dao.DbNotification;

import java.util.HashMap;

public final class WGPNotification {

    @SerializedName("id")
    public long nid;

    @SerializedName("msg_class")
    public String msgClass = "";

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("expire_time")
    public long expireTime;

    /**
     * 客户端接收到通知的时间点
     */
    public long receivedTime;

    @SerializedName("title")
    public String title = "";

    @SerializedName("remark")
    public String remark = "";

    @SerializedName("icon_url")
    public String iconUrl = "";

    @SerializedName("h5_url")
    public String h5Url = "";

    @SerializedName("jump")
    public String jump = "";

    /**
     * Defaults to 1, not 0, so a payload without a "box" key ends up with box = 1.
     */
    @SerializedName("box")
    public int box = 1;

    @SerializedName("pop_type")
    public int popType;

    @SerializedName("show_frequency")
    public int showFrequency;

    @SerializedName("frequency")
    public int frequency;

    @SerializedName("sticky")
    public int sticky;

    @SerializedName("sticky_expire")
    public long stickyExpire;

    @SerializedName("msg_type")
    public String msgType = "";

    public long wsId;

    public String clientSign = "";

    public int isRead;

    /**
     * Free-form extra values, stored as one JSON text column. Gson turns JSON numbers inside an
     * Object map into Double, so {"n":1} comes back from storage as n = 1.0.
     */
    @SerializedName("ext")
    public HashMap<String, Object> ext = new HashMap<>();

    @SerializedName("ad_position_id")
    public int adPositionId;

    public WGPNotification() {
    }

    public final long getNid() {
        return nid;
    }

    public final void setNid(long nid) {
        this.nid = nid;
    }

    public final String getMsgClass() {
        return msgClass;
    }

    public final void setMsgClass(String msgClass) {
        this.msgClass = msgClass;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final long getReceivedTime() {
        return receivedTime;
    }

    public final void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getH5Url() {
        return h5Url;
    }

    public final void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public final String getJump() {
        return jump;
    }

    public final void setJump(String jump) {
        this.jump = jump;
    }

    public final int getBox() {
        return box;
    }

    public final void setBox(int box) {
        this.box = box;
    }

    public final int getPopType() {
        return popType;
    }

    public final void setPopType(int popType) {
        this.popType = popType;
    }

    public final int getShowFrequency() {
        return showFrequency;
    }

    public final void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public final int getFrequency() {
        return frequency;
    }

    public final void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public final int getSticky() {
        return sticky;
    }

    public final void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public final long getStickyExpire() {
        return stickyExpire;
    }

    public final void setStickyExpire(long stickyExpire) {
        this.stickyExpire = stickyExpire;
    }

    public final String getMsgType() {
        return msgType;
    }

    public final void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public final long getWsId() {
        return wsId;
    }

    public final void setWsId(long wsId) {
        this.wsId = wsId;
    }

    public final String getClientSign() {
        return clientSign;
    }

    public final void setClientSign(String clientSign) {
        this.clientSign = clientSign;
    }

    public final int isRead() {
        return isRead;
    }

    public final void setRead(int read) {
        isRead = read;
    }

    public final HashMap<String, Object> getExt() {
        return ext;
    }

    /**
     * Keeps the given map reference. A null map is written by Gson as the text "null"; reading
     * that back passes the isEmpty check, and fromJson returns null, so ext becomes null.
     */
    public final void setExt(HashMap<String, Object> ext) {
        this.ext = ext;
    }

    public final int getAdPositionId() {
        return adPositionId;
    }

    public final void setAdPositionId(int adPositionId) {
        this.adPositionId = adPositionId;
    }

    @Override
    public String toString() {
        // Strings are shown in single quotes, and ext is printed with HashMap.toString.
        return "WGPNotification(nid=" + nid + ", msgClass='" + msgClass + "', createTime=" + createTime + ", expireTime=" + expireTime + ", receivedTime=" + receivedTime + ", title='" + title + "', remark='" + remark + "', iconUrl='" + iconUrl + "', h5Url='" + h5Url + "', jump='" + jump + "', box=" + box + ", popType=" + popType + ", showFrequency=" + showFrequency + ", frequency=" + frequency + ", sticky=" + sticky + ", stickyExpire=" + stickyExpire + ", msgType='" + msgType + "', wsId=" + wsId + ", clientSign='" + clientSign + "', isRead=" + isRead + ", ext=" + ext + ", adPositionId=" + adPositionId + ")";
    }

    public WGPNotification(DbNotification dbNotification) {
        // Runs the field initialisers first, so ext is still the empty map when the stored ext
        // text is null or empty.
        this();
        nid = dbNotification.getNid();
        msgClass = dbNotification.getMsgClass();
        createTime = dbNotification.getCreateTime();
        expireTime = dbNotification.getExpireTime();
        receivedTime = dbNotification.getReceivedTime();
        title = dbNotification.getTitle();
        remark = dbNotification.getRemark();
        iconUrl = dbNotification.getIconUrl();
        h5Url = dbNotification.getH5Url();
        jump = dbNotification.getJump();
        box = dbNotification.getBox();
        popType = dbNotification.getPopType();
        showFrequency = dbNotification.getShowFrequency();
        frequency = dbNotification.getFrequency();
        sticky = dbNotification.getSticky();
        stickyExpire = dbNotification.getStickyExpire();
        msgType = dbNotification.getMsgType();
        wsId = dbNotification.getWsId();
        clientSign = dbNotification.getClientSign();
        isRead = dbNotification.isRead();
        // Skips parsing for null or empty text, because Gson returns null for empty input and that
        // would replace the empty map.
        if (!TextUtils.isEmpty(dbNotification.getExt())) {
            // The TypeToken subclass carries the full HashMap<String, Object> type, which Gson
            // needs because generic arguments are erased at runtime.
            Object o = new Gson().fromJson(dbNotification.getExt(), new WGPNotificationExtType().getType());
            // The cast holds because the token asks Gson to build a HashMap.
            ext = (HashMap) o;
        }
        adPositionId = dbNotification.getAdPositionId();
    }

    public final DbNotification transformToDbNotification() {
        // The first argument is null; the ones after it follow the order of the T_NOTIFICATION
        // columns after id. An empty ext map is serialised as "{}", so the NOT NULL ext column
        // always gets text.
        return new DbNotification(null,  nid,  msgClass,  createTime,  expireTime,  receivedTime,  title,  remark,  iconUrl,  h5Url,  jump,  box,  popType,  showFrequency,  frequency,  sticky,  stickyExpire,  msgType,  wsId,  clientSign,  isRead,  new Gson().toJson(ext),  adPositionId);
    }
}
