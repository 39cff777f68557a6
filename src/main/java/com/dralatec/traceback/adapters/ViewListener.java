package com.dralatec.traceback.adapters;

import android.view.View;

/**
 * Observer of root views added to and removed from the window hierarchy.
 */
public interface ViewListener {
    void onViewAdded(View view);

    void onViewRemoved(View view);
}
