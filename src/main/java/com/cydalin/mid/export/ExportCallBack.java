/*
 * Receives export events: progress values, success with an end time, failure, and status changes
 * coded by the three STATUS constants.
 */
package com.cydalin.mid.export;

public interface ExportCallBack {
    public static final int STATUS_PROGRESS = 0;
    public static final int STATUS_PAUSE=1;
    public static final int STATUS_CANCLE=2;
    public void onSuccess(long endTime);
    public void onProgress(long curProgress);

    public void onStatusChange(int status);
    public void onFail();


}
