/*
 * Static entry point that fans each log call out to every registered LogPrinter, flushing each
 * printer after the message. A call is dropped unless init has created a config that has been
 * enabled, and unless the level's index in LoggerConfig.levelNames is at least config.logLevel.
 * Printers arrive through addPrinter, usually from LoggerConfig's enable methods; the
 * copy-on-write list lets calls iterate while another thread registers a printer.
 */
package app.logging2;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自定义日志控制器<br>
 * 将日志分发到各个{@link LogPrinter}，配置见{@link LoggerConfig#loadConfig()}<br/>
 */
public final class Logger {

	/**
	 * 保存所有写入方式即Printer
	 */
	public static final CopyOnWriteArrayList<LogPrinter> printers = new CopyOnWriteArrayList<>();

	public static LoggerConfig config;

	/**
	 * 获取日志配置
	 */
	public static LoggerConfig getConfig() {
		return config;
	}

	/**
	 * 输出日志（error级别）到日志控制器，包含level控制
	 */
	public static void error(String tag, String message) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		// Error has index 4, so only a logLevel of 5 or more silences it; with logLevel 2, info,
		// warn and error pass while verbose and debug return at their own checks.
		if (config.logLevel > 4) {
			return;
		}
		// Error, warn and debug prefix the caller location and "-----"; info and verbose pass the
		// message unchanged.
		message = getCallerLocation() + "-----" + message;
		for (LogPrinter printer : printers) {
			printer.error(tag, message);
			printer.flush();
		}
	}

	/**
	 * 输出日志（info级别）到日志控制器，包含level控制
	 */
	public static void info(String tag, String message) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.logLevel > 2) {
			return;
		}
		for (LogPrinter printer : printers) {
			printer.info(tag, message);
			printer.flush();
		}
	}

	/**
	 * 输出日志（verbose级别）到日志控制器，包含level控制
	 */
	public static void verbose(String tag, String message) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.logLevel > 0) {
			return;
		}
		for (LogPrinter printer : printers) {
			printer.verbose(tag, message);
			printer.flush();
		}
	}

	/**
	 * 输出日志（warn级别）到日志控制器，包含level控制
	 */
	public static void warn(String tag, String message) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.logLevel > 3) {
			return;
		}
		message = getCallerLocation() + "-----" + message;
		for (LogPrinter printer : printers) {
			printer.warn(tag, message);
			printer.flush();
		}
	}

	/**
	 * Creates the config once but neither loads nor enables it; enabled starts false, so nothing
	 * is dispatched until setEnabled(true).
	 */
	public static LoggerConfig init(Context context) {
		if (config == null) {
			config = new LoggerConfig(context);
		}
		return config;
	}

	/**
	 * 输出日志（debug级别）到日志控制器，包含level控制
	 */
	public static void debug(String tag, String message) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.logLevel > 1) {
			return;
		}
		message = getCallerLocation() + "-----" + message;
		for (LogPrinter printer : printers) {
			printer.debug(tag, message);
			printer.flush();
		}
	}

	/**
	 * 增加日志输出平台，例如，工程调试时期可以随时增加第三方调试、日志记录系统
	 * 
	 * @param logPrinter
	 *            日志输出方式{@link LogPrinter}
	 */
	public static synchronized void addPrinter(LogPrinter logPrinter) {
		printers.add(logPrinter);
	}

	public static boolean hasPrinter(LogPrinter printer) {
		return printers.contains(printer);
	}

	/**
	 * Starts true because BaseLogger's class name does not contain "StreamLog"; while true,
	 * getCallerLocation returns an empty prefix.
	 */
	public static boolean callerInfoDisabled = !BaseLogger.class.getName().contains("StreamLog");

	public static String getCallerLocation() {
		if (callerInfoDisabled) {
			return "";
		}

		final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (stackTraceElements == null) {
			return null;
		}

		// Skips native frames, Thread frames such as getStackTrace itself, and every Logger frame
		// including the short-name wrappers, so the first remaining frame is the caller, reported
		// as at(File.java:line).
		for (final StackTraceElement stackTraceElement : stackTraceElements) {
			if (stackTraceElement.isNativeMethod()) {
				continue;
			}

			if (stackTraceElement.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (stackTraceElement.getClassName().equals(Logger.class.getName())) {
				continue;
			}

			return "at(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")";
		}

		return null;
	}

	// short names some callers use
	public static void d(String tag, String message) { debug(tag, message); }
	public static void e(String tag, String message) { error(tag, message); }
	public static void log(String tag, String message) { info(tag, message); }
}
