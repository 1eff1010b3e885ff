package com.zenrorix.asdasdd.vbcv.appbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import androidx.core.view.ViewCompat;

import com.google.android.material.R;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeUtils;

/** Toolbar with Material design support. */
public class MaterialToolbar extends Toolbar {

  /**
   * Default style applied when neither attributes nor the theme supply one.
   */
  public static final int P = R.style.Widget_MaterialComponents_Toolbar;

  public MaterialToolbar(@NonNull Context context) {
    this(context, null);
  }

  public MaterialToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, R.attr.toolbarStyle);
  }

  public MaterialToolbar(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(
        com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, P),
        attrs,
        defStyleAttr);
    // Ensures the Toolbar background is a shape drawable.
    a(getContext());
  }

  @Override
  public void onAttachedToWindow() {
    // super runs first, so the view is attached before MaterialShapeUtils is called.
    super.onAttachedToWindow();
    MaterialShapeUtils.setParentAbsoluteElevation(this);
  }

  @Override
  public void setElevation(float elevation) {
    // super runs first, so the view holds the new elevation before MaterialShapeUtils is called.
    super.setElevation(elevation);
    MaterialShapeUtils.setElevation(this, elevation);
  }

  /**
   * If the background is missing or a ColorDrawable, create a shape drawable with the same color
   * and apply it to this toolbar. Otherwise, do nothing.
   */
  public final void a(@NonNull Context context) {
    // Called from the constructor after super has applied attributes, so it sees the background
    // set by XML or style.
    Drawable background = getBackground();
    // If the user has set a background that isn't a ColorDrawable, don't override it.
    if (background != null && !(background instanceof ColorDrawable)) {
      return;
    }
    MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable();
    // A null background becomes transparent. A ColorDrawable keeps its color, so 0xFF2196F3 stays
    // 0xFF2196F3 as the tint.
    ColorStateList backgroundTint =
        ColorStateList.valueOf(background != null ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
    shapeDrawable.setFillColor(backgroundTint);
    shapeDrawable.initializeElevationOverlay(context);
    shapeDrawable.setElevation(ViewCompat.getElevation(this));
    ViewCompat.setBackground(this, shapeDrawable);
  }
}
