package com.norvetro.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills the player's three views by id; each lookup throws if the id is missing or has another
 * type. It also serves subclasses that have no binding of their own.
 */
public class VideoNativeActivity_ViewBinding implements Unbinder {
  private VideoNativeActivity target;

  @UiThread
  public VideoNativeActivity_ViewBinding(VideoNativeActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.buttonPlay = Utils.findRequiredViewAsType(source, R.id.play_pause, "field 'buttonPlay'", Button.class);
    target.buttonShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'buttonShare'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNativeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.buttonPlay = null;
    target.buttonShare = null;
  }
}
