/*
 * Generic response envelope holding a status code, a message and a typed payload.
 */
package app.http.model;

public final class HttpResult<T> {
    public int code;
    public T data;
    /**
     * Defaults to empty rather than null, so toString and callers see '' when no message is set.
     */
    public String msg = "";

    public final int getCode() {
        return this.code;
    }

    public final T getData() {
        return this.data;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(T data) {
        this.data = data;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For a fresh instance this produces HttpResult(code=0, msg='', data=null).
        sb.append("HttpResult(code=");
        sb.append(this.code);
        sb.append(", msg='");
        sb.append(this.msg);
        sb.append("', data=");
        sb.append(this.data);
        sb.append(")");
        return sb.toString();
    }
}
