/*
 * Attaches a video row's holder to its five views (thumbnail, title, menu button, duration and
 * location label), and unbind releases them so the holder keeps no view references. Construction
 * must happen on the UI thread, per @UiThread.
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

public class FileAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private FileAdapter.VideoViewHolder target;

  @UiThread
  public FileAdapter$VideoViewHolder_ViewBinding(FileAdapter.VideoViewHolder target, View source) {
    this.target = target;

    // Every view is required: a missing id or a view of another class throws during construction,
    // with the field named in the message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.itemMore = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'itemMore'", ImageView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'textTime'", TextView.class);
    target.textPatch = Utils.findRequiredViewAsType(source, R.id.item_patch, "field 'textPatch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAdapter.VideoViewHolder target = this.target;
    // Guards against a second call: target is nulled first, so later unbind calls throw instead of
    // touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textTitle = null;
    target.itemMore = null;
    target.textTime = null;
    target.textPatch = null;
  }
}
