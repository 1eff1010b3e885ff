/*
 * Binds the fragment's rv_effect view into rVEffectView, failing at bind time if it is missing or
 * not a RecyclerView, and unbind clears that reference.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.effect;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class EffectFragment_ViewBinding implements Unbinder {
  public EffectFragment target;

  public EffectFragment_ViewBinding(EffectFragment target, View source) {
    this.target = target;

    target.rVEffectView = Utils.findRequiredViewAsType(source, R.id.rv_effect, "field 'rVEffectView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EffectFragment target = this.target;
    // Since target is cleared on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rVEffectView = null;
  }
}
