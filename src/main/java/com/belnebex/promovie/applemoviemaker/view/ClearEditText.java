/*
 * Edit text that shows a clear icon in the right compound-drawable slot while it has focus and
 * holds text, and empties the text when that area is tapped. The icon is whatever drawable the
 * layout set on the right, or a default, and its size comes from a styled attribute. Focus changes
 * and text changes both go through setClearIconVisible, which swaps only the right slot and keeps
 * the other three drawables.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.belnebex.R;

import app.util2.ScreenUtils;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
	public Drawable clearIcon;
	public boolean focused;


	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs);
	}

	public final void initAttributes(AttributeSet attrs) {
		// Index 2 of getCompoundDrawables is the right slot.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear);
		}

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ClearEditText);
		// When the attribute is absent, the size falls back to 32 dp.
		int clearIconSize = a.getDimensionPixelSize(0, ScreenUtils.dp2px(getContext(), 32));
		a.recycle();

		// setCompoundDrawables uses the drawable's own bounds, so they must be set before the icon
		// is first shown.
		clearIcon.setBounds(0, 0, clearIconSize, clearIconSize);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit zone is the strip between the text area's right edge and the right
				// padding edge, and vertical position is not checked. The tap clears the text and
				// still passes to super, so normal touch handling runs as well.
				boolean touch = event.getX() > (getWidth() - getTotalPaddingRight()) &&
						(event.getX() < ((getWidth() - getPaddingRight())));
				if (touch) {
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(!TextUtils.isEmpty(getText()));
		} else {
			setClearIconVisible(false);
		}
	}

	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Without focus the icon stays hidden, even when text is set from code.
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
