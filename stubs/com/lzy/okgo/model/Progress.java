// Stand-in for OkGo's Progress record (com.lzy.okgo.model): the state of one download.
package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * Holds one download's state as public fields only, lacking the changeProgress update helper that
 * OkGo's Progress has.
 */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public int status;
    public int priority;
    public transient Object request;
    public transient Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", filePath=" + filePath + "}";
    }
}
