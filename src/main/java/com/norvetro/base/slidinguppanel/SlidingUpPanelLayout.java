package com.norvetro.base.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding music panel: the sothree panel under this library's name.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
