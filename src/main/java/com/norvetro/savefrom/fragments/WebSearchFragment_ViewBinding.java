/*
 * ButterKnife binding for WebSearchFragment: the constructor finds the query box, the result list
 * and the empty-state text in the inflated layout and writes them into the fragment's fields.
 * unbind() sets those fields back to null.
 */
package com.norvetro.savefrom.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.savefrom.R;

public class WebSearchFragment_ViewBinding implements Unbinder {
  private WebSearchFragment target;

  @UiThread
  public WebSearchFragment_ViewBinding(WebSearchFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another class, and the message names
    // the field.
    target.editQuery = Utils.findRequiredViewAsType(source, R.id.edit_query, "field 'editQuery'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'textEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind() throw.
    this.target = null;

    target.editQuery = null;
    target.recyclerView = null;
    target.textEmpty = null;
  }
}
