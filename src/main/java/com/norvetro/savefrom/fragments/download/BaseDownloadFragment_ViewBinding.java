/*
 * Connects BaseDownloadFragment's recyclerView and imageEmpty to views in the inflated layout, and
 * clears them again. The constructor fails if either id is missing or holds the wrong view type.
 * unbind nulls both fields and throws if called a second time.
 */
package com.norvetro.savefrom.fragments.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.savefrom.R;

public class BaseDownloadFragment_ViewBinding implements Unbinder {
  private BaseDownloadFragment target;

  @UiThread
  public BaseDownloadFragment_ViewBinding(BaseDownloadFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageEmpty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.recyclerView = null;
    target.imageEmpty = null;
  }
}
