/*
 * Holds the four survey fields that RateTrackSubmitbean also carries, plus a string value and an
 * addition flag, as plain public fields with accessors.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

public class Lable {
    public String ResearchType;
    public String StarReview;
    public String ResearchModule;
    public String MsgCode;
    public String value;
    public boolean addition;

    public String getMsgCode() {
        return MsgCode;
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

    public String getValue() {
        return value;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }

    public void setMsgCode(String msgCode) {
        // The parameter differs from the capitalised field only in letter case, so the bare
        // assignment sets the field. The setters for the other capitalised fields work the same
        // way.
        MsgCode = msgCode;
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

    public void setValue(String value) {
        this.value = value;
    }

}
