/*
 * Lets a String field hold either plain text or raw JSON. On reading, a non-string token is turned
 * back into compact JSON text. On writing, text that parses as exactly one complete JSON value is
 * emitted unescaped. So a language map read as {"en":"Hi"} is written back as an object, not as a
 * quoted string.
 */
package com.cydalin.common.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;

/**
 * Keeps a JSON field as text whatever its JSON type: a string stays as it is, any other value
 * (an object such as a language map, a number, an array) becomes its JSON text. Writing puts the
 * text back as JSON when it is JSON, else as a string.
 */
public class StringTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String trimmed = value.trim();
        // The cheap prefix test skips the full parse for ordinary text, and both checks must pass,
        // so text such as "[draft" stays a quoted string.
        if ((trimmed.startsWith("{") || trimmed.startsWith("[")) && isJson(value)) {
            out.jsonValue(value);
        } else {
            out.value(value);
        }
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.STRING) {
            return in.nextString();
        }
        // Consumes the whole value, nested parts included, so the reader is left at the next
        // token; the result is the parsed element written back as compact JSON.
        return JsonParser.parseReader(in).toString();
    }

    /**
     * Reading one element alone would accept a leading value followed by more text; the
     * END_DOCUMENT check, or the caught exception, makes text such as {}x return false.
     */
    private static boolean isJson(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            new Gson().getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
