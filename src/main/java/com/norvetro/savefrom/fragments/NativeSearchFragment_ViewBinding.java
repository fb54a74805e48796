/*
 * Binds five views of NativeSearchFragment from its inflated layout and clears them again in
 * unbind(). The constructor assigns each field straight into the fragment, so the fragment must
 * have those fields visible in this package, with matching types.
 */
package com.norvetro.savefrom.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.savefrom.R;

public class NativeSearchFragment_ViewBinding implements Unbinder {
  private NativeSearchFragment target;

  @UiThread
  public NativeSearchFragment_ViewBinding(NativeSearchFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or its view is not of the stated
    // class; the quoted field name appears in that error.
    target.recyclerHint = Utils.findRequiredViewAsType(source, R.id.recycler_hint, "field 'recyclerHint'", RecyclerView.class);
    target.textClip = Utils.findRequiredViewAsType(source, R.id.item_text_clip, "field 'textClip'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", FrameLayout.class);
    target.layoutWeb = Utils.findRequiredViewAsType(source, R.id.inflate_web, "field 'layoutWeb'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind() throws instead of running
    // twice.
    this.target = null;

    target.recyclerHint = null;
    target.textClip = null;
    target.recyclerView = null;
    target.layoutEmpty = null;
    target.layoutWeb = null;
  }
}
