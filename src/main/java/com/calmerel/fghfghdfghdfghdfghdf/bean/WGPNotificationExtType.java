/*
 * A Gson TypeToken for the HashMap<String, Object> type of notification ext data.
 */
package com.calmerel.fghfghdfghdfghdfghdf.bean;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class WGPNotificationExtType extends TypeToken<HashMap<String, Object>> {
}
