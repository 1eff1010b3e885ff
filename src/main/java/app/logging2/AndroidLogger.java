/*
 * LogPrinter that sends only error messages to the Android system log through Log.e; warn,
 * verbose, debug, info and flush do nothing. One shared instance comes from the nested holder
 * class, whose static field is set up when the holder is first used.
 */
package app.logging2;

import android.util.Log;

public final class AndroidLogger implements LogPrinter {
    public AndroidLogger() {
    }


    @Override
    public void warn(String tag, String message) {
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
    }


    @Override
    public void flush() {
    }

    public static class AndroidLoggerHolder {
        public static final AndroidLogger instance = new AndroidLogger();

        public static AndroidLogger get() {
            return instance;
        }
    }

    public static AndroidLogger getInstance() {
        return AndroidLoggerHolder.get();
    }

    @Override
    public void debug(String tag, String message) {

    }

    @Override
    public void info(String tag, String message) {

    }

    @Override
    public String toString() {
        return "AndroidLogger";
    }
}
