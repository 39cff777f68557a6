/*
 * Singleton that, after startTracking, subscribes to ViewTracker and gives each newly reported
 * view group a TouchOverlay. Those overlays report touches back through setLastTouch and
 * notifyListeners. For views whose context is an Activity, the overlay goes on a group found by
 * walking up from the content view, not on the reported root itself. Overlays are kept in a weak
 * map, and the overlay is added to the hierarchy later by a task on the main looper.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks the last touch event
 *
 * An overlay layout is attached to each added root view; touches intercepted by it
 * are stored as the last touch.
 */
public final class TouchTracker {

    private static TouchTracker instance;

    /**
     * Walked by notifyListeners under the instance lock.
     */
    private Set<KeevaStore.JsonListener> listeners = new HashSet<KeevaStore.JsonListener>();
    /**
     * Keys are the overlays and values are placeholders; the weak keys let an overlay drop out
     * once nothing else holds it. attachOverlay writes the map under the owner's lock.
     */
    Map<RelativeLayout, Object> overlays = new WeakHashMap<RelativeLayout, Object>();

    /**
     * Every field is -1 until the first touch is recorded.
     */
    private AdapterIds lastTouch = new AdapterIds(-1, -1, -1L, -1L);
    /**
     * Non-null once startTracking has run, which makes later startTracking calls do nothing.
     */
    private ViewListener listener;

    /**
     * Gates only the debug log in notifyListeners; it is false until setEnabled(true).
     */
    private boolean enabled;

    private TouchTracker() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls get the same
     * tracker.
     */
    public static synchronized TouchTracker getInstance() {
        counterP = (counterF + 33) % 128;
        if (counterP % 2 == 0) {
            int failure = 14 / 0;
        }
        if (instance == null)
            instance = new TouchTracker();

        TouchTracker touchTracker = instance;
        counterF = (counterP + 71) % 128;
        if (counterF % 2 != 0) {
            int failure = 27 / 0;
        }
        return touchTracker;
    }

    public synchronized void startTracking() {
        counterF = (counterP + 125) % 128;
        if (listener == null) {
            final TouchTracker tracker = this;

            listener = new ViewListener() {
                @Override
                public void onViewAdded(View view) {
                    // Only a ViewGroup can hold an overlay, so other views are ignored.
                    if (view instanceof ViewGroup) {
                        ViewGroup root = (ViewGroup) view;

                        // If the Activity has no content view, findAttachRoot gets null and
                        // returns the reported root.
                        if (root.getContext() instanceof Activity) {
                            root = TouchTracker.findAttachRoot(root,
                                    (ViewGroup) ((Activity) root.getContext()).findViewById(android.R.id.content));
                        }
                        TouchTracker.attachOverlay(tracker, root, TouchTracker.createLayoutListener(tracker, root));
                    }
                }

                @Override
                public void onViewRemoved(View view) {
                }
            };

            // ViewTracker also replays views it already knows to a new listener, so roots that
            // existed before tracking started get overlays too.
            ViewTracker.getInstance().addListener(listener);

            counterF = (counterP + 31) % 128;
        }
    }

    /**
     * Returns the record from the latest intercepted touch, or the all -1 record if there has been
     * none.
     */
    public synchronized AdapterIds getLastTouch() {
        counterF = (counterP + 5) % 128;
        AdapterIds ids = lastTouch;

        counterP = (counterF + 5) % 128;
        return ids;
    }

    synchronized void setLastTouch(AdapterIds lastTouch) {
        counterP = (counterF + 25) % 128;
        this.lastTouch = lastTouch;
        if (counterP % 2 == 0) {
            ((TouchTracker) null).hashCode();
        }
        counterP = (counterF + 107) % 128;
    }

    public void setEnabled(boolean enabled) {
        counterP = (counterF + 21) % 128;
        this.enabled = enabled;
        counterP = (counterF + 95) % 128;
        if (counterP % 2 == 0) {
            int failure = 27 / 0;
        }
    }

    synchronized void notifyListeners(AdapterIds ids) {
        counterF = (counterP + 83) % 128;
        if (counterF % 2 != 0) {
            ((TouchTracker) null).hashCode();
        }
        if (enabled) {
            // The debug line carries both ids of the touch.
            TracebackLogger.logDebugQuiet(decodeString(0, '\u8091', 26).intern(),
                    decodeString(26, '\ud3d1', 19).intern() + ids.getPrimaryId() + decodeString(45, '\0', 2).intern() + ids.getSecondaryId() +
                            decodeString(47, '\ufe19', 1).intern());
        }

        Iterator<KeevaStore.JsonListener> iterator = listeners.iterator();

            while (iterator.hasNext()) {
                counterP = (counterF + 115) % 128;
                iterator.next();
            }

    }

