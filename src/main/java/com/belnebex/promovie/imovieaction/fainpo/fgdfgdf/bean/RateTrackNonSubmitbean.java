/*
 * Tracking payload for every collect-log act other than ResearchSubmit. The activity builds it
 * with the empty constructor, sets only UserType, and Gson-serializes it into the event's label.
 * The string fields therefore stay null, and Gson's default leaves them out, giving for example
 * {"UserType":1}.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

import java.io.Serializable;

public class RateTrackNonSubmitbean implements Serializable {
    /**
     * Set by handleCollectLog to 1 when DownloadStateManager reports the app unlocked, otherwise
     * 0.
     */
    public int UserType;
    public String email;
    public String ws_id;
    public String phone;

    public RateTrackNonSubmitbean(){

    }
    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getUserType() {
        return UserType;
    }

    public String getWs_id() {
        return ws_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    @Override
    public String toString() {
        return "RateTrackNonSubmitbean{" +
                "UserType=" + UserType +
                ", email='" + email + '\'' +
                ", ws_id='" + ws_id + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    public RateTrackNonSubmitbean(int userType, String email, String ws_id, String phone) {
        UserType = userType;
        this.email = email;
        this.ws_id = ws_id;
        this.phone = phone;
    }
}
