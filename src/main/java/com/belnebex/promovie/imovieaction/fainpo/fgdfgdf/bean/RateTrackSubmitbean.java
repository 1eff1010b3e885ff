/*
 * Tracking payload for a ResearchSubmit collect-log act. valueOf turns the request's label JSON
 * into the three survey fields; the activity then adds UserType and serializes the bean with Gson
 * into the tracking event's label. The contact fields email, ws_id and phone are set only through
 * the eight-argument constructor or the setters. On the valueOf path they stay null and are left
 * out of the Gson output.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RateTrackSubmitbean implements Serializable {
    public String ResearchType;
    public String StarReview;
    public String ResearchModule;
    public String MsgCode;
    public int UserType;
    public String email;
    public String ws_id;
    public String phone;

    /**
     * Returns null when the request or its params is null. label must be JSON object text with the
     * keys ResearchType, StarReview and MsgCode. A missing key or malformed text raises
     * JSONException, which is printed and also yields null. For example,
     * {"ResearchType":"R","StarReview":"4","MsgCode":"c"} gives a bean holding R, 4, an empty
     * ResearchModule and c.
     */
    public static RateTrackSubmitbean valueOf(JsRequest<OperateInfo> req) {
        if (req == null || req.getParams() == null) {
            return null;
        }

        try {
            String label = req.getParams().getLabel();
            JSONObject labelObj = new JSONObject(label);
            // ResearchModule is never taken from the label; it is set to the empty string here.
            return new RateTrackSubmitbean(
                    labelObj.getString("ResearchType"),
                    labelObj.getString("StarReview"),
                    "",
                    labelObj.getString("MsgCode")
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public RateTrackSubmitbean() {

    }

    public RateTrackSubmitbean(String researchType, String starReview, String researchModule, String msgCode) {
        ResearchType = researchType;
        StarReview = starReview;
        ResearchModule = researchModule;
        MsgCode = msgCode;
    }

    /**
     * Sets every field, including UserType and the contact fields that valueOf leaves unset.
     */
    public RateTrackSubmitbean(String researchType, String starReview, String researchModule, String msgCode, int userType, String email, String ws_id, String phone) {
        ResearchType = researchType;
        StarReview = starReview;
        ResearchModule = researchModule;
        MsgCode = msgCode;
        UserType = userType;
        this.email = email;
        this.ws_id = ws_id;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getMsgCode() {
        return MsgCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getResearchModule() {
        return ResearchModule;
    }

    public String getResearchType() {
        return ResearchType;
    }

    public String getStarReview() {
        return StarReview;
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

    public void setMsgCode(String msgCode) {
        MsgCode = msgCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setResearchModule(String researchModule) {
        ResearchModule = researchModule;
    }

    public void setResearchType(String researchType) {
        ResearchType = researchType;
    }

    public void setStarReview(String starReview) {
        StarReview = starReview;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    @Override
    public String toString() {
        return "RateTrackSubmitbean{" +
                "ResearchType='" + ResearchType + '\'' +
                ", StarReview='" + StarReview + '\'' +
                ", ResearchModule='" + ResearchModule + '\'' +
                ", MsgCode='" + MsgCode + '\'' +
                ", UserType=" + UserType +
                ", email='" + email + '\'' +
                ", ws_id='" + ws_id + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
