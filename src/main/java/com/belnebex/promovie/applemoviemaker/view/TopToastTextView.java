/*
 * A plain AppCompatTextView subclass with no behaviour of its own. The three constructors only
 * forward to the parent, so the view can be built from code or inflated from layout XML, with or
 * without a default style.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text line at the top of the editor screen (R.id.tvTopToast) that shows short notices. */
public class TopToastTextView extends AppCompatTextView {
    public TopToastTextView(Context context) {
        super(context);
    }

    public TopToastTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TopToastTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
