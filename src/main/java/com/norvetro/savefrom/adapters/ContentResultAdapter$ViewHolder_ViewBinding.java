/*
 * Points the fields of ContentResultAdapter.ViewHolder at the row's type, status and title texts
 * and at its button container, and unbind drops all four.
 */
package com.norvetro.savefrom.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.savefrom.R;

public class ContentResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContentResultAdapter.ViewHolder target;

  @UiThread
  public ContentResultAdapter$ViewHolder_ViewBinding(ContentResultAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has another type, so
    // item_content_result must hold three TextViews and a LinearLayout under these ids.
    target.textType = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'textType'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'textStatus'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    // layoutButtons is the container to which the adapter adds one Button per file.
    target.layoutButtons = Utils.findRequiredViewAsType(source, R.id.item_buttons, "field 'layoutButtons'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentResultAdapter.ViewHolder target = this.target;
    // Guards against a second unbind: the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textType = null;
    target.textStatus = null;
    target.textTitle = null;
    target.layoutButtons = null;
  }
}
