/*
 * Mutable pair of public strings, first and second, with plain getters.
 */
package app.ui.testfloat;

public class TrackInfo {
    public String first;
    public String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
