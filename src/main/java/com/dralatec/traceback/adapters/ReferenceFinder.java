/*
 * Searches an object graph by reflection for a value that a configured callback accepts, returning
 * an AdEvent chain that records how the value was reached. search first replays a cached field
 * path for the root's class (resolvePath, followPath, walkFields) and falls back to a depth-first
 * walk where visitObject iterates an object's fields and visitNode judges each field value,
 * descending into objects from the listed packages and expanding Collections and Maps into
 * children. During the walk the session's FieldFrames store mirrors the current path: a field is
 * added before descending and removed on backtrack, and push/pop bracket each container child, so
 * after a hit the store holds exactly the path that search caches. findStrings runs the same walk
 * in marked mode, collecting every match into the session's items instead of stopping at the
 * first.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class searches the reference-tree of objects hierarchy to find an adEvent with a specific
 * value/state that the configured {@link ListenerCallback} accepts.
 */
public final class ReferenceFinder {

    /**
     * Keyed by search settings plus root class; holds the frames of the last successful walk and
     * loses an entry as soon as replaying it fails.
     */
    private Map<RequestConfig.SearchSettings, FieldFrames> pathCache =
            new HashMap<RequestConfig.SearchSettings, FieldFrames>();

    /**
     * Key material read by decodeString; each log text is the slice starting at the offset passed
     * in.
     */
    private static char[] keyChars = {};

    private static long keySalt = -8122228748600579571L;

    /**
     * Returns a cached-path hit only if the handler still accepts it; otherwise the entry is
     * evicted and a full walk runs, whose path is cached when it finds something. Returns null
     * when the walk finds nothing.
     */
    @SuppressWarnings("unchecked")
    public final <T> AdEvent<T> search(Object obj, RequestConfig config) {
        long startTime = System.currentTimeMillis();

        // Including the root class keeps paths for different root types apart under the same
        // config.
        RequestConfig.SearchSettings pathCacheKey = config.withTargetClass(obj.getClass());
        FieldFrames cachedFrames = pathCache.get(pathCacheKey);
        if (cachedFrames != null) {
            AdEvent<T> found = resolvePath(obj, cachedFrames);
            if (found != null) {
                if (matches(config.getHandler(), found)) {
                    logResult(found, obj, decodeString(0, '\0', 19).intern() + (System.currentTimeMillis() - startTime) + decodeString(19, '\uf5e1', 2).intern());
                    return found;
                }
            }
            TracebackLogger.logErrorQuiet(decodeString(21, '\u075c', 12).intern(), obj + decodeString(33, '\0', 11).intern());
            pathCache.remove(pathCacheKey);
        }

        AdSession<T> session = new AdSession<T>(config);
        AdEvent<T> rootEvent = visitObject(obj, session, 0, null);
        if (rootEvent != null) {
            logResult(rootEvent, obj, decodeString(44, '\0', 9).intern() + (System.currentTimeMillis() - startTime) + decodeString(53, '\0', 4).intern() + session.getObservers().size() + decodeString(57, '\0', 15).intern());
            // Safe to cache because visitObject and visitNode return on a hit without removing the
            // field or popping the frame, so the store still holds the successful path.
            pathCache.put(pathCacheKey, session.getStore());
            return rootEvent;
        }
        logResult(null, obj, decodeString(72, '\u6969', 13).intern() + (System.currentTimeMillis() - startTime) + decodeString(53, '\0', 4).intern() + session.getObservers().size() + decodeString(57, '\0', 15).intern());
        return null;
    }

    /**
     * The first frame is a plain field chain from the root; each later frame starts at a
     * Collection or Map child. Any reflective failure is logged and yields null, sending search to
     * the full walk.
     */
    private <T> AdEvent<T> resolvePath(Object obj, FieldFrames cachedFrames) {
        try {
            AdEvent<T> value = walkFields(obj, cachedFrames.getFrames().get(0), null);
            return followPath(value, cachedFrames, 1);
        } catch (Exception e) {
            TracebackLogger.logErrorChecked(decodeString(21, '\u075c', 12).intern(), decodeString(85, '\0', 35).intern(), e);
            return null;
        }
    }

    /**
     * Recursive replay of frame idx: every child of the current value is tried against that
     * frame's fields, and the first one whose walk does not throw is followed to idx + 1, with no
     * retry of later children if the deeper step fails. Example: frames [[a, b], [c]] read
     * root.a.b, then for each element e of that list read e.c.
     */
    @SuppressWarnings("unchecked")
    private <T> AdEvent<T> followPath(AdEvent<T> value, FieldFrames frames, int idx) {
        if (idx >= frames.getFrames().size()) {
            return value;
        }

        Object valueObj = value.get();

        List<Field> fields = frames.getFrames().get(idx);
        // Both container kinds are expanded here regardless of config, since the cached path
        // already fixed where expansion happens.
        List children = expandChildren(valueObj, true, true);
        if (children == null) {
            TracebackLogger.logErrorQuiet(decodeString(21, '\u075c', 12).intern(), decodeString(120, '\0', 37).intern() + valueObj.getClass());
            return null;
        }
        for (Object child : children) {
            try {
                AdEvent nextEvent = walkFields(child, fields, newNode(valueObj, child, value));
                if (nextEvent != null) {
                    return followPath(nextEvent, frames, idx + 1);
                }
            } catch (Exception e) {
                // skip to the next child
            }
        }

        return null;
    }

