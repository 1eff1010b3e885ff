/*
 * Builds its own ViewPager with a row of dots laid over the bottom edge. setData copies the list,
 * installs a fresh BannerAdapter, redraws the dots and restarts the timer. A Runnable on the
 * main-thread Handler turns one page per WHEEL_DELAY and reposts itself while hasWheel is set and
 * there are at least two pages. Every page change, by swipe or by timer, redraws the dots and is
 * reported to the listener.
 */
package com.belnebex.promovie.applemoviemaker.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotion carousel of the home screen: a pager of banners with page dots; with the wheel on it
 * turns to the next page every 3 s. Clicks and page changes go to the listener.
 */
public class CycleView extends FrameLayout {
    public interface CycleViewListener {
        void onItemClick(int position);

        void onSelectItem(int position);

        void onRemoveItem(String removeId);
    }

    public static final long WHEEL_DELAY = 3000L;
    public final ViewPager pager;
    public final LinearLayout dots;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public List<CycleModel> data = new ArrayList<>();
    public CycleViewListener listener;
    public boolean hasWheel;
    /**
     * The Runnable checks hasWheel on every run, so clearing the flag ends the chain at the next
     * tick even if a step is still queued.
     */
    public final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            if (hasWheel && data.size() > 1) {
                // Wraps to the first page after the last one. With 3 pages, item 2 moves to (2 +
                // 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
                handler.postDelayed(this, WHEEL_DELAY);
            }
        }
    };

    public CycleView(Context context) {
        this(context, null);
    }

    public CycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Fires for swipes and for the timer's setCurrentItem alike, so the dots follow either.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                if (listener != null) {
                    listener.onSelectItem(position);
                }
            }
        });
    }

    /** Bottom margin of the page dots, in dp. */
    public void setAlignParentCenter(int marginDp) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        // Converts dp to pixels with the screen density: 10 dp at density 2.0 gives 20 px. This
        // relies on dots still having the FrameLayout params it was added with.
        lp.bottomMargin = (int) (marginDp * getResources().getDisplayMetrics().density);
        dots.setLayoutParams(lp);
    }

    public void setIsHasWheel(boolean hasWheel) {
        this.hasWheel = hasWheel;
        // Clears any pending step first, so repeated calls, such as the one at the end of setData,
        // never leave two timer chains running.
        handler.removeCallbacks(wheel);
        if (hasWheel) {
            handler.postDelayed(wheel, WHEEL_DELAY);
        }
    }

    public void setCycleViewListener(CycleViewListener listener) {
        this.listener = listener;
    }

    public List<CycleModel> getData() {
        return data;
    }

    public void setData(List<CycleModel> models) {
        // Copies the list, so later changes to the caller's list don't change what the adapter
        // counts.
        data = new ArrayList<>(models);
        // A new adapter rebuilds every page from the new list and puts the pager back on page 0,
        // which matches the updateDots(0) call below.
        pager.setAdapter(new BannerAdapter());
        setVisibility(data.isEmpty() ? GONE : VISIBLE);
        updateDots(0);
        // Restarts the timer with the current flag, so the first automatic turn comes a full
        // WHEEL_DELAY after new data.
        setIsHasWheel(hasWheel);
    }

    public void updateDots(int selected) {
        dots.removeAllViews();
        // With zero or one page there is nothing to indicate, so the row is left empty.
        if (data.size() < 2) {
            return;
        }
        // Each dot is 6 dp square with half a dot of margin on each side. At density 3.0 that is
        // an 18 px dot with 9 px margins.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others use alpha 0x80, about half opacity.
            shape.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, lp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queued step so the Handler stops moving the pager once the view leaves the
        // window.
        handler.removeCallbacks(wheel);
    }

    public class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own ImageView, so the object returned by instantiateItem is the
            // view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CycleModel model = data.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Pages without an image url, such as the custom ones, get a flat colour instead of a
            // Glide load.
            if (model.getImageUrl() != null && !model.getImageUrl().isEmpty()) {
                Glide.with(image).load(model.getImageUrl()).into(image);
            } else {
                image.setBackgroundColor(0xFF6A5ACD);
            }
            // The lambda keeps this page's position, which is its index into data.
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
