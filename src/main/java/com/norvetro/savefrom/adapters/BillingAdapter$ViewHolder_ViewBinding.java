/*
 * Sets the three text fields of BillingAdapter.ViewHolder from a row view, and clears them in
 * unbind, which may run only once.
 */
package com.norvetro.savefrom.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.savefrom.R;

public class BillingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillingAdapter.ViewHolder target;

  @UiThread
  public BillingAdapter$ViewHolder_ViewBinding(BillingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Field names differ from the ids: textPrice comes from item_price, textTitle from item_title
    // and textDesk from item_subs. Each view must exist and be a TextView, or construction throws.
    target.textPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'textPrice'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.textDesk = Utils.findRequiredViewAsType(source, R.id.item_subs, "field 'textDesk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails on the check above instead of
    // running again.
    this.target = null;

    target.textPrice = null;
    target.textTitle = null;
    target.textDesk = null;
  }
}
