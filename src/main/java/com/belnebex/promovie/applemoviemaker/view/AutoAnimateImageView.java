/*
 * Starts an animatable drawable on the view's first draw and keeps that pending flag across
 * instance-state save and restore. onDraw clears the flag before anything else, so start() runs at
 * most once per pending flag, not on every frame. The save path wraps the parent state in
 * SavedState along with the flag, and the restore path unwraps it. A restored view therefore
 * auto-starts again only if the flag was still true when it was saved.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.customview.view.AbsSavedState;

public class AutoAnimateImageView extends AppCompatImageView {
	public boolean animationPending = true;

	public AutoAnimateImageView(Context context) {
		super(context);
	}

	public AutoAnimateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAnimateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The flag is cleared even when there is no drawable or it is not Animatable, so a
		// drawable set later is not started by itself.
		if (animationPending) {
			animationPending = false;
			Drawable drawable = getDrawable();
			if (drawable instanceof Animatable) {
				((Animatable) drawable).start();
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A state not built by onSaveInstanceState here goes straight to the parent, and the flag
		// stays as it is.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		animationPending = SavedState.getAnimationPending(savedState);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		SavedState.setAnimationPending(savedState, animationPending);
		return savedState;
	}

	public static class SavedState extends AbsSavedState {
		@SuppressWarnings("WeakerAccess")
		public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}

			@Override
			public SavedState createFromParcel(Parcel in, ClassLoader loader) {
				return new SavedState(in, loader);
			}

			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
		};

		public boolean animationPending;

		public SavedState(Parcel in) {
			this(in, null);
		}

		public SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			// The read order must match writeToParcel: the parent's data comes first, then the
			// flag as an int, where any nonzero value means true.
			animationPending = in.readInt() != 0;
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public static boolean getAnimationPending(SavedState ss) {
			return ss.animationPending;
		}

		public static boolean setAnimationPending(SavedState ss, boolean animationPending) {
			return ss.animationPending = animationPending;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(animationPending ? 1 : 0);
		}
	}
}
