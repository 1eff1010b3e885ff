/*
 * An immutable pair of strings; nothing here checks the type against known networks.
 */
package com.b;

/**
 * One ad of a placement: network type ("admob", "fb", else ironSource) and unit id.
 */
public class InfoAds {
    private final String type;
    private final String id;

    public InfoAds(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
