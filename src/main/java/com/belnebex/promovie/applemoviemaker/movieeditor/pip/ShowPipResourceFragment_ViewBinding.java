/*
 * Butter Knife binding: the constructor finds rv_resource in the source view and assigns it to
 * rvShowResource, failing if it is absent. unbind clears both the field and the held fragment.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.Utils;

public class ShowPipResourceFragment_ViewBinding implements Unbinder {
  public ShowPipResourceFragment fragment;

  public ShowPipResourceFragment_ViewBinding(ShowPipResourceFragment fragment, View source) {
    this.fragment = fragment;

    // Fields
    fragment.rvShowResource = Utils.findRequiredViewAsType(source, R.id.rv_resource, "field 'rvShowResource'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShowPipResourceFragment target = this.fragment;
    // The fragment reference is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.rvShowResource = null;
  }
}
