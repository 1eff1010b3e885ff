/*
 * Gives a ViewPager a carousel look. Each page is shrunk and pulled toward the center in
 * proportion to how far its center sits from the pager's center.
 */
package template.preview;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.StorageUtils;

public class CarouselPageTransformer implements ViewPager.PageTransformer {
    public ViewPager pager;
    public int offset;

    public CarouselPageTransformer(Context context) {
        offset = StorageUtils.dpToPx(180);
    }

    @Override
    public void transformPage(View page, float position) {
        // The pager is taken lazily from the first page's parent and then cached, so one
        // transformer instance belongs to a single ViewPager.
        if (pager == null) pager = (ViewPager) page.getParent();
        // 计算当前View到视图中心的距离
        float centerDx = page.getLeft() - pager.getScrollX() + page.getMeasuredWidth() / 2 - pager.getMeasuredWidth() / 2;
        // 计算当前View和pager视图宽度的比例
        float ratio = centerDx * 0.18f / pager.getMeasuredWidth();
        // 设置视图的缩放和平移
        float scale = 1 - Math.abs(ratio);
        // With a 1000px pager and a page 500px right of center, ratio is 0.09, so scale is 0.91
        // and the page shifts left by 0.09 of the 180dp offset. Scale reaches zero only beyond
        // about 5.5 pager widths.
        if (scale > 0) {
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(-offset * ratio);
        }
    }


}
