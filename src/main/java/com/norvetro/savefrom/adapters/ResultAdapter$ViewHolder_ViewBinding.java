/*
 * Attaches a search-result row's holder to its thumbnail, title, duration, author and date views,
 * and unbind nulls them again. The constructor must run on the UI thread, and a subclass that
 * overrides unbind must call super, per @CallSuper.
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

public class ResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ResultAdapter.ViewHolder target;

  @UiThread
  public ResultAdapter$ViewHolder_ViewBinding(ResultAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view that is not the named class, throws during construction; the quoted
    // field name goes into that message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'textTime'", TextView.class);
    target.textAuthor = Utils.findRequiredViewAsType(source, R.id.item_author, "field 'textAuthor'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'textDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes unbind one-shot: a repeat call throws rather than
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textTitle = null;
    target.textTime = null;
    target.textAuthor = null;
    target.textDate = null;
  }
}
