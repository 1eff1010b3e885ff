/*
 * A plain holder in which everything is fixed at construction except count.
 */
package com.b;

/**
 * An interstitial placement from the remote config: its name, frequency cap (first, next), its ad
 * and how many times it was asked for.
 */
public class AdObject {
    private final String param;
    private final String first;
    private final String next;
    private final InfoAds infoAds;
    /**
     * Only setCount changes this after construction. first and next are kept as strings, so any
     * comparison with count must parse them first.
     */
    private int count;

    public AdObject(String param, String first, String next, InfoAds infoAds, int count) {
        this.param = param;
        this.first = first;
        this.next = next;
        this.infoAds = infoAds;
        this.count = count;
    }

    public String getParam() {
        return param;
    }

    public String getFirst() {
        return first;
    }

    public String getNext() {
        return next;
    }

    public InfoAds getInfoAds() {
        return infoAds;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
