package com.dralatec.traceback.adapters;

public final class ConfigHolder {
    private ReflectiveFieldHelper first;
    private ReferenceFinder second;

    public ConfigHolder() {
        first = new ReflectiveFieldHelper();
        second = new ReferenceFinder();
    }

    public ReflectiveFieldHelper getFirst() {
        return first;
    }

    public ReferenceFinder getSecond() {
        return second;
    }
}
