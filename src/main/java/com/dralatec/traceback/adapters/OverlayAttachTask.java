/*
 * Task posted to the main looper that adds an overlay layout to a view group, filling it in both
 * directions, and then registers a layout-change listener on that group.
 */
package com.dralatec.traceback.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dralatec.traceback.SafeRunnable;

final class OverlayAttachTask extends SafeRunnable {
    private TouchTracker owner;
    private ViewGroup group;

    private RelativeLayout layout;
    private View.OnLayoutChangeListener listener;

    OverlayAttachTask(TouchTracker owner, ViewGroup group, RelativeLayout layout,
                      View.OnLayoutChangeListener listener) {
        this.owner = owner;
        this.group = group;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // Runs on the main thread because it changes the view hierarchy.
        group.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        // Removing before adding leaves the group with this listener registered once, whether or
        // not it was registered before.
        group.removeOnLayoutChangeListener(listener);
        group.addOnLayoutChangeListener(listener);
    }
}
