// Stand-in for MultifunctionalImageView (am.widget.multifunctionalimageview), which no repository
// serves: an ImageView that can keep a fixed width:height ratio; only the members the app calls.
package am.widget.multifunctionalimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MultifunctionalImageView extends ImageView {
    private int ratioWidth;
    private int ratioHeight;
    private int scaleTarget;

    public MultifunctionalImageView(Context context) {
        super(context);
    }

    public MultifunctionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultifunctionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fixes the view's width:height ratio (0 for either side turns the ratio off). */
    public void a(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /** 0: the height follows the width; otherwise the width follows the height. */
    public void setScaleTarget(int target) {
        scaleTarget = target;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            return;
        }
        if (scaleTarget == 0) {
            int w = getMeasuredWidth();
            setMeasuredDimension(w, w * ratioHeight / ratioWidth);
        } else {
            int h = getMeasuredHeight();
            setMeasuredDimension(h * ratioWidth / ratioHeight, h);
        }
    }
}
