/*
 * Filters log messages against a fixed threshold, prefixes each one that passes with its caller's
 * class, line and method, and sends it to the installed writer; with no writer, only errors reach
 * logcat.
 */
package app.log

import android.util.Log
import app.listener.LogListener
import app.push.params.LogLevel

object WgpLogger {
    private var writer: LogListener? = null
    private var level: LogLevel = LogLevel.DEBUG

    fun setWriter(_writer: LogListener?) {
        writer = _writer
    }

    fun error(msg: String) {
        log(LogLevel.ERROR, msg)
    }

    fun debug(msg: String) {
        log(LogLevel.DEBUG, msg)
    }

    fun log(logLevel: LogLevel, msg: String) {
        // A message passes when its level number is at most the threshold's; nothing shown
        // reassigns level, so DEBUG stays the threshold.
        if (logLevel.level <= level.level) {
            val msgWithLocation = "${callerLocation()}$msg"
            // With no writer, ERROR messages go to logcat and all others are dropped.
            writer?.log(msgWithLocation) ?: run {
                when (logLevel) {
                    LogLevel.ERROR -> {
                        Log.e("WGPLogger", msgWithLocation)
                    }
                    else -> Unit
                }
            }
        }
    }

    fun callerLocation(): String {
        // Fixed depth into the current stack to reach the logging call site
        val traceElement = Thread.currentThread().stackTrace[5]
        var callerClassName = traceElement.className
        // Keeps the simple name, e.g. app.log.Foo becomes Foo.
        callerClassName = callerClassName.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray().let { if (it.isNotEmpty()) it.last() else callerClassName }
        if (callerClassName.contains("$")) {
            // Drops nested or lambda suffixes, e.g. Foo$bar$1 becomes Foo.
            callerClassName = callerClassName.split(Regex("\\$")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        val methodName = traceElement.methodName
        var lineNumber = traceElement.lineNumber
        if (lineNumber < 0) {
            lineNumber = 0
        }
        // For example "[ (Foo:42)#run ] ".
        return "[ ($callerClassName:$lineNumber)#$methodName ] "
    }
}
