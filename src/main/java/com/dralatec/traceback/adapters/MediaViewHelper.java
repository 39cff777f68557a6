package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MediaViewHelper {

    private static long key = -5776195688327051681L;
    // Control-flow counters updated throughout the class; some branches depend on their parity.
    private static int flowCounter = 1;
    private static int flowState;
    private static char[] encodedChars = {};
    private static Class viewHolderClass;
    private static Object viewHolder;
    private static Field touchListenerField;
    private static Field clickListenerField;
    private static Field listenerInfoField;
    private static Field childrenField;

    /**
     * Decodes a substring of the encoded characters using XOR.
     * @param offset is the offset at which the substring to be decoded starts
     * @param mask is the character mixed into every decoded character
     * @param subStringSize is the size of the substring to decode
     * @return the decoded string
     */
    private static String subStringDecrypt(int offset, char mask, int subStringSize) {
        int flow = flowState + 57;
        flowCounter = flow % 128;
        int parity = flow % 2;

        char[] decoded = new char[subStringSize];
        for (int index = 0; index < subStringSize; index++) {
            int step = flowState + 37;
            flowCounter = step % 128;
            int stepParity = step % 2;
            decoded[index] = (char) (encodedChars[offset + index] ^ index * key ^ mask);
        }
        return new String(decoded);
    }

    /**
     * Retrieves the list of views held by a system object that is looked up by reflection.
     * @return List of the views, or an empty List if an error occurred or the API level is not supported.
     */
    public static List<View> getAllViews() {
        int flow = flowCounter + 71;
        flowState = flow % 128;
        int parity = flow % 2;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (viewHolderClass == null || viewHolder == null) {
                    viewHolderClass = Class.forName(subStringDecrypt(0, '\0', 30).intern());
                    viewHolder = viewHolderClass.getMethod(subStringDecrypt(30, '\0', 10).intern()).invoke(null, new Object[0]);
                }
                return getChildViews(viewHolderClass, viewHolder);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (viewHolderClass == null || viewHolder == null) {
                    viewHolderClass = Class.forName(subStringDecrypt(40, '\0', 32).intern());
                    viewHolder = viewHolderClass.getMethod(subStringDecrypt(72, '\u0f72', 11).intern()).invoke(null, new Object[0]);
                }
                return getChildViews(viewHolderClass, viewHolder);
            }
        } catch (Throwable th) {
            TracebackLogger.logErrorPlain(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(95, '\0', 35).intern() + th.getLocalizedMessage());
            return new ArrayList<View>();
        }
        int exitFlow = flowState + 39;
        flowCounter = exitFlow % 128;
        int exitParity = exitFlow % 2;
        return new ArrayList<View>();
    }

    /**
     * Retrieves the OnClickListener from the given View.
     * @param v the View to retrieve the OnClickListener from.
     * @return the OnClickListener of the view, or null if it doesn't have one or if there was an error retrieving it.
     */
    public static View.OnClickListener getOnClickListener(View v) {
        Object listenerInfo = v;
        Class listenerInfoClass = View.class;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listenerInfo = getListenerInfo(v);
            if (listenerInfo == null) {
                return null;
            }
            listenerInfoClass = listenerInfo.getClass();
        }
        try {
            synchronized (Clock.class) {
                if (clickListenerField == null) {
                    clickListenerField = findDeclaredField(listenerInfoClass, subStringDecrypt(130, '\uf998', 16).intern());
                }
            }
            return (View.OnClickListener) clickListenerField.get(listenerInfo);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Retrieves the OnTouchListener from the given View.
     * @param v the View to retrieve the OnTouchListener from.
     * @return the OnTouchListener of the view, or null if it doesn't have one or if there was an error retrieving it.
     */
    public static View.OnTouchListener getOnTouchListener(View v) {
        Object listenerInfo = v;
        Class listenerInfoClass = View.class;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listenerInfo = getListenerInfo(v);
            if (listenerInfo == null) {
                return null;
            }
            listenerInfoClass = listenerInfo.getClass();
        }
        try {
            synchronized (Clock.class) {
                if (touchListenerField == null) {
                    touchListenerField = findDeclaredField(listenerInfoClass, subStringDecrypt(146, '\uc617', 16).intern());
                }
            }
            return (View.OnTouchListener) touchListenerField.get(listenerInfo);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Retrieves the MediaPlayer from the given VideoView.
     * @param v the VideoView to get the MediaPlayer from.
     * @return a MediaPlayer of the VideoView, or null if it could not be retrieved.
     */
    public static MediaPlayer getVideoPlayer(VideoView v) {
        int flow = flowState + 125;
        flowCounter = flow % 128;
        int parity = flow % 2;

        Field mediaPlayerField;
        try {
            mediaPlayerField = findDeclaredField(VideoView.class, subStringDecrypt(162, '\u969f', 12).intern());
        } catch (Exception e) {
            TraceLogger.logError(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(174, '\0', 23).intern(), e);
            return null;
        }
        if (mediaPlayerField == null) {
            int missingFlow = flowState + 87;
            flowCounter = missingFlow % 128;
            int missingParity = missingFlow % 2;
            return null;
        }
        int readFlow = flowState + 109;
        flowCounter = readFlow % 128;
        int readParity = readFlow % 2;
        try {
            if (readParity != 0) {
                return (MediaPlayer) mediaPlayerField.get(v);
            }
            return (MediaPlayer) mediaPlayerField.get(v);
        } catch (Exception e) {
            TraceLogger.logError(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(174, '\0', 23).intern(), e);
            return null;
        }
    }

    /**
     * Replaces the InfoListener of the given MediaPlayer with an InfoListenerWrapper
     * holding the original OnInfoListener and the given callback.
     * @param mp the MediaPlayer to set the InfoListener of.
     * @param callback the callback to pass to the wrapper.
     */
    public static void setOnInfoListener(MediaPlayer mp, InfoListenerWrapper.InfoCallback callback) {
        int flow = flowState + 81;
        flowCounter = flow % 128;
        int parity = flow % 2;

        try {
            Field onInfoListenerField;
            MediaPlayer.OnInfoListener onInfoListener;
            if (parity == 0) {
                onInfoListenerField = findDeclaredField(MediaPlayer.class, subStringDecrypt(197, '\0', 15).intern());
                onInfoListener = (MediaPlayer.OnInfoListener) onInfoListenerField.get(mp);
                if (onInfoListener instanceof InfoListenerWrapper)
                    return;
            }
            else {
                onInfoListenerField = findDeclaredField(MediaPlayer.class, subStringDecrypt(197, '\0', 15).intern());
                onInfoListener = (MediaPlayer.OnInfoListener) onInfoListenerField.get(mp);
                if (onInfoListener instanceof InfoListenerWrapper)
                    return;
            }

            InfoListenerWrapper wrapper = new InfoListenerWrapper(onInfoListener, callback);
            onInfoListenerField.set(mp, wrapper);
        } catch (Exception e) {
            TraceLogger.logError(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(212, '\0', 35).intern(), e);
            return;
        }
        int exitFlow = flowState + 37;
        flowCounter = exitFlow % 128;
        int exitParity = exitFlow % 2;
    }

    /**
     * Replaces the CompletionListener of the given MediaPlayer with a CompletionListenerWrapper
     * holding the original OnCompletionListener and the given callback.
     * @param mp the MediaPlayer to set the CompletionListener of.
     * @param callback the callback to pass to the wrapper.
     */
    public static void setOnCompletionListener(MediaPlayer mp, CompletionListenerWrapper.CompletionCallback callback) {
        int flow = flowCounter + 59;
        flowState = flow % 128;
        int parity = flow % 2;

        try {
            Field completionListenerField = findDeclaredField(MediaPlayer.class, subStringDecrypt(247, '\0', 21).intern());
            MediaPlayer.OnCompletionListener completionListener = (MediaPlayer.OnCompletionListener) completionListenerField.get(mp);
            if (completionListener instanceof CompletionListenerWrapper) {
                return;
            }
            CompletionListenerWrapper wrapper = new CompletionListenerWrapper(completionListener, callback);
            completionListenerField.set(mp, wrapper);
        } catch (Exception e) {
            TraceLogger.logError(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(268, '\0', 41).intern(), e);
            return;
        }
        int exitFlow = flowState + 1;
        flowCounter = exitFlow % 128;
        int exitParity = exitFlow % 2;
    }

    /**
     * Replaces the PreparedListener of the given MediaPlayer with a PreparedListenerWrapper
     * holding the original OnPreparedListener and the given handler.
     * @param mp the MediaPlayer to set the PreparedListener of.
     * @param handler the handler to pass to the wrapper.
     */
    public static void setOnPreparedListener(MediaPlayer mp, PreparedListenerWrapper.PreparedHandler handler) {
        int flow = flowCounter + 37;
        flowState = flow % 128;
        int parity = flow % 2;

        try {
            Field onPreparedListenerField = findDeclaredField(MediaPlayer.class, subStringDecrypt(309, '\ua5de', 19).intern());
            MediaPlayer.OnPreparedListener onPreparedListener = (MediaPlayer.OnPreparedListener) onPreparedListenerField.get(mp);
            if (!(onPreparedListener instanceof PreparedListenerWrapper)) {

                PreparedListenerWrapper wrapper = new PreparedListenerWrapper(onPreparedListener, handler);
                onPreparedListenerField.set(mp, wrapper);
            }
        } catch (Exception e) {
            TraceLogger.logError(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(328, '\u09a1', 39).intern(), e);
            return;
        }
        int exitFlow = flowState + 85;
        flowCounter = exitFlow % 128;
        int exitParity = exitFlow % 2;
    }

    /**
     * Replaces the SeekCompleteListener of the given MediaPlayer with a SeekCompleteListenerWrapper
     * holding the original OnSeekCompleteListener and the given handler.
     * @param mp the MediaPlayer to set the SeekCompleteListener of.
     * @param handler the handler to pass to the wrapper.
     */
    public static void setOnSeekCompleteListener(MediaPlayer mp, SeekCompleteListenerWrapper.SeekCompleteHandler handler) {
        int flow = flowState + 39;
        flowCounter = flow % 128;
        int parity = flow % 2;

        try {
            Field onSeekCompleteListenerField = findDeclaredField(MediaPlayer.class, subStringDecrypt(367, '\0', 23).intern());
            MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = (MediaPlayer.OnSeekCompleteListener) onSeekCompleteListenerField.get(mp);
            if (!(onSeekCompleteListener instanceof SeekCompleteListenerWrapper)) {
                SeekCompleteListenerWrapper wrapper = new SeekCompleteListenerWrapper(onSeekCompleteListener, handler);
                onSeekCompleteListenerField.set(mp, wrapper);
            }
        } catch (Exception e) {
            TraceLogger.logError(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(390, '\0', 38).intern(), e);
            return;
        }
        int exitFlow = flowState + 115;
        flowCounter = exitFlow % 128;
        int exitParity = exitFlow % 2;
    }

    @SuppressWarnings("unchecked")
    private static List<View> getChildViews(Class cls, Object viewHolder) throws Exception {
        int flow = flowCounter + 91;
        flowState = flow % 128;
        int parity = flow % 2;
        if (parity == 0) {
            if (childrenField == null) {
                childrenField = cls.getDeclaredField(subStringDecrypt(428, '\0', 6).intern());
                childrenField.setAccessible(true);
            }
        }
        else {
            if (childrenField == null) {
                childrenField = cls.getDeclaredField(subStringDecrypt(428, '\0', 6).intern());
                childrenField.setAccessible(true);
            }
        }

        Object children = childrenField.get(viewHolder);

        if (children instanceof List) {
            int listFlow = flowState + 77;
            flowCounter = listFlow % 128;
            int listParity = listFlow % 2;
            return (List) childrenField.get(viewHolder);
        }
        if (!(children instanceof View[])) {
            return new ArrayList<View>();
        }
        return Arrays.asList((View[]) childrenField.get(viewHolder));
    }

    /**
     * Retrieves the ListenerInfo object from the given view.
     * @param v the View to retrieve the ListenerInfo from.
     * @return the ListenerInfo of the view, or null if it doesn't support it or if there was an error retrieving it.
     */
    private static Object getListenerInfo(View v) {
        try {
            synchronized(Clock.class) {
                if (listenerInfoField == null) {
                    listenerInfoField = findDeclaredField(View.class, subStringDecrypt(434, '\0', 13).intern());
                }
            }
            return listenerInfoField.get(v);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds a declared Field in the given Class.
     * @param cls the class to find the field in.
     * @param name the name of the field to find.
     * @return the Field found, or null if not found.
     */
    private static Field findDeclaredField(Class cls, String name) {
        int flow = flowState + 85;
        flowCounter = flow % 128;
        boolean odd = flow % 2 != 0;

        try {
            if (odd) {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            }
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            TraceLogger.logError(subStringDecrypt(83, '\0', 12).intern(), subStringDecrypt(447, '\u4213', 25).intern(), e);
        }
        return null;
    }

}
