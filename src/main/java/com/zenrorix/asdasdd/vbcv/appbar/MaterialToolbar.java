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

import c.h.j.w;

import com.zenrorix.asdasdd.vbcv.R;

import e.g.b.c.w.g_2;
import e.g.b.c.w.h_2;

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
        e.g.b.c.b0.a.a_2.b(context, attrs, defStyleAttr, P),
        attrs,
        defStyleAttr);
    // Ensures the Toolbar background is a shape drawable.
    a(getContext());
  }

  @Override
  public void onAttachedToWindow() {
    // super runs first, so the view is attached before h_2 is called.
    super.onAttachedToWindow();
    h_2.a(this);
  }

  @Override
  public void setElevation(float elevation) {
    // super runs first, so the view holds the new elevation before h_2 is called.
    super.setElevation(elevation);
    h_2.a(this, elevation);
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
    g_2 shapeDrawable = new g_2();
    // A null background becomes transparent. A ColorDrawable keeps its color, so 0xFF2196F3 stays
    // 0xFF2196F3 as the tint.
    ColorStateList backgroundTint =
        ColorStateList.valueOf(background != null ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
    shapeDrawable.a(backgroundTint);
    shapeDrawable.a(context);
    shapeDrawable.b(w.l(this));
    w.a(this, shapeDrawable);
  }
}
