/*
 * Maps canvas measurements and format codes to scale factors and pixel sizes.
 * getProportionByCanvasSize returns codes 1 to 7, the same range that calculateByProportion
 * switches on. calculateByProportion turns a code into a pair of factors. getCanvasPro builds a
 * pixel size for one of the CANVAS_FORMAT constants from two dp base lengths converted through
 * SizeUtils.dpToPx. The methods keep no state between calls.
 */
package com.cydalin.mid.utils;

import com.cydalin.mid.base.Size;

import java.util.Vector;

public class EnlargeNumberCalculateHelper {
    public static String TAG = "EnlargeNumberCalculateHelper";
    public static final int CANVAS_FORMAT_FREE = 5003;
    public static final int CANVAS_FORMAT_11 = 5004;
    public static final int CANVAS_FORMAT_45 = 5005;
    public static final int CANVAS_FORMAT_169 = 5006;
    public static final int CANVAS_FORMAT_916 = 5007;
    public static final int CANVAS_FORMAT_55 = 5008;
    public static final int CANVAS_FORMAT_54 = 5009;

    /**
     * Returns a two-element vector whose first entry is 1.0 in every branch; only the second
     * depends on the code. For example, code 2 gives 4.0/3 ≈ 1.333 and code 7 gives 256.0/81 ≈
     * 3.16. Codes outside 2 to 7 fall to the default and give 1.0 for both entries. That includes
     * the 1 that getProportionByCanvasSize returns for unknown lengths.
     */
    public static Vector<Double> calculateByProportion(int proportion) {
        String message = "calculateByProportion: proportion " + proportion;
        Vector<Double> result = new Vector<>(2);
        switch (proportion) {
            case 2: {
                result.add(0, 1.0);
                result.add(1, 4.0 / 3);
                break;
            }
            case 3: {
                result.add(0, 1.0);
                result.add(1, 32.0 / 27);
                break;
            }
            case 4: {
                result.add(0, 1.0);
                result.add(1, 64.0 / 27);
                break;
            }
            case 6: {
                result.add(0, 1.0);
                result.add(1, 16.0 / 9);
                break;
            }
            case 7: {
                result.add(0, 1.0);
                result.add(1, 256.0 / 81);
                break;
            }
            case 5: {
                result.add(0, 1.0);
                result.add(1, 24.0 / 9);
                break;
            }
            default:
                result.add(0, 1.0);
                result.add(1, 1.0);
                break;
        }
        return result;
    }

    /**
     * Only the exact lengths listed map to a code. Any other value, such as 1079 or 0, returns 1,
     * which calculateByProportion handles through its default branch.
     */
    public static int getProportionByCanvasSize(int length) {
        switch (length) {
            case 1080:
                return 3;
            case 960:
                return 2;
            case 720:
                return 6;
            case 540:
                return 4;
            case 480:
                return 5;
            case 405:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * Builds a size 210 dp wide and 322 dp tall, converted to pixels; at a density of 2.0 that is
     * 420 by 644.
     */
    public static Size getCanvasSizeByProportion(int proportion) {
        Size canvasSize = new Size();
        int defaultHeight = SizeUtils.dpToPx(322);
        int defaultWidth = SizeUtils.dpToPx(210);
        canvasSize.mWidth = defaultWidth;
        canvasSize.mHeight = defaultHeight;
        return canvasSize;
    }

    /**
     * Starts from 322 dp and 375 dp in pixels and derives the other side with a fixed ratio,
     * truncating toward zero. At density 1.0, CANVAS_FORMAT_54 gives 375 wide and
     * (int)(375*0.8)=300 high. CANVAS_FORMAT_916 gives 322 high and (int)(322*0.5625)=181 wide. An
     * unrecognised code leaves both sides at 1.
     */
    public static Size getCanvasPro(int proportion) {
        int defaultHeight = SizeUtils.dpToPx(375);
        int defaultWidth = SizeUtils.dpToPx(322);
        int canvasWidth = 1, canvasHeight = 1;
        switch (proportion) {
            case CANVAS_FORMAT_54:
                canvasWidth = defaultHeight;
                canvasHeight = (int) (canvasWidth * 0.8);
                break;
            case CANVAS_FORMAT_55:
                canvasWidth = defaultWidth;
                canvasHeight = defaultWidth;
                break;
            case CANVAS_FORMAT_45:
                canvasHeight = defaultWidth;
                canvasWidth = (int) (canvasHeight * 0.8);
                break;
            case CANVAS_FORMAT_169:
                canvasWidth = defaultHeight;
                canvasHeight = (int) (canvasWidth * 0.5625);
                break;
            case CANVAS_FORMAT_916:
                canvasHeight = defaultWidth;
                canvasWidth = (int) (canvasHeight * 0.5625);
                break;
            case CANVAS_FORMAT_FREE:
                canvasWidth = defaultHeight;
                canvasHeight = defaultWidth;
                break;
            case CANVAS_FORMAT_11:
                canvasWidth = defaultWidth;
                canvasHeight = defaultWidth;
                break;
            default:
                break;
        }
        return new Size(canvasWidth, canvasHeight);
    }
}
