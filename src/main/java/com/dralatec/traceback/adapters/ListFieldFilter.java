package com.dralatec.traceback.adapters;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Directs field discovery based on package configuration.
 */
final class ListFieldFilter implements FieldFilter {

    /** Configured package list. */
    private List packages;

    ListFieldFilter(List packages) {
        this.packages = packages;
    }

    /**
     * Locates reflective fields using configured packages.
     *
     * @param parent Object instance for reflection type resolution
     * @return Array of resolved fields
     */
    @Override
    public final Field[] fieldsOf(Object parent) {
        return ReflectiveFieldHelper.collectDeclaredFields(
                parent.getClass(), true, -1, packages);
    }
}
