/*
 * Holds logging settings and wires up printers from a properties file named logger.cfg in the
 * app's files directory. loadConfig writes default properties on first run or reads them
 * otherwise, then chooses the log directory, registers the printers named in log_output_type and
 * stores the tag list. Logger reads logLevel and enabled from this object, and the writer thread
 * calls formatLine and getLogDir. resolveLogDir runs before the printers are enabled so the file
 * writer finds logDir set when it starts.
 */
package app.logging2;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.util2.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * 日志配置
 */
public final class LoggerConfig {

	/**
	 * 记录时间的格式化器
	 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd_HH-mm-ss_SSS", Locale.US);

	/**
	 * 通过格式化器在写入文本时标记级别，格式化时将各级别按如下字符填充
	 */
	public static final String[] levelNames = new String[] { "V", "D", "I", "W", "E" };


	public static boolean isLogPath(String path) {
		return PathUtils.isFileExists(path) || PathUtils.createDir(path);
	}

	public final Context context;

	public final File configFile;

	/**
	 * Lowest level index Logger still dispatches, 0 (verbose) to 4 (error); the constructor sets
	 * 1, so verbose is dropped by default, and 5 or more drops everything.
	 */
	public int logLevel;

	public long maxFileSize;

	public int maxFileCount;

	public boolean enabled;

	public boolean savedInternal;

	public ArrayList<String> tags = new ArrayList<>();

	public String logDir;

	/**
	 * 设置要显示的最低日志级别
	 */
	public LoggerConfig setLogLevel(int level) {
		logLevel = level;
		return this;
	}

	public LoggerConfig enableAndroidPrinter() {
		addPrinter(AndroidLogger.getInstance());
		return this;
	}

	public int getMaxFileCount() {
		return maxFileCount;
	}

	public long getMaxFileSize() {
		return maxFileSize;
	}

	public String getLogDir() {
		return logDir;
	}



