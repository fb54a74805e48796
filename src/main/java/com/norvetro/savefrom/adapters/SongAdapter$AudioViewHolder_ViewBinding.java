/*
 * Connects a SongAdapter.AudioViewHolder to the views inside its row layout. The constructor looks
 * up six child views of the given source by id and stores each in the matching holder field, and
 * unbind later nulls those same fields. The binding keeps the holder only until unbind runs, so a
 * second unbind call throws instead of clearing twice.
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

public class SongAdapter$AudioViewHolder_ViewBinding implements Unbinder {
    private SongAdapter.AudioViewHolder target;

    @UiThread
    public SongAdapter$AudioViewHolder_ViewBinding(SongAdapter.AudioViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, using the quoted field description in its message, when
        // the id is absent or the view has another type, so a layout missing any of these ids
        // breaks construction.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
        target.textTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'textTime'", TextView.class);
        target.textAuthor = Utils.findRequiredViewAsType(source, R.id.item_author, "field 'textAuthor'", TextView.class);
        target.itemMore = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'itemMore'", ImageView.class);
        target.itemPatch = Utils.findRequiredViewAsType(source, R.id.item_patch, "field 'itemPatch'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SongAdapter.AudioViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textTitle = null;
        target.textTime = null;
        target.textAuthor = null;
        target.itemMore = null;
        target.itemPatch = null;
    }
}