    /**
     * Reads the fields in order, each from the previous result, unwrapping WeakReference-typed
     * fields to their referent. Each event stores the holding object and chains to the previous
     * one, so the returned event stands for the last field. An empty list returns prevAdEvent
     * unchanged; a null holder or null reference throws, which callers catch.
     */
    @SuppressWarnings("unchecked")
    private static <T> AdEvent<T> walkFields(Object obj, List<Field> fields, AdEvent prevAdEvent) throws IllegalAccessException {
        Object value = obj;
        AdEvent adEvent = prevAdEvent;
        for (Field field : fields) {
            Object next;
            if (WeakReference.class.isAssignableFrom(field.getType())) {
                next = ((WeakReference) field.get(value)).get();
            } else {
                next = field.get(value);
            }
            // the event records the object that holds the field
            adEvent = new FieldAccessor(field, value, adEvent);
            value = next;
        }

        return (AdEvent<T>) adEvent;
    }

    /**
     * Depth stops when level equals getCount; each object is visited at most once per session
     * through the observers set, and Activities are only searched as the root.
     */
    @SuppressWarnings("unchecked")
    private <T> AdEvent<T> visitObject(Object obj, AdSession<T> adSession, int level, AdEvent parent) {
        if (level == adSession.getConfig().getCount()) {
            return null;
        }
        if (obj == null) {
            return null;
        }

        if (!adSession.getObservers().contains(obj)) {
            if (level > 0 && obj instanceof Activity) {
                // Activities are only searched at the root
                return null;
            }
            adSession.getObservers().add(obj);
            try {
                Field[] fields;
                if (adSession.getConfig().getListener() != null) {
                    fields = adSession.getConfig().getListener().fieldsOf(obj);
                } else {
                    Class clazz = obj.getClass();
                    // Without a listener, declared fields of up to fieldsLimit classes, starting
                    // at obj's class and moving up, are appended to its declared fields. A limit
                    // of -1 is never reached by classCount, so the whole superclass chain up to
                    // Object is read.
                    int fieldsLimit = adSession.getConfig().getCountLimit(level);
                    fields = clazz.getDeclaredFields();
                    int classCount = 0;
                    while (clazz != null && classCount != fieldsLimit) {
                        fields = ReflectionUtils.concatFields(fields, clazz.getDeclaredFields());
                        clazz = clazz.getSuperclass();
                        classCount++;
                    }
                }

                FieldFrames frames = adSession.getStore();
                for (Field field : fields) {
                    // Needed to read private fields; the field is recorded in the path before
                    // descending and dropped again if that subtree finds nothing.
                    field.setAccessible(true);
                    frames.addField(field);

                    AdEvent result = visitNode(new FieldAccessor(field, obj, parent), adSession, level);
                    if (result != null && !adSession.isMarked()) {
                        return result;
                    }

                    frames.removeField(field);
                }
            } catch (Throwable t) {
                TracebackLogger.logErrorChecked(decodeString(21, '\u075c', 12).intern(), decodeString(157, '\0', 25).intern(), t);
            }
        }
        return null;
    }

