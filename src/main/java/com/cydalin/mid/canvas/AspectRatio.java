package com.cydalin.mid.canvas;

/**
 * An aspect ratio given as width (w) and height (h), both non-zero.
 */
public class AspectRatio {
    public final int w;
    public final int h;

    /**
     * @param w The width.
     * @param h The height.
     * @throws IllegalArgumentException if the width or the height is zero.
     */
    public AspectRatio(int w, int h) {
        if (w == 0 || h == 0) {
            throw new IllegalArgumentException("w: " + w + ", h:" + h);
        }
        this.w = w;
        this.h = h;
    }

    /**
     * Builds the object from the string representation described in {@link #toString()}.
     *
     * @param string The string to be parsed.
     * @return A newly initialized instance corresponding to the string.
     * @throws IllegalArgumentException if the string is malformed.
     */
    public static AspectRatio parse(String string) {
        if (string == null) {
            throw new NullPointerException("string must not be null");
        }
        // Splits at the first colon, so in "4:3:2" the height part "3:2" fails to parse.
        int index = string.indexOf(':');
        if (index < 0) {
            throw new IllegalArgumentException("string: " + string);
        }

        try {
            // Both sides go through the constructor, so "0:5" is rejected as well as "a:5" or "5".
            return new AspectRatio(Integer.parseInt(string.substring(0, index)),
                    Integer.parseInt(string.substring(index + 1)));
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("string: " + string);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || AspectRatio.class != o.getClass()) {
            return false;
        }

        AspectRatio rhs = (AspectRatio) o;
        // A negative width or height never equals one whose matching side is positive, even when
        // the quotients agree.
        if (w < 0 && rhs.w > 0
                || h < 0 && rhs.h > 0) {
            return false;
        }

        // Ratios are compared as float quotients within 0.0001, so 2:4 equals 1:2 and 16:9 equals
        // 32:18.
        return Math.abs((float) w / h - (float) rhs.w / rhs.h) < 0.0001;
    }

    @Override
    public int hashCode() {
        // Built from the ratio reduced to lowest terms with a positive height, so 1:2 and 2:4 hash
        // alike.
        int g = gcd(w, h);
        int rw = w / g;
        int rh = h / g;
        if (rh < 0) {
            rw = -rw;
            rh = -rh;
        }
        return rw * 31 + rh;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    @Override
    public String toString() {
        return w + ":" + h;
    }
}
