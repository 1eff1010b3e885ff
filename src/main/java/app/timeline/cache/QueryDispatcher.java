/*
 * Wraps a TimelineCacheHandler on the given looper. Listener changes go straight to the handler,
 * while queries, clean and cancel become messages, so that work runs on the looper thread in the
 * order sent.
 */
package app.timeline.cache;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.logging2.Logger;

import java.util.ArrayList;

public class QueryDispatcher {
    public TimelineCacheHandler handler;

    public QueryDispatcher(Looper looper) {
        handler = new TimelineCacheHandler(looper);
    }

    /**
     * Called directly, not through the message queue, so this runs on the caller's thread.
     */
    public void addListener(FrameListener listener) {
        handler.addListener(listener);
    }

    public void removeListener(FrameListener removeListener) {
        handler.removeListener(removeListener);
    }

    /**
     * Packs the arguments into a Bundle keyed by parameter name, with queryList stored as
     * Serializable, under MSG_START_GET.
     */
    public void requestQuery(int clipMid, int minLength, String sourcePath, ArrayList<Long> queryList, long querySpace, long coverFrameUs) {
        Message message = Message.obtain();
        message.what = TimelineCacheHandler.MSG_START_GET;
        Bundle bundle = new Bundle();
        bundle.putInt("clipMid", clipMid);
        bundle.putInt("minLength", minLength);
        bundle.putString("sourcePath", sourcePath);
        bundle.putSerializable("queryList", queryList);
        bundle.putLong("querySpace", querySpace);
        bundle.putLong("coverFrameUs", coverFrameUs);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void clean() {
        Logger.debug("timelinecache", "clean");
        handler.sendEmptyMessage(TimelineCacheHandler.MSG_CLEAN);
    }

    public void cancelQuery() {
        Logger.debug("timelinecache", "clean");
        handler.sendEmptyMessage(TimelineCacheHandler.MSG_CANCEL_QUERY);
    }
}
