/*
 * Edit text that can draw an alert-coloured asterisk before the text and, while focused, one
 * action icon at the end. That icon is a visibility toggle for the two password input types it
 * tests, or a clear icon for other non-empty text. The constructor reads two styled booleans and
 * widens the padding to make room for the asterisk and the icon. onDraw places the icon and stores
 * its rectangle in iconBounds. onTouchEvent reuses that rectangle, grown by iconTouchPadding, to
 * switch the input type or clear the text on ACTION_UP.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.belnebex.R;

import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.Objects;

public class LoginEditText extends AppCompatEditText {
	public final int iconSize = ScreenUtils.dp2px(getContext(), 12);
	public final int iconTouchPadding = ScreenUtils.dp2px(getContext(), 14);
	public TextPaint asteriskPaint;
	public int asteriskX;
	public boolean showRequiredMark;
	public boolean clearable;
	public Drawable visibilityOnIcon;
	public Drawable visibilityOffIcon;
	public Drawable clearIcon;
	public Rect iconBounds;
	public int endPadding;

	public LoginEditText(Context context) {
		this(context, null);
	}

	public LoginEditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.editTextStyle);
	}

	public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoginEditText);
		// Missing attributes default to no asterisk and clearable.
		showRequiredMark = ta.getBoolean(1, false);
		clearable = ta.getBoolean(0, true);
		ta.recycle();
		asteriskPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		asteriskPaint.setColor(ColorUtils.getColor(R.color.colorAlert));
		asteriskPaint.setTextSize(getTextSize());
		if (showRequiredMark) {
			asteriskX = getPaddingStart();
			// The asterisk stays at the original start padding, and the text is pushed past it by
			// the asterisk's measured width plus 8 px.
			setPaddingRelative((int) (getPaddingStart() +
					8 + asteriskPaint.measureText("*")), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
		}
		// This is the end padding before the icon strip is added; drawToggleIcon measures from it
		// so the icon sits inside the extra iconSize space.
		endPadding = getPaddingEnd();
		setPaddingRelative(getPaddingStart(), getPaddingTop(),
				getPaddingEnd() + iconSize, getPaddingBottom());
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRequiredMark(canvas);
		drawToggleIcon(canvas);
	}

	public final void drawRequiredMark(Canvas canvas) {
		if (!showRequiredMark) {
			return;
		}
		if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
			// The baseline is half of the height plus the font's full height. With height 100,
			// descent 5 and ascent -15, that gives (100 + 20) / 2 = 60.
			canvas.drawText("*", getMeasuredWidth() - getPaddingStart() + getScrollX(), (getMeasuredHeight() + (asteriskPaint.getFontMetrics().descent - asteriskPaint.getFontMetrics().ascent)) / 2.0F, asteriskPaint);
		} else {
			canvas.drawText("*", asteriskX + getScrollX(), (getMeasuredHeight() + (asteriskPaint.getFontMetrics().descent - asteriskPaint.getFontMetrics().ascent)) / 2.0F, asteriskPaint);
		}
	}

	public final void drawToggleIcon(Canvas canvas) {
		if (!hasFocus()) {
			return;
		}
		int left;
		if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
			// Adding scrollX keeps the icon fixed on screen while the text scrolls sideways,
			// because the canvas is offset by the scroll.
			left = endPadding + getScrollX();
		} else {
			left = getMeasuredWidth() - iconSize - endPadding + getScrollX();
		}
		// For a height of 48 px and a 12 px icon, top is (48 - 12) / 2 = 18.
		int top = (getMeasuredHeight() - iconSize) / 2;
		iconBounds = new Rect(left, top, left + iconSize, top + iconSize);
		// The input type must match exactly, so a password type carrying any extra flag matches
		// neither toggle branch and falls through to the clear-icon case.
		if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			if (visibilityOffIcon == null) {
				loadVisibilityOffIcon();
			}
			visibilityOffIcon.setBounds(iconBounds);
			visibilityOffIcon.draw(canvas);
		} else if (getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
			if (visibilityOnIcon == null) {
				loadVisibilityOnIcon();
			}
			visibilityOnIcon.setBounds(iconBounds);
			visibilityOnIcon.draw(canvas);
		} else if (clearable && !TextUtils.isEmpty(getText())) {
			if (clearIcon == null) {
				loadClearIcon();
			}
			clearIcon.setBounds(iconBounds);
			clearIcon.draw(canvas);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasFocus()) {
			// iconBounds stays null until the icon has been drawn once while focused, and after
			// that it keeps its last rectangle even when no icon is drawn.
			if (iconBounds != null) {
				Rect touchRect = new Rect(iconBounds.left - iconTouchPadding,
						iconBounds.top - iconTouchPadding,
						iconBounds.right + iconTouchPadding,
						iconBounds.bottom + iconTouchPadding);
				if (event.getAction() == MotionEvent.ACTION_UP
						&& touchRect.contains((int) event.getX() + getScrollX(), (int) event.getY())) {
					if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
						setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						setSelection(Objects.requireNonNull(getText()).length());
						// Returning true consumes the up event, so the base class does not handle
						// it.
						return true;
					}
					if (getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
						setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						setSelection(Objects.requireNonNull(getText()).length());
						return true;
					}
					if (clearable && !TextUtils.isEmpty(getText())) {
						setText("");
						return true;
					}
				}
				return super.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Each icon is loaded on its first draw and then reused.
	 */
	public final void loadVisibilityOnIcon() {
		visibilityOnIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_on);
	}

	public final void loadVisibilityOffIcon() {
		visibilityOffIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off);
	}

	public final void loadClearIcon() {
		clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear);
	}
}
