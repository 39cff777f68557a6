/*
 * Resolves classes, constructors and public methods by reflection from runtime argument values,
 * letting boxed arguments match primitive parameters with widening in the manner reflective
 * invocation accepts. findMethod is the central path: it builds a MethodKey from the receiver,
 * method name and argument classes, consults methodCache, and on a miss scans public methods
 * through findMethodInClass, argsMatch and isAssignable, caching any match it finds. methodCache
 * is static and shared by every caller. decode reads xorKey, which initKey sets from the static
 * initializer. The remaining helpers join member arrays and test a class against package prefixes.
 */
package com.dralatec.traceback.adapters;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectionUtils {

    static {
        // Static blocks and static field initializers run in textual order; xorKey's declaration
        // below has no initializer, so the value set here is kept, whereas adding "= 0" to that
        // declaration would overwrite it after this block.
        initKey();
    }

    /**
     * Subtracted from every character in decode; it holds its value only after initKey has run.
     */
    private static int xorKey;
    /**
     * A ConcurrentHashMap, so concurrent findMethod calls can read and insert without external
     * locking; entries are never removed.
     */
    private static Map<MethodKey, Method> methodCache = new ConcurrentHashMap<MethodKey, Method>();

    /**
     * Any Throwable from Class.forName, including linkage errors, is caught; the failure goes to
     * TracebackLogger only when log is true, and null is returned either way.
     */
    public static Class loadClass(String className, boolean log) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            if (log) {
                TracebackLogger.logError(decode(true, 11, 15, 269, "").intern(), decode(true, 5, 6, 254, "").intern() + className + decode(true, 10, 10, 259, "").intern(), e);
            }
            return null;
        }
    }

    /**
     * Needs a public constructor with exactly these parameter types; args are passed in list
     * order, so they must line up with types position by position.
     */
    public static Object constructWithTypes(Class type, List<Object> args, Class... types) throws Exception {
        return type.getConstructor(types).newInstance(args.toArray());
    }


    /**
     * The first public constructor with matching arity whose parameters accept the runtime
     * arguments wins; getConstructors returns them in no fixed order, so two compatible overloads
     * may be picked unpredictably. A missing match throws NoSuchMethodException naming the type
     * and the argument list.
     */
    public static Object constructFromArgs(Class type, List<Object> args) throws Exception {
        Constructor matched = null;
        for (Constructor constructor : type.getConstructors()) {
            if (constructor.getParameterTypes().length != args.size()) {
                continue;
            }
            if (!argsMatch(constructor.getParameterTypes(), args)) {
                continue;
            }
            matched = constructor;
            break;
        }
        if (matched == null) {
            throw new NoSuchMethodException(type.getName() + ".<init>" + args);
        }
        return matched.newInstance(args.toArray());
    }

    /**
     * Returns null when nothing fits. Only public methods are searched, since findMethodInClass
     * uses getMethods.
     */
    public static Method findMethod(Object object, String methodName, List<Object> args) {
        Method targetMethod = null;
        MethodKey key = new MethodKey(object, methodName, typesOf(args));
        // A cached method is checked again against the current arguments, because keys built by
        // typesOf map null to Object and so can collide; on a mismatch the search below runs
        // afresh and its result replaces the entry.
        if ((targetMethod = methodCache.get(key)) != null) {
            if (argsMatch(targetMethod.getParameterTypes(), args)) {
                return targetMethod;
            }
            TracebackLogger.logError(decode(true, 11, 15, 269, "").intern(), decode(false, 6, 28, 259, "").intern() + key, null);
        }
        // With a Class receiver, static methods of that class are tried first, then instance
        // methods of java.lang.Class itself, so String.class with "getName" finds Class.getName.
        if (object instanceof Class) {
            targetMethod = findMethodInClass((Class) object, methodName, args, true);

            if (targetMethod == null) {
                targetMethod = findInstanceMethod(Class.class, methodName, args);
            }
        } else {
            targetMethod = findInstanceMethod(object, methodName, args);
        }

        // Failed lookups are not cached, so a repeated miss rescans the methods every time.
        if (targetMethod != null) {
            methodCache.put(key, targetMethod);
        }
        return targetMethod;
    }

    /**
     * Builds a fresh list per call; a null argument counts as Object, so the calls (null) and (new
     * Object()) produce equal keys.
     */
    private static List<Class> typesOf(List<Object> args) {
        List<Class> classes = new ArrayList<Class>();
        for (Object o : args) {
            if (o != null) {
                classes.add(o.getClass());
            } else {
                classes.add(Object.class);
            }
        }
        return classes;
    }

    private static Method findInstanceMethod(Object object, String methodName, List<Object> args) {
        return findMethodInClass(object.getClass(), methodName, args, false);
    }

    /**
     * Filters in turn by name, arity, static modifier and argument compatibility, returning the
     * first survivor in getMethods order.
     */
    private static Method findMethodInClass(Class objectClass, String methodName, List<Object> args, boolean wantStatic) {
        for (Method method : objectClass.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            if (method.getParameterTypes().length != args.size()) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers()) != wantStatic) {
                continue;
            }
            if (!argsMatch(method.getParameterTypes(), args)) {
                continue;
            }
            return method;
        }
        return null;
    }

    /**
     * Assumes args holds at least methodTypes.length elements; both callers check for equal length
     * first.
     */
    private static boolean argsMatch(Class[] methodTypes, List<Object> args) {
        for (int i = 0; i < methodTypes.length; i++) {

            Object arg = args.get(i);
            // Object.class.isAssignableFrom of a primitive type is false, so a null argument
            // rejects an int parameter but is accepted for any reference parameter.
            if (arg == null) {
                if (!Object.class.isAssignableFrom(methodTypes[i])) {
                    return false;
                }
            }

            if (arg != null && !isAssignable(methodTypes[i], arg)) {
                return false;
            }
        }
        return true;
    }

    // Accepts boxed arguments for primitive parameters, including widening conversions
    private static boolean isAssignable(Class methodType, Object arg) {
        Class argType = arg.getClass();

        // A primitive Class is assignable only from itself, so each test below pairs one exact
        // primitive parameter with one boxed argument class.
        if (methodType.isAssignableFrom(byte.class) && argType.isAssignableFrom(Byte.class)) {
            return true;
        }

        if (methodType.isAssignableFrom(short.class)) {

            if (argType.isAssignableFrom(Short.class)) {
                return true;
            }

        }

        if (methodType.isAssignableFrom(short.class) && argType.isAssignableFrom(Byte.class)) {
            return true;
        }

        if (methodType.isAssignableFrom(int.class) && argType.isAssignableFrom(Integer.class)) {
            return true;
        }

        if (methodType.isAssignableFrom(int.class) && argType.isAssignableFrom(Short.class)) {
            return true;
        }

        if (methodType.isAssignableFrom(int.class) && argType.isAssignableFrom(Byte.class)) {
            return true;
        }

        if (methodType.isAssignableFrom(long.class) && argType.isAssignableFrom(Long.class)) {
            return true;
        }

        // For example, a long parameter with an Integer argument returns true here, while an int
        // parameter with a Long argument finds no rule and ends false.
        if (methodType.isAssignableFrom(long.class)) {

            if (argType.isAssignableFrom(Integer.class)) {

                return true;
            }

        }

        if (methodType.isAssignableFrom(long.class) && argType.isAssignableFrom(Short.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(long.class) && argType.isAssignableFrom(Byte.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(float.class) && argType.isAssignableFrom(Float.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(float.class) && argType.isAssignableFrom(Long.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(float.class)) {

            if (argType.isAssignableFrom(Integer.class)) {

                return true;
            }

        }

        if (methodType.isAssignableFrom(float.class) && argType.isAssignableFrom(Short.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(float.class) && argType.isAssignableFrom(Byte.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(double.class) && argType.isAssignableFrom(Double.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(double.class)) {

            if (argType.isAssignableFrom(Float.class)) {

                return true;
            }

        }

        if (methodType.isAssignableFrom(double.class) && argType.isAssignableFrom(Long.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(double.class) && argType.isAssignableFrom(Integer.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(double.class) && argType.isAssignableFrom(Short.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(double.class) && argType.isAssignableFrom(Byte.class)) {

            return true;
        }

        if (methodType.isAssignableFrom(boolean.class) && argType.isAssignableFrom(Boolean.class)) {

            return true;
        }

        // Ordinary reference parameters fall through to plain subtype assignability, such as a
        // Number parameter with an Integer argument.
        if (methodType != null && methodType.isAssignableFrom(argType)) {

            return true;
        }

        return false;
    }

    /**
     * Unlike findMethod, this matches declared parameter types exactly and does not filter on the
     * static modifier.
     */
    public static Method getExactMethod(Object object, String methodName, List<Class> types) {
        try {
            Class[] typesArray = new Class[types.size()];
            for (int i = 0; i < types.size(); i++) {
                typesArray[i] = types.get(i);
            }
            // Tries the named class first and then java.lang.Class; a NoSuchMethodException from
            // the second lookup reaches the outer catch, which reports it and returns null.
            if (object instanceof Class) {
                try {
                    return ((Class) object).getMethod(methodName, typesArray);
                } catch (NoSuchMethodException e) {
                    return Class.class.getMethod(methodName, typesArray);
                }
            } else {
                return object.getClass().getMethod(methodName, typesArray);
            }
        } catch (NoSuchMethodException e) {
            TracebackLogger.logError(decode(true, 11, 15, 269, "").intern(), decode(true, 3, 4, 230, "").intern() + methodName + decode(false, 2, 19, 253, "").intern() + object, e);
            return null;
        }
    }

    /**
     * Keeps the elements of first before those of second; a null array fails on its length.
     */
    public static Field[] concatFields(Field[] first, Field[] second) {
        int firstLength = first.length;
        int secondLength = second.length;
        Field[] result = new Field[firstLength + secondLength];
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

    public static Method[] concatMethods(Method[] first, Method[] second) {
        int firstLength = first.length;
        int secondLength = second.length;
        Method[] result = new Method[firstLength + secondLength];
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

    /**
     * A null or empty package list means no filter, so every non-null class passes.
     */
    public static boolean isInPackage(Class objectClass, List<String> packages) {
        if (objectClass == null) {
            return false;
        }
        if (packages == null || packages.isEmpty()) {
            return true;
        }
        for (String pack : packages) {
            // An empty entry stands for the default package, detected either by a null Package or
            // by an empty package name.
            if (pack.equals("")) {
                if (objectClass.getPackage() == null) {
                    return true;
                }
                if (objectClass.getPackage().getName().equals("")) {
                    return true;
                }
            }
            if (!pack.equals("")) {
                // The match is a raw prefix on the class name, so the entry "com.a" also accepts
                // com.ab.Foo.
                if (objectClass.getName().startsWith(pack)) {
                    return true;
                }
            }
        }
        // When no listed entry matched and this class's own name fails the prefix test, a class
        // sharing ReflectionUtils' package, or both lying in the default package, is still
        // accepted.
        if (!ReflectionUtils.class.getName().startsWith(decode(true, 1, 10, 266, "").intern())) {
            return ReflectionUtils.class.getPackage() == null && objectClass.getPackage() == null ||
                    ReflectionUtils.class.getPackage() != null && ReflectionUtils.class.getPackage().equals(objectClass.getPackage());
        }
        return false;
    }

    // Shifts each character, rotates the result left and optionally reverses it
    private static String decode(boolean isRight, int rotation, int length, int shift, String vName) {
        char[] key = vName != null ? vName.toCharArray() : null;

        // Worked rotation and reversal: "abcde" with rotation 2 becomes "cdeab", and with isRight
        // it becomes "baedc".
        char[] newchars = new char[length];
        for (int i = 0; i < length; i++) {
            newchars[i] = (char) (key[i] + shift);
            newchars[i] -= xorKey;
        }
        if (rotation > 0) {
            char[] temp = new char[length];
            System.arraycopy(newchars, 0, temp, 0, length);
            // The copies require rotation to be no greater than length, otherwise arraycopy
            // throws.
            System.arraycopy(temp, 0, newchars, length - rotation, rotation);
            System.arraycopy(temp, rotation, newchars, 0, length - rotation);
        }

        if (isRight) {
            char[] temp = new char[length];
            for (int i = 0; i < length; i++) {
                temp[i] = newchars[length - i - 1];
            }
            newchars = temp;
        }

        return new String(newchars);
    }

    /**
     * Cache key for findMethod; two keys are equal only when owner type, onClass, method name and
     * parameter class list all match.
     */
    final static class MethodKey {
        private static char[] encodedChars = {};
        private static long charKey = -7360025907828287202L;
        private Class ownerType;
        /**
         * Tells String.class (true, owner String) apart from a String instance (false, owner
         * String), since they resolve to different methods.
         */
        private boolean onClass;
        private String methodName;
        private List<Class> paramTypes;

        public MethodKey(Object object, String methodName, List<Class> paramTypes) {
            if (object instanceof Class) {
                this.ownerType = (Class) object;
                this.onClass = true;
            } else {
                this.ownerType = object.getClass();
            }
            this.methodName = methodName;
            // The list is stored without copying, so it must not change once the key is in
            // methodCache or the key's hash no longer matches its bucket.
            this.paramTypes = paramTypes;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
            } else {
                return true;
            }

            MethodKey methodKey = (MethodKey) o;

            if (!ownerType.equals(methodKey.ownerType) || onClass != methodKey.onClass) {
                return false;
            }
            if (!methodName.equals(methodKey.methodName)) {
                return false;
            }

            return paramTypes.equals(methodKey.paramTypes);
        }

        /**
         * Combines the same four fields that equals compares, using the usual multiply-by-31 mix,
         * so equal keys hash alike.
         */
        @Override
        public final int hashCode() {
            int result = ownerType.hashCode();
            result = 31 * result + (onClass ? 1 : 0);
            result = 31 * result + methodName.hashCode();
            result = 31 * result + paramTypes.hashCode();
            return result;
        }

        @Override
        public final String toString() {
            return new StringBuilder(decrypt(0, '\u1b0e', 17).intern()).append(decrypt(17, (char) 0, 13).intern()).append(ownerType).append(decrypt(30, '\u0c1c', 15).intern()).append(methodName)
                    .append('\'').append(decrypt(45, (char) 0, 14).intern()).append(paramTypes).append('}').toString();
        }

        /**
         * XORs each character with its index times charKey, truncated to a char, and with key,
         * reading length characters of encodedChars from offset.
         */
        private static String decrypt(int offset, char key, int length) {
            char[] newchars = new char[length];
            for (int i = 0; i < length; i++) {
                newchars[i] = (char) (int) (encodedChars[offset + i] ^ i * charKey ^ key);
            }
            return new String(newchars);
        }
    }

    /**
     * Package-private, so other code in the package can call it again.
     */
    static void initKey() {
        xorKey = 0b10100101;
    }
}
