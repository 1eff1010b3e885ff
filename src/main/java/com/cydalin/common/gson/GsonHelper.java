/*
 * Wraps one shared Gson instance. It writes any object as JSON and reads JSON into either a plain
 * class or a generic Type, turning every parse failure into null instead of an exception.
 */
package com.cydalin.common.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson. Reading text that is null or not valid JSON for the type gives null.
 */
public final class GsonHelper {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return json == null ? null : GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Taking a reflective Type keeps the element types of generic targets, such as a parameterized
     * list; otherwise this behaves like the Class overload.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return json == null ? null : GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
