/*
 * Finds fields by reflection and uses them to read String values and to put wrapper listeners into
 * views and media players. Every search goes through collectMatchingFields. That method takes a
 * class's own declared fields, or the hierarchy gathered by collectDeclaredFields for an inclusive
 * rule, and keeps the fields a FieldMatcher accepts after making them accessible. The instance
 * methods reuse one ClassRule, one FieldMatcher and one result list, and each use of them holds
 * the lock on Clock.class. The hook methods replace a listener field with a wrapper built from the
 * old listener and a callback that forwards to the given listener, and they leave fields that
 * already hold a wrapper alone.
 */
package com.dralatec.traceback.adapters;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ReflectiveFieldHelper {
    /**
     * tick and tock change by adding a constant and reducing mod 128, so both stay in 0..127.
     */
    private static int tick = 1;
    private static int tock;
    private static short[] shortTable;
    /**
     * decodeString reads this table backward from a computed index, and uses shortTable only when
     * this is null.
     */
    private static byte[] byteTable = {-17, -29, 20, -25, -63, 0, 26, -27, 30, -63, -127, 123, -123, 125, -115, -122, -111,
            82, 115, -118, 121, -125, 117, 112, -113, 114, -96, 110, 116, -119, 115, -108, 83, -109, 102, -114, -114,
            121, 112, -121, 127, -34, 62, -119, -59, 34, -113, 113, -116, -127, 16, -22, 20, -20, 28, 23, 0, -11, -30,
            -18, 12, -20, 22, -18, 63, -14, -27, 24, -30, 5, -62, 2, -9, 31, 31, -24, -31, 22, -18, 79, -81, 24, 84,
            -77, 30, -32, 29, 16, 0, 0, 0};
    /**
     * These are added to decodeString's seeds: charBase to the first character, lengthBase to the
     * length and indexBase to the table offset.
     */
    private static int charBase = -1537201149;
    private static int lengthBase = 48;
    private static int indexBase = 885200212;
    /**
     * findField reconfigures this one rule on every call instead of building a new one.
     */
    private ClassRule criteria;
    private FieldMatcher matcher;
    /**
     * This list is shared by findFirstField and findFieldByTypeName, so callers get a Field from
     * it, never the list itself.
     */
    private List<Field> matchedFields;
    /**
     * This rect is reused by isVisibleOnScreen to avoid allocating on each check.
     */
    private Rect hitRect = new Rect();

    /**
     * This reads static String fields only, because with a null instance, get on an instance field
     * throws and that field is skipped.
     */
    public static String findStringField(Class clazz, String pattern) {
        tock = (tick + 29) % 128;
        String match = findMatchingStringField(null, clazz, pattern);
        tick = (tock + 5) % 128;
        return match;
    }

    /**
     * Only the instance's own class is searched, because getDeclaredFields leaves out inherited
     * fields.
     */
    public static String findStringFieldOf(Object instance, String pattern) {
        tick = (tock + 109) % 128;
        String match = findMatchingStringField(instance, instance.getClass(), pattern);
        int counter = tick + 115;
        tock = counter % 128;
        return match;
    }

    /**
     * The pattern is compiled inside the try for each field, so an invalid pattern throws
     * PatternSyntaxException every time, each field is skipped and null is returned.
     */
    private static String findMatchingStringField(Object instance, Class clazz, String pattern) {
        Field[] declaredFields = clazz.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            tock = (tick + 23) % 128;
            if (declaredFields[i].getType().equals(String.class)) {
                tock = (tick + 77) % 128;
                declaredFields[i].setAccessible(true);
                try {
                    String value = (String) declaredFields[i].get(instance);
                    // matches needs the whole value to fit the pattern: with pattern "\d+", the
                    // value "123" is returned but "a123" is not.
                    if (value != null && Pattern.compile(pattern).matcher(value).matches()) {
                        return value;
                    }
                } catch (Exception ignored) {
                    // fields that cannot be read or matched are skipped
                }
            }
        }
        return null;
    }

    /**
     * The test is a case-insensitive prefix of the type's fully qualified name, so name
     * "android.media" accepts a field of type android.media.MediaPlayer. The anonymous matcher has
     * no criteria, so collectMatchingFields searches only clazz's declared fields.
     */
    public final Field findFieldByTypeName(Class clazz, final String name) {
        FieldMatcher typeNameMatcher = new FieldMatcher() {
            @Override
            public final boolean matches(Field field) {
                return field.getType().getName().toLowerCase().startsWith(name.toLowerCase());
            }
        };
        synchronized (Clock.class) {
            if (this.matchedFields == null) {
                this.matchedFields = new ArrayList<>();
            }
            // The shared list is cleared before each search so results from an earlier call never
            // leak into this one. The lock on Clock.class guards it, as in findFirstField.
            this.matchedFields.clear();
            collectMatchingFields(clazz, typeNameMatcher, this.matchedFields);
            if (this.matchedFields.isEmpty()) {
                return null;
            }
            return this.matchedFields.get(0);
        }
    }

    /**
     * This method rewrites the shared criteria and then delegates. The same thread re-enters the
     * lock on Clock.class inside findFirstField.
     */
    public final <T> Field findField(Class clazz, Class<T> type, int flags, boolean includeSuperclasses, int requiredModifiers, int excludedModifiers, boolean exactType, int depth) {
        synchronized (Clock.class) {
            if (this.criteria == null) {
                this.criteria = new ClassRule();
            }
            this.criteria.configure(type, flags, includeSuperclasses, requiredModifiers, excludedModifiers, exactType, depth);
            return findFirstField(clazz, this.criteria);
        }
    }

    /**
     * getDeclaredFields returns fields in no fixed order, so when several fields match, which one
     * is first is not fixed.
     */
    public final Field findFirstField(Class clazz, ClassRule rule) {
        synchronized (Clock.class) {
            if (this.matchedFields == null) {
                this.matchedFields = new ArrayList<>();
            }
            this.matchedFields.clear();
            collectFields(clazz, rule, this.matchedFields);
            if (this.matchedFields.isEmpty()) {
                return null;
            }
            return this.matchedFields.get(0);
        }
    }

    /**
     * The result goes into a fresh list owned by the caller, so later searches do not change it.
     */
    public final List<Field> findFields(Class clazz, ClassRule rule) {
        ArrayList<Field> fields = new ArrayList<>();
        collectFields(clazz, rule, fields);
        tock = (tick + 67) % 128;
        return fields;
    }

    private void collectFields(Class clazz, ClassRule rule, List<Field> list) {
        synchronized (Clock.class) {
            if (this.matcher == null) {
                this.matcher = new FieldMatcher();
            }
            // setCriteria also resets the skip countdown from the rule's flags, so each search
            // starts counting again.
            this.matcher.setCriteria(rule);
            collectMatchingFields(clazz, this.matcher, list);
        }
    }

    public static ClassRule.ClassRuleBuilder newCriteriaBuilder() {
        ClassRule.ClassRuleBuilder classRuleBuilder = new ClassRule.ClassRuleBuilder();
        int counter = tick + 113;
        tock = counter % 128;
        return classRuleBuilder;
    }

    /**
     * getGlobalVisibleRect overwrites the rect filled by getHitRect. It returns true when any part
     * of the view is visible on screen.
     */
    public final boolean isVisibleOnScreen(View view) {
        int counter = tick + 99;
        tock = counter % 128;
        view.getHitRect(this.hitRect);
        boolean visible = view.getGlobalVisibleRect(this.hitRect);
        tick = (tock + 89) % 128;
        return visible;
    }

    /**
     * The method returns early when the current listener is already a ClickListenerWrapper, so
     * repeated calls do not nest wrappers. Otherwise the old listener, possibly null, is wrapped.
     */
    public static void addClickCallback(View view, ClickListenerWrapper.ClickCallback callback) {
        int counter = tick + 109;
        tock = counter % 128;
        View.OnClickListener onClickListener = MediaViewHelper.getOnClickListener(view);
        if (onClickListener instanceof ClickListenerWrapper) {
            return;
        }
        view.setOnClickListener(new ClickListenerWrapper(onClickListener, callback));
        tock = (tick + 53) % 128;
    }

    /**
     * This works like addClickCallback: a view that already holds a TouchListenerWrapper is left
     * as it is.
     */
    public static void setTouchCallback(View view, TouchListenerWrapper.TouchEventHandler touchEventHandler) {
        tick = (tock + 9) % 128;
        View.OnTouchListener onTouchListener = MediaViewHelper.getOnTouchListener(view);
        if (onTouchListener instanceof TouchListenerWrapper) {
            return;
        }
        view.setOnTouchListener(new TouchListenerWrapper(onTouchListener, touchEventHandler));
        tock = (tick + 73) % 128;
    }

    /**
     * The field is found on clazz but read from view. Any failure, such as view not being an
     * instance of clazz, is logged and ends the method.
     */
    public final void hookCompletionListener(Class clazz, Object view, final MediaPlayer.OnCompletionListener listener) {
        tick = (tock + 23) % 128;
        try {
            // The search excludes final fields and includes superclasses, so the hooked
            // field can be reassigned.
            Field field = findField(clazz, MediaPlayer.OnCompletionListener.class, 0, true, 0, Modifier.FINAL, false, 0);
            if (field != null) {
                MediaPlayer.OnCompletionListener onCompletionListener = (MediaPlayer.OnCompletionListener) field.get(view);
                if (!(onCompletionListener instanceof CompletionListenerWrapper)) {
                    // The existing listener, possibly null, is kept inside the wrapper, and the
                    // completion event is forwarded to the given listener.
                    field.set(view, new CompletionListenerWrapper(onCompletionListener, new CompletionListenerWrapper.CompletionCallback() {
                        @Override
                        public final void onCompleted(CompletionListenerWrapper wrapper, MediaPlayer mediaPlayer) {
                            listener.onCompletion(mediaPlayer);
                        }
                    }));
                }
            }
        } catch (Exception e) {
            TraceLogger.logVerbose(decodeString(1537201219, (byte) -30, (short) 0, -37, -885200212).intern(), decodeString(1537201250, (byte) -116, (short) 0, -7, -885200202).intern(), e);
            return;
        }
        tick = (tock + 21) % 128;
    }

    public final void hookPreparedListener(View view, final MediaPlayer.OnPreparedListener listener) {
        try {
            // The field is looked up on VideoView, so a view of another class makes get throw
            // IllegalArgumentException, which is then logged.
            Field field = findFirstField(VideoView.class, new ClassRule.ClassRuleBuilder().setTarget(MediaPlayer.OnPreparedListener.class).build());
            if (field != null) {
                tock = (tick + 71) % 128;
                MediaPlayer.OnPreparedListener onPreparedListener = (MediaPlayer.OnPreparedListener) field.get(view);
                if (!(onPreparedListener instanceof PreparedListenerWrapper)) {
                    field.set(view, new PreparedListenerWrapper(onPreparedListener, new PreparedListenerWrapper.PreparedHandler() {
                        @Override
                        public final void handlePrepared(PreparedListenerWrapper wrapper, MediaPlayer mediaPlayer) {
                            listener.onPrepared(mediaPlayer);
                        }
                    }));
                }
            }
        } catch (Exception e) {
            TraceLogger.logVerbose(decodeString(1537201219, (byte) -30, (short) 0, -37, -885200212).intern(), decodeString(1537201250, (byte) 29, (short) 0, -9, -885200162).intern(), e);
            return;
        }
        int counter = tock + 37;
        tick = counter % 128;
    }

    /**
     * The result holds the declared fields plus the public fields of the first accepted class.
     * Public fields include inherited ones, so a field can appear twice.
     */
    public static Field[] collectDeclaredFields(Class clazz, boolean allSuper, int max, List<String> libraryPackages) {
        // walk up to the first class accepted by the package check
        while (clazz != null && !ReflectionUtils.isInPackage(clazz, libraryPackages)) {
            clazz = clazz.getSuperclass();
            tick = (tock + 9) % 128;
        }
        Field[] declaredFields = new Field[0];
        if (clazz != null) {
            declaredFields = ReflectionUtils.concatFields(clazz.getDeclaredFields(), clazz.getFields());
            if (!allSuper) {
                int counter = tock + 15;
                tick = counter % 128;
                return declaredFields;
            }
            // Superclass fields are appended after the class's own. With max 0 the loop condition
            // fails at once and no superclass is added. The loop also ends when getSuperclass
            // returns null above Object.
            Class superclass = clazz.getSuperclass();
            int level = 0;
            while (superclass != null && level != max) {
                int counter = tock + 27;
                tick = counter % 128;
                declaredFields = ReflectionUtils.concatFields(ReflectionUtils.concatFields(declaredFields, superclass.getDeclaredFields()), superclass.getFields());
                superclass = superclass.getSuperclass();
                if (counter % 2 == 0) {
                    level += 33;
                } else {
                    level++;
                }
            }
        }
        tock = (tick + 73) % 128;
        return declaredFields;
    }

    private static void collectMatchingFields(Class clazz, FieldMatcher fieldMatcher, List<Field> list) {
        Field[] declaredFields;
        tick = (tock + 31) % 128;
        // An inclusive rule walks the hierarchy and uses the rule's step as the level limit.
        // Otherwise only clazz's declared fields are tested.
        SearchRule rule = fieldMatcher.getCriteria();
        if (rule != null) {
            int counter = tick + 107;
            tock = counter % 128;
            boolean inclusive = rule.isInclusive();
            if (!inclusive) {
                declaredFields = clazz.getDeclaredFields();
            } else {
                declaredFields = collectDeclaredFields(clazz, rule.isInclusive(), rule.getStep(), null);
            }
        } else {
            declaredFields = clazz.getDeclaredFields();
        }
        int length = declaredFields.length;
        tock = (tick + 61) % 128;
        for (int i = 0; i < length; i++) {
            Field field = declaredFields[i];
            if (fieldMatcher.matches(field)) {
                // The field is made accessible before it is added, so callers can get and set
                // private fields without another call.
                field.setAccessible(true);
                list.add(field);
            }
        }
    }

    /**
     * The first character is charSeed plus charBase. Each later character adds a table entry plus
     * shift, XORed with mask, while the index moves down. A length of -1 reads the length from the
     * table, and a length of zero or less yields an empty string.
     */
    private static String decodeString(int charSeed, byte mask, short shift, int lengthSeed, int offset) {
        StringBuilder sb = new StringBuilder();
        int length = lengthSeed + lengthBase;
        boolean lengthFromTable;
        if (length == -1) {
            lengthFromTable = true;
        } else {
            tick = (tock + 77) % 128;
            lengthFromTable = false;
        }
        if (lengthFromTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[indexBase + offset] + lengthBase);
            } else {
                length = (short) (shortTable[indexBase + offset] + lengthBase);
            }
        }
        if (length > 0) {
            int index = offset + length - 2 + indexBase;
            if (lengthFromTable) {
                tock = (tick + 111) % 128;
                index++;
            }
            char c = (char) (charSeed + charBase);
            sb.append(c);
            for (int i = 1; i < length; i++) {
                int counter = tick + 121;
                tock = counter % 128;
                if (counter % 2 != 0) {
                    // deliberately throws NullPointerException
                    ((ReflectiveFieldHelper) null).baseHashCode();
                }
                short step;
                if (byteTable != null) {
                    step = (byte) (byteTable[index] + shift);
                } else {
                    step = (short) (shortTable[index] + shift);
                }
                index--;
                c += step ^ mask;
                sb.append(c);
            }
        }
        String result = sb.toString();
        tick = (tock + 7) % 128;
        return result;
    }

    /**
     * The matcher is stateful: its countdown falls across calls to matches, so one matcher
     * instance must not serve two searches at once.
     */
    class FieldMatcher {
        private ClassRule criteria;
        private int matchesCountdown;

        private FieldMatcher() {
        }

        public final void setCriteria(ClassRule criteria) {
            this.criteria = criteria;
            // flags is the number of matching fields to skip before a match is accepted.
            this.matchesCountdown = criteria.getFlags();
        }

        public final ClassRule getCriteria() {
            return this.criteria;
        }

        public boolean matches(Field field) {
            // A field qualifies only if it has every modifier bit of the rule's start and none of the
            // bits of its end.
            if (this.criteria != null && (field.getModifiers() & this.criteria.getStart()) == this.criteria.getStart() && (field.getModifiers() & this.criteria.getEnd()) == 0) {
                // Field types listed in the rule's classes are rejected even when they fit the
                // target.
                if (this.criteria.getClasses().contains(field.getType())) {
                    return false;
                }
                // isEnabled chooses between an exact type match and assignability. With target
                // Object and isEnabled false, any reference-typed field fits, but an int field
                // does not, because Object.class.isAssignableFrom(int.class) is false.
                if (this.criteria.isEnabled() ? field.getType().equals(this.criteria.getTarget()) : this.criteria.getTarget().isAssignableFrom(field.getType())) {
                    // With flags 1, the first match drops the countdown to 0 and is rejected. The
                    // second match is accepted, and so is every later one, because the countdown
                    // stays at 0.
                    int remaining = this.matchesCountdown;
                    if (remaining == 0) {
                        return true;
                    }
                    this.matchesCountdown = remaining - 1;
                }
            }
            return false;
        }
    }

    /**
     * This returns Object's hashCode and bypasses any override.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
