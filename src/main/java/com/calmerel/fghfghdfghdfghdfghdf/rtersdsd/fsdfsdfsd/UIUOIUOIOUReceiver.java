/*
 * Adds nothing to JPushMessageReceiver, so every callback keeps the library's default behaviour.
 */
package com.calmerel.fghfghdfghdfghdfghdf.rtersdsd.fsdfsdfsd;

import cn.jpush.android.service.JPushMessageReceiver;

public final class UIUOIUOIOUReceiver extends JPushMessageReceiver {
}
