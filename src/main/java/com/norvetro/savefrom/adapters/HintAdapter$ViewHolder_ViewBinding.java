/*
 * Sets the textTitle field of HintAdapter.ViewHolder from the row's item_title view and clears it
 * in unbind. A missing item_title, or one that is not a TextView, makes construction throw, and a
 * second unbind throws because target is already null.
 */
package com.norvetro.savefrom.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.savefrom.R;

public class HintAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HintAdapter.ViewHolder target;

  @UiThread
  public HintAdapter$ViewHolder_ViewBinding(HintAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HintAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
  }
}
