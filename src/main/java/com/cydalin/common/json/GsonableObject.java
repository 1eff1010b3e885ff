/*
 * Gives subclasses a factory for a Gson with default settings; each call builds a new instance.
 */
package com.cydalin.common.json;

import com.google.gson.Gson;

/** Base of the beans that are read and written as JSON; createDefaultGson gives the Gson used to write them. */
public class GsonableObject {
    public static Gson createDefaultGson() {
        return new Gson();
    }
}
