/*
 * Plain holder for six colour setting values, kept as doubles.
 */
package app.editor.filter;

public class AdjustValues {
    public double brightness;
    public double contrast;
    public double whiteTemperature;
    public double vignette;
    public double saturation;
    public double vibrance;
}
