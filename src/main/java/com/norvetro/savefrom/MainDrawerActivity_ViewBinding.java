/*
 * Connects MainDrawerActivity's four view fields to views in its layout. The one-argument
 * constructor searches the window's decor view. Each lookup requires the id to be present with the
 * expected type. unbind nulls the fields once and throws if called a second time.
 */
package com.norvetro.savefrom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvetro.base.slidinguppanel.SlidingUpPanelLayout;

public class MainDrawerActivity_ViewBinding implements Unbinder {
  private MainDrawerActivity target;

  @UiThread
  public MainDrawerActivity_ViewBinding(MainDrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainDrawerActivity_ViewBinding(MainDrawerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.panelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'panelLayout'", SlidingUpPanelLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDrawerActivity target = this.target;
    // Cleared bindings are marked by target being null, so a repeated unbind fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.panelLayout = null;
  }
}
