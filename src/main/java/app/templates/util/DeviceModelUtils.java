/*
 * Rates the running device as level 2 or 1 by matching Build.MODEL against two settable model
 * lists and a stored preference flag, with the exclusion list winning over both.
 */
package app.templates.util;

import android.os.Build;
import android.text.TextUtils;

import app.base.AppContextProvider;
import app.util2.PrefsUtils;

import java.util.Arrays;

public class DeviceModelUtils {
	public static String[] includedModels = {};
	public static String[] excludedModels = {};

	public static void setIncludedModels(String[] models) {
		includedModels = models;
	}

	public static void setExcludedModels(String[] models) {
		excludedModels = models;
	}

	public static int getDeviceLevel() {
		return isHighPerformance() ? 2 : 1;
	}

	public static boolean isHighPerformance() {
		// An excluded model is always level 1, even if it is also in includedModels or flagged as
		// supported.
		return !isExcludedModel() && (isIncludedModel() || isSupportedDevice());
	}

	public static boolean isSupportedDevice() {
		return PrefsUtils.getBoolean("device_supported", false);
	}

	public static boolean isExcludedModel() {
		String mode = Build.MODEL;
		// An empty or null model matches neither list, so only the preference flag decides.
		if (TextUtils.isEmpty(mode)) {
			return false;
		}
		return Arrays.asList(excludedModels).contains(mode);
	}

	public static boolean isIncludedModel() {
		String mode = Build.MODEL;
		if (TextUtils.isEmpty(mode)) {
			return false;
		}
		return Arrays.asList(includedModels).contains(mode);
	}
}