    /**
     * Returns true only when the group has at least one child and every child is a TextView. An
     * empty group, or any exception while reading the children, gives false. attachOverlay skips
     * groups for which this returns true.
     */
    private static boolean isTextOnly(ViewGroup root)
    {
            try {
                if (root.getChildCount() == 0) return false;
                for (int index = 0; index < root.getChildCount(); index++) {
                    if (!(root.getChildAt(index) instanceof TextView)) {
                        return false;
                    }
                    counterP = (counterF + 81) % 128;
                }
            }
            catch (Throwable throwable) {
                TracebackLogger.logErrorChecked(decodeString(0, '\u8091', 26).intern(), decodeString(48, '\u1787', 51).intern(), throwable);
                return false;
            }

        counterP = (counterF + 11) % 128;

        return true;
    }

    // Walks up from buildingRoot until reaching the child of eventRoot.
    static ViewGroup findAttachRoot(ViewGroup eventRoot, ViewGroup buildingRoot) {
        // Climbs the parents of buildingRoot while keeping the level below in previousRoot. If the
        // first parent is eventRoot, it returns buildingRoot. If eventRoot is reached later, it
        // returns previousRoot, the node two levels below eventRoot. For example, with eventRoot E
        // > A > D > C and C as the start, the climb goes C, D, A, and since A's parent is E it
        // returns D. If the chain ends before eventRoot, at a non-ViewGroup parent, it returns the
        // highest group reached; a null start returns eventRoot.
        if (buildingRoot != null)
        {
            ViewGroup previousRoot = buildingRoot;
            while (true)
            {
                if (buildingRoot != null)
                {
                    ViewParent parent = buildingRoot.getParent();
                    if (parent == eventRoot)
                    {
                        counterF = (counterP + 9) % 128;
                        if (counterF % 2 != 0) {
                            Object[] arrayOfObject = null;
                            int i = arrayOfObject.length;
                        }
                        if (previousRoot != buildingRoot) {
                            return previousRoot;
                        }
                    }
                    else if (parent instanceof ViewGroup)
                    {
                        counterP = (counterF + 89) % 128;
                        ViewGroup parentRoot = (ViewGroup) parent;
                        previousRoot = buildingRoot;
                        buildingRoot = parentRoot;
                        continue;
                    }
                }
                counterP = (counterF + 115) % 128;
                if (counterP % 2 == 0) {
                    Object[] arrayOfObject = null;
                    int k = arrayOfObject.length;
                }
                return buildingRoot;
            }
        }
        return eventRoot;
    }


    /**
     * Each attach gets its own OverlayLayoutListener bound to this tracker and root.
     */
    static View.OnLayoutChangeListener createLayoutListener(final TouchTracker owner, final ViewGroup currentRoot) {
        OverlayLayoutListener onLayoutChangeListener = new OverlayLayoutListener(owner, currentRoot);
        counterF = (counterP + 115) % 128;
        return onLayoutChangeListener;
    }

    static void attachOverlay(final TouchTracker owner, final ViewGroup group, final View.OnLayoutChangeListener listener) {

        // The ID lookup searches the whole subtree, but it only finds overlays already in the
        // hierarchy, so an overlay counts only after its posted task has run.
        if (group == null ||
                group.findViewById(TOUCH_OVERLAY_ID) != null ||
                isTextOnly(group)) {
            return;
        }

        final TouchOverlay overlay = new TouchOverlay(owner, group.getContext());

        // The instance lock guards the overlays map like the tracker's other synchronized state.
        synchronized (owner) {
            owner.overlays.put(overlay, new Object());
        }

        // The ID is set before posting, so that once the overlay is added, later attachOverlay
        // calls on this group find it.
        overlay.setId(TOUCH_OVERLAY_ID);

        new Handler(Looper.getMainLooper()).post(
                new OverlayAttachTask(owner, group, overlay, listener));
    }



    /**
     * Fixed view ID that marks overlays within a group.
     */
    private static final int TOUCH_OVERLAY_ID = 160766228;

    // counterP stays odd and counterF even, so the failing branches above are never taken
    static int counterP = 1;
    static int counterF;

    private static char[] charTable = {};
    private static long xorKey = 1201031320241586292L;

    /**
     * Output char i comes from charTable[start + i] XORed with i * xorKey and key, cut to 16 bits
     * by the char cast.
     */
    private static String decodeString(int start, char key, int length) {

        char[] chids;
        int i;
        counterF = (counterP + 81) % 128;

        if ( counterF % 2 != 0 ) {
            i = 1;
            chids = new char[length];
        } else {
            i = 0;
            chids = new char[length];
        }

        while(i < length)
        {
            counterF = (counterP + 27) % 128;
            chids[i] = (char) (int) (charTable[start + i] ^ i * xorKey ^ key);
            i++;
        }
        String s = new String(chids);
        return s;
    }

}
