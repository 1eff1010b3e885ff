/*
 * Holds the reply that the activity serializes and passes to the page's WSAppInvoke function. It
 * echoes the request's action and session_id back, together with a status code, its message and a
 * result payload.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean;

import java.io.Serializable;

public class JsRespone implements Serializable {

    public String action;
    public int status;
    public String msg;
    public String session_id;
    /**
     * Starts as an empty Object, so result stays non-null unless a setter or constructor passes
     * null.
     */
    public Object result = new Object();

    public String getAction() {
        return action;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getStatus() {
        return status;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JsRespone(){

    }

    /**
     * Leaves status at 0, msg null and result at its empty default.
     */
    public JsRespone(String action, String session_id){
        this.action = action;
        this.session_id = session_id;
    }

    /**
     * The activity's buildResponse builds each of its replies through this constructor.
     */
    public JsRespone(String action, String session_id, int status, String msg, Object result){
        this.status = status;
        this.msg = msg;
        this.session_id = session_id;
        this.action = action;
        this.result = result;
    }
}