    /**
     * Judges a single value. Already-visited or already-collected values are skipped; a match
     * counts only once reachesMinLevel holds. In marked mode the value is collected and the event
     * returned, but callers keep going. Otherwise a live WeakReference whose referent is in the
     * listed packages, or a value in those packages, is descended into one level deeper, and
     * anything else is expanded as a container at the same level.
     */
    @SuppressWarnings("unchecked")
    private AdEvent visitNode(AdEvent adEvent, AdSession adSession, int level) {
        Object value = adEvent.get();
        if (adSession.getObservers().contains(value)) {
            // Already been here
            return null;
        }
        if (adSession.getItems().contains(value)) {
            return null;
        }

        if (adSession.getConfig().reachesMinLevel(level) && matches(adSession.getConfig().getHandler(), adEvent)) {
            if (!adSession.isMarked()) {
                return adEvent;
            }
            adSession.add(value);
            return adEvent;
        }

        if ((value instanceof WeakReference) && ((WeakReference) value).get() != null) {
            if (adSession.getConfig().reachesDelayStart(level)) {
                WeakReference weakReference = (WeakReference) value;
                Object pointedObj = weakReference.get();
                List<String> inPackages = adSession.getConfig().getNames();
                if (pointedObj != null && ReflectionUtils.isInPackage(pointedObj.getClass(), inPackages)) {
                    return visitObject(((WeakReference) value).get(), adSession, level + 1, adEvent);
                }
            }
        }

        List<String> inPackages = adSession.getConfig().getNames();
        boolean isInWhitelist = value != null && ReflectionUtils.isInPackage(value.getClass(), inPackages);

        if (isInWhitelist) {
            return visitObject(value, adSession, level + 1, adEvent);
        }
        else {
            // Not in the packages: expand collection and map children

            if (adSession.getConfig().isEnabled() && value != null) {
                // Under the isEnabled flag, containers are marked visited too, so one reached
                // twice is not expanded again.
                adSession.getObservers().add(value);
            }

            RequestConfig config = adSession.getConfig();
            // The two config checks at this level decide whether Collections and Maps,
            // respectively, may be expanded.
            List children = expandChildren(value, config.reachesRetryLimit(level), config.reachesDelayLimit(level));
            FieldFrames frames = adSession.getStore();
            AdEvent result = null;
            if (children != null) {
                for (Object child : children) {
                    AdEvent childAdEvent = newNode(value, child, adEvent);
                    // Each pushed frame marks a container step that followPath later expands; it
                    // is left pushed on a returned hit and popped otherwise.
                    frames.push();
                    result = visitNode(childAdEvent, adSession, level);
                    if (result != null) {
                        if (!adSession.isMarked()) {
                            return result;
                        }
                    }
                    frames.pop();
                }
            }
            // In marked mode this is the last child's result, which visitObject ignores anyway.
            return result;
        }
    }

    /**
     * Accepts any String, expands containers without limit, reads whole superclass chains (count
     * limit -1) and marks the session so every reachable String is gathered rather than the first.
     */
    public final List<String> findStrings(Object obj, List<String> names, int level) {
        ListenerCallback stringCallback = new ListenerCallback() {
            @Override
            public final boolean accept(AdEvent adEvent) {
                return adEvent.get() instanceof String;
            }
        };
        RequestConfig config = new RequestConfig.Builder().setRetryLimitUnlimited(true).setDelayLimitUnlimited(true).setCountLimit(-1).build(stringCallback, names, level);
        AdSession<String> session = new AdSession<String>(config);

        session.mark();
        visitObject(obj, session, 0, null);

        return new ArrayList<String>(session.getItems());
    }

    /**
     * A callback that throws counts as no match, so it cannot abort the walk.
     */
    private static boolean matches(ListenerCallback handler, AdEvent adEvent) {
        try {
            return handler.accept(adEvent);
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> AdEvent<T> wrapField(Field field, Object obj) {
        return new FieldAccessor(field, obj, null);
    }

    /**
     * Builds the event for a container child, chained to prev; any parent other than a Collection
     * or Map gives null.
     */
    @SuppressWarnings("unchecked")
    private static <T> AdEvent<T> newNode(Object parentObj, Object child, AdEvent prev) {
        if (parentObj instanceof Collection) {
            return new FieldAccessor((Collection) parentObj, child, prev);
        } else if (parentObj instanceof Map) {
            return new FieldAccessor((Map) parentObj, child, prev);
        } else {
            return null;
        }
    }

    /**
     * Copies into a new list; for a Map the values come before the keys, so values are tried
     * first. Returns null for non-containers or a disabled kind.
     */
    private static List expandChildren(Object parent, boolean expandCollections, boolean expandMaps) {
        List children = null;
        if (parent instanceof Collection && expandCollections) {
            children = new ArrayList((Collection)parent);
        } else if (parent instanceof Map && expandMaps) {
            Map map = (Map) parent;
            children = new ArrayList(map.values());
            children.addAll(map.keySet());
        }
        return children;
    }

    /**
     * Appends the found value when there is one.
     */
    private static void logResult(AdEvent found, Object obj, String message) {
        if (found != null) {
            TracebackLogger.logDebugQuiet(decodeString(21, '\u075c', 12).intern(), obj + decodeString(182, '\u741b', 2).intern() + message + decodeString(184, '\0', 8).intern() + found.get());
        } else {
            TracebackLogger.logDebugQuiet(decodeString(21, '\u075c', 12).intern(), obj + decodeString(182, '\u741b', 2).intern() + message);
        }
    }

    /**
     * Delegates to search, so the path cache applies to these calls as well.
     */
    public final <T> AdEvent<T> find(Object obj, ListenerCallback handler, FieldFilter filter, List<String> names, int level, boolean unlimitedDelayStart) {
        RequestConfig config = new RequestConfig.Builder().setDelayStartUnlimited(unlimitedDelayStart).build(handler, filter, names, level);
        return search(obj, config);
    }

    /**
     * Char i is keyChars[start + i] XOR (i * keySalt) XOR xorStart, truncated to 16 bits; start
     * and length pick the slice.
     */
    private static String decodeString(int start, char xorStart, int length) {
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            buf[i] = (char) (keyChars[start + i] ^ i * keySalt ^ xorStart);
        }
        return new String(buf);
    }

}
