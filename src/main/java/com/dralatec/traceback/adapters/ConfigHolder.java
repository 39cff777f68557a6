/*
 * ConfigHolder builds one ReflectiveFieldHelper and one ReferenceFinder when constructed, and its
 * getters hand back those same instances on every call.
 */
package com.dralatec.traceback.adapters;

public final class ConfigHolder {
    private ReflectiveFieldHelper fieldHelper;
    private ReferenceFinder referenceFinder;

    public ConfigHolder() {
        fieldHelper = new ReflectiveFieldHelper();
        referenceFinder = new ReferenceFinder();
    }

    public ReflectiveFieldHelper getFieldHelper() {
        return fieldHelper;
    }

    public ReferenceFinder getReferenceFinder() {
        return referenceFinder;
    }
}
