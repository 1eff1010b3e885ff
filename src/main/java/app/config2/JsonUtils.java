/*
 * Static Gson wrappers: each call builds a new default Gson to parse JSON into the given Type or
 * serialize an object.
 */
package app.config2;

import java.lang.reflect.Type;

/**
 * json序列化和反序列化
 */
public class JsonUtils {
    public static <T> T fromJson(String json, Type type) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(json, type );
    }

    public static String toJson(Object object) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.toJson(object);
    }
}
