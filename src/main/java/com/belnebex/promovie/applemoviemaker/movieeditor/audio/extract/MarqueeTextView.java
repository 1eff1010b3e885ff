/*
 * A single-line TextView that scrolls its text as an endless marquee when inflated from XML.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio.extract;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    @Override
    public boolean isFocused() {
        return true;
    }


    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setSelected(true);
        setSingleLine();
        setMarqueeRepeatLimit(Integer.MAX_VALUE);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * This constructor and the three-argument one skip the marquee setup.
     */
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
