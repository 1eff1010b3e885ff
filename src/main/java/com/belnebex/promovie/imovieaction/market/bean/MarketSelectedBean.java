/*
 * Carries one market selection across Android components as a Parcelable: a type menu value, an id
 * menu value, an id string and two show flags.
 */
package com.belnebex.promovie.imovieaction.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MarketSelectedBean implements Parcelable {
    public boolean isShowType;
    public boolean isShowId;
    public int typeMenu;
    public int idMenu;
    public String idStr;

    public int getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public boolean isShowType() {
        return isShowType;
    }

    public void setShowType(boolean showType) {
        isShowType = showType;
    }

    public boolean isShowId() {
        return isShowId;
    }

    public void setShowId(boolean showId) {
        isShowId = showId;
    }

    public int getTypeMenu() {
        return typeMenu;
    }

    public void setTypeMenu(int typeMenu) {
        this.typeMenu = typeMenu;
    }

    public MarketSelectedBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: typeMenu, idMenu, idStr, then the two
        // flags as one byte each.
        dest.writeInt(this.typeMenu);
        dest.writeInt(this.idMenu);
        dest.writeString(this.idStr);
        dest.writeByte(this.isShowType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowId ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; any flag byte other than 0
     * counts as true.
     */
    public MarketSelectedBean(Parcel in) {
        this.typeMenu = in.readInt();
        this.idMenu = in.readInt();
        this.idStr = in.readString();
        this.isShowType = in.readByte() != 0;
        this.isShowId = in.readByte() != 0;
    }

    /**
     * Parcelable requires this creator for unmarshalling; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<MarketSelectedBean> CREATOR = new Parcelable.Creator<MarketSelectedBean>() {
        @Override
        public MarketSelectedBean createFromParcel(Parcel source) {
            return new MarketSelectedBean(source);
        }

        @Override
        public MarketSelectedBean[] newArray(int size) {
            return new MarketSelectedBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MarketSelectedBean)) return false;
        MarketSelectedBean that = (MarketSelectedBean) o;
        // Only typeMenu and idStr take part in equality, matching hashCode; idMenu and the show
        // flags are ignored. idStr may be null on either object.
        return this.getTypeMenu() == that.getTypeMenu() && Objects.equals(this.getIdStr(), that.getIdStr());
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so any field added to one must be added to the other.
        return Objects.hash(getTypeMenu(), getIdStr());
    }
}
