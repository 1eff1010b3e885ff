/*
 * Params of a WS_APP_COLLECT_LOG request. handleCollectLog answers 403 unless act and label are
 * non-empty, and it uses category and act as the tracking category and action. On a ResearchSubmit
 * act, RateTrackSubmitbean.valueOf parses label as a JSON object.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

public class OperateInfo {
    public String category;
    public String act;
    /**
     * Holds JSON as a string, not as a nested object, because valueOf parses it a second time with
     * org.json.
     */
    public String label;
    public int value;
    public boolean addition;

    public String getAct() {
        return act;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "OperateInfo{" +
                "category='" + category + '\'' +
                ", act='" + act + '\'' +
                ", label='" + label + '\'' +
                ", value=" + value +
                ", addition=" + addition +
                '}';
    }
}
