package com.dralatec.traceback.adapters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Finds the methods of a class that match a filter.
 * Handles scanning of methods, up the parent chain, and collecting of results.
 */
public final class MethodFinder {

    /**
     * Get all methods that match the specified criteria.
     *
     * @param targetClass the target to search for matching methods
     * @param criteria    search criteria terms
     * @return the list of matching methods
     */
    public final List<Method> findMethods(final Class targetClass, final ClassFilter criteria) {
        final List<Method> foundMethods = new ArrayList<Method>();
        final MethodFilter methodScanner = new MethodFilter();
        methodScanner.handle(criteria);
        squeeze(targetClass, methodScanner, foundMethods);
        return foundMethods;
    }

    /**
     * Method filter configured by a set of criteria
     */
    final class MethodFilter {

        private int depth;
        private ClassFilter criteria;

        /**
         * Set the criteria and the number of matches to skip
         *
         * @param value filter criteria
         */
        public final void handle(final ClassFilter value) {
            this.criteria = value;
            this.depth = value.getDepth();
        }

        /* getters */

        public final ClassFilter getCriteria() {
            return criteria;
        }

        /**
         * Checks a method against the criteria; matches are skipped until the skip count is used up
         *
         * @param index method to check
         * @return true if the method matches and no more matches are to be skipped; otherwise false
         */
        public final boolean scan(final Method index) {
            if (criteria == null) return false;

            if ((index.getModifiers() & criteria.getStart()) != criteria.getStart()) return false;
            if ((index.getModifiers() & criteria.getEnd()) != 0) return false;
            if ((criteria.getIncludedClasses().contains(index.getReturnType()))) return false;

            final Class[] argTypes = index.getParameterTypes();
            if (criteria.getPriority() != -1) {
                if ((criteria.getPriority() != argTypes.length)) return false;
            }

            List<Class> invalidArgTypes = criteria.getExcludedClasses();
            if (invalidArgTypes != null) {
                if ((invalidArgTypes.size() != argTypes.length)) return false;
                for (int i = 0; i < invalidArgTypes.size(); i++) {
                    if (!invalidArgTypes.get(i).equals(argTypes[i])) return false;
                }
            }

            if (criteria.getTargetClass() != null) {
                if (criteria.isEnabled()) {
                    if (!index.getReturnType().equals(criteria.getTargetClass())) {
                        return false;
                    }
                } else {
                    if (!criteria.getTargetClass().isAssignableFrom(index.getReturnType())) return false;
                }
            }

            if (depth != 0) {
                depth--;
                return false;
            }
            return true;
        }
    }

    /**
     * Find all matching methods for the scan criteria
     *
     * @param target start squeezing from this class
     * @param match  resolve using this filter
     * @param found  collect to list of found members
     */
    private static void squeeze(final Class target, MethodFilter match, final List<Method> found) {
        final SearchScope matchCriteria = match.getCriteria();
        final boolean usePackage = matchCriteria == null || !matchCriteria.isInclusive();
        final boolean level = matchCriteria == null || matchCriteria.isInclusive();
        final int depth = matchCriteria != null && level ? matchCriteria.getStep() : 0;
        final List<Method> resolved = usePackage ? Arrays.asList(target.getDeclaredMethods()) : squeeze(target, level, depth);
        for (Method method : resolved) {
            if (match.scan(method)) {
                found.add(method);
            }
        }
    }

    /**
     * Collects the methods of the class and of its superclasses
     *
     * @param target scan all accessible methods on target class
     * @param level  whether to include superclasses
     * @param depth  number of superclasses to step up
     */
    private static List<Method> squeeze(final Class target, final boolean level, final int depth) {
        Method[] methods = new Method[0];
        if (target != null) {
            methods = ReflectionUtils.concatMethods(target.getDeclaredMethods(), target.getMethods());
            if (level) {
                //walk up the class hierachy
                Class nextLevel = target.getSuperclass();
                int currentLevel = 0;
                //stop at the top of the hierarchy or after the given number of superclasses
                while (nextLevel != null && currentLevel != depth) {
                    methods = ReflectionUtils.concatMethods(methods, nextLevel.getDeclaredMethods());
                    methods = ReflectionUtils.concatMethods(methods, nextLevel.getMethods());
                    nextLevel = nextLevel.getSuperclass();
                    currentLevel++;
                }
            }
        }
        // public methods come from both lists; each is kept once, in its first place
        return new ArrayList<Method>(new LinkedHashSet<Method>(Arrays.asList(methods)));
    }
}
