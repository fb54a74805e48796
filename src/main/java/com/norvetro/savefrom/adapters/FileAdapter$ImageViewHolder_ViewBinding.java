/*
 * Attaches an image row's holder to its views and detaches it again: the constructor finds the
 * thumbnail, menu button and location label by id and stores them in the holder, and unbind clears
 * them.
 */
package com.norvetro.savefrom.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.savefrom.R;

public class FileAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private FileAdapter.ImageViewHolder target;

  @UiThread
  public FileAdapter$ImageViewHolder_ViewBinding(FileAdapter.ImageViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class; the quoted text names
    // the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    target.itemMore = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'itemMore'", ImageView.class);
    target.textPatch = Utils.findRequiredViewAsType(source, R.id.item_patch, "field 'textPatch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAdapter.ImageViewHolder target = this.target;
    // target is cleared before the fields are nulled, so only the first unbind succeeds and a
    // repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.itemMore = null;
    target.textPatch = null;
  }
}
