/*
 * Carries one message sent from the web page to the app over the JS bridge, parsed from the page's
 * JSON. The activity reads mode to decide whether to dispatch at all, reads action to pick a
 * handler, and echoes action and session_id back in its reply. The type argument sets how params
 * is read: Object, NpsUrl or OperateInfo, each chosen by the handler through a TypeToken.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

import java.io.Serializable;

public class JsRequest<T> implements Serializable {

    public String mode;

    public String session_id;

    public String action;

    public String version;

    /**
     * Its concrete type is fixed only by the type token given when the request is parsed. The
     * activity parses the same text again with a different token in each handler.
     */
    public T params;

    public String operationName;


    public String getAction() {
        return action;
    }

    public String getMode() {
        return mode;
    }

    public String getOperationName() {
        return operationName;
    }

    public T getParams() {
        return params;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getVersion() {
        return version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "JsReq{" +
                "mode='" + mode + '\'' +
                ", session_id='" + session_id + '\'' +
                ", action='" + action + '\'' +
                ", version='" + version + '\'' +
                ", params=" + params +
                ", operationName='" + operationName + '\'' +
                '}';
    }
}