	public void loadConfig() {

		boolean exists = configFile.exists();
		if (exists == false) {
			PathUtils.createFile(configFile);
		}

		String outputTypes = "system";
		String tagTypes = "";
		String extraTags = "";
		maxFileSize = 5 * 1024 * 1024;
		maxFileCount = 50;
		savedInternal = true;
		Properties properties = new Properties();
		try {
			if (exists == false) {
				properties.setProperty("log_output_type", "system");
				properties.setProperty("log_tag_type", "");
				properties.setProperty("log_extra_tags", "");
				properties.setProperty("log_file_size",
						String.valueOf(maxFileSize));
				properties.setProperty("log_file_number",
						String.valueOf(maxFileCount));
				properties.setProperty("log_saved_in_internal_storage",
						Boolean.toString(savedInternal));
				properties.store(new FileOutputStream(configFile),
						"");
			} else {
				// Missing keys read as null: a null output type falls back to the system printer,
				// a null tag list leaves tags empty, and a missing log_saved_in_internal_storage
				// counts as false.
				properties.load(new FileInputStream(configFile));
				outputTypes = properties.getProperty("log_output_type");
				tagTypes = properties.getProperty("log_tag_type");
				extraTags = properties.getProperty("log_extra_tags");
				maxFileSize = readFileSize(properties, configFile);
				maxFileCount = readFileNumber(properties, configFile);
				savedInternal = "true".equals(properties
						.getProperty("log_saved_in_internal_storage"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 基于某一些属性的处理

		// 确定日志保存目录
		resolveLogDir();

		// 以”,“为分隔符，对type进行分割，最终得到各种写入方式
		applyOutputTypes(outputTypes);
		// 以”,“为分隔符，对tagType进行分割，最终得到指定tag的日志信息
		parseTags(tagTypes);
		// 以”-“为分隔符，对保留信息进行分割
		if (!TextUtils.isEmpty(extraTags)) {
			List<String> eTags = Arrays.asList(extraTags.split("-"));
		}

	}

	public boolean isEnabled() {
		return enabled;
	}

	public LoggerConfig setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	/**
	 * Splits on commas without trimming, and empty pieces between commas are kept: "a,,b" stores
	 * a, an empty string and b.
	 */
	public final void parseTags(String tagTypes) {
		tags.clear();
		if (tagTypes == null || tagTypes.isEmpty()) {
			return;
		}
		String[] ttags;
		try {
			ttags = tagTypes.split(",");
		} catch (Exception e) {
			ttags = new String[] { "SpLogger" };
		}
		for (String tag : ttags) {
			tags.add(tag);
		}

	}

	public LoggerConfig addPrinter(LogPrinter printer) {
		if (!Logger.hasPrinter(printer)) {
			Logger.addPrinter(printer);
		}
		return this;
	}

	/**
	 * Without WRITE_EXTERNAL_STORAGE the internal files directory is used whatever the properties
	 * say; otherwise the path is external storage, then the package name, then log.
	 */
	public final void resolveLogDir() {
		// 获取指定内容保存的位置
		if (!PermissionUtils.hasPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			savedInternal = true;
		}
		if (savedInternal) {
			logDir = context.getFilesDir().getAbsolutePath()
					+ File.separator + "log";

		} else {
			logDir = Environment.getExternalStorageDirectory()
					+ File.separator + context.getPackageName()
					+ File.separator + "log";
		}
		isLogPath(logDir);
	}

	public LoggerConfig(Context context) {
		logLevel = 1;
		maxFileSize = 5 * 1024 * 1024;
		maxFileCount = 50;
		this.context = context;

		this.configFile = new File(this.context.getFilesDir(), "logger.cfg");
	}

	/**
	 * Each call restarts the shared FileLogger's writer thread, while the hasPrinter check in
	 * addPrinter keeps it registered only once.
	 */
	public LoggerConfig enableFilePrinter() {
		BaseLogger logPrinter = FileLogger.getInstance();
		logPrinter.start();
		addPrinter(logPrinter);
		return this;
	}

	/**
	 * levelNames {"V", "D", "I", "W", "E"};
	 * 级别超出范围时返回 null
	 */
	public String formatLine(int level, String tag, String msg) {
		// Level 5 or more gives null, which FileLogger skips, and a negative level throws from the
		// array lookup. Output shape for level 3 and tag Net: "<timestamp>: W/Net: text" followed
		// by CRLF.
		if (level >= levelNames.length)
			return null;
		// 时间戳 级别 tag 消息内容
		return String.format("%s: %s/%s: %s\r\n", timeFormat.format(new Date()),
				levelNames[level], tag, msg);
	}

	/**
	 * A missing or non-numeric value such as "abc" makes Long.valueOf throw; the default 5 * 1024
	 * * 1024 = 5,242,880 is then put into the properties, the whole set is written back to the
	 * file, and that default is returned.
	 */
	public final long readFileSize(Properties properties, File configFile) {
		long fileSize = 0;
		try {
			fileSize = Long.valueOf(properties.getProperty("log_file_size"));
		} catch (Exception e) {
			e.printStackTrace();
			properties.setProperty("log_file_size",
					String.valueOf(5 * 1024 * 1024));
			try {
				properties.store(new FileOutputStream(configFile), "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			fileSize = 5 * 1024 * 1024;
		}
		return fileSize;
	}

	/**
	 * Tokens match exactly, without trimming: "file,system" enables both printers, while "
	 * system", an empty value (split yields one empty token) or any unknown word enables the file
	 * printer. A null value makes split throw, which falls back to the system printer.
	 */
	public final void applyOutputTypes(String outputTypes) {
		String[] typez;
		try {
			typez = outputTypes.split(",");
			List<String> types = Arrays.asList(outputTypes);
			String msg = "get types=" + types;
		} catch (Exception e) {
			typez = new String[] { "system" };
		}
		for (String type : typez) {

			switch (type) {

				case "file": // 写入日志文件
					enableFilePrinter();
					break;

				case "system": // 打印到Android系统控制台log中
					enableAndroidPrinter();
					break;
				default:
					enableFilePrinter();
					break;
			}
		}
	}

	/**
	 * Same fallback as readFileSize, with a default of 50 for log_file_number.
	 */
	public final int readFileNumber(Properties properties, File configFile) {
		int fileNumber = 0;
		try {
			fileNumber = Integer.valueOf(properties
					.getProperty("log_file_number"));
		} catch (Exception e) {
			e.printStackTrace();
			properties.setProperty("log_file_number", String.valueOf(50));
			try {
				properties.store(new FileOutputStream(configFile), "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			fileNumber = 50;
		}
		return fileNumber;
	}

}
