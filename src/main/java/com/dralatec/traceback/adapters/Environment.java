package com.dralatec.traceback.adapters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A scope of the rule language: its own variables, the names declared in it and the enclosing scope.
 */
public final class Environment {
    private final Map<String, Object> values = new HashMap<>();
    private final Set<String> declared = new HashSet<>();
    private final Environment parent;
    private final boolean root;

    public Environment(Environment parent) {
        this(null, parent, false);
    }

    public Environment(Map<String, ?> values, Environment parent) {
        this(values, parent, false);
    }

    /**
     * @param root whether this scope is the root of the scopes below it (see {@link #getRoot()}).
     */
    public Environment(Map<String, ?> values, Environment parent, boolean root) {
        if (values != null) {
            this.values.putAll(values);
        }
        this.parent = parent;
        this.root = root;
    }

    /** The nearest enclosing root scope, or the outermost scope. */
    public final Environment getRoot() {
        Environment env = this;
        while (!env.root && env.parent != null) {
            env = env.parent;
        }
        return env;
    }

    /** Names that belong to this scope even before a value is assigned to them. */
    public final void declareNames(List<?> names) {
        for (Object name : names) {
            declared.add(String.valueOf(name));
        }
    }

    private boolean holds(String name) {
        return values.containsKey(name) || declared.contains(name);
    }

    public final Object lookup(String name) {
        for (Environment env = this; env != null; env = env.parent) {
            if (env.holds(name)) {
                return env.values.get(name);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Sets the variable in the scope that holds it, or creates it in this scope. */
    public final void assign(String name, Object value) {
        for (Environment env = this; env != null; env = env.parent) {
            if (env.holds(name)) {
                env.values.put(name, value);
                return;
            }
        }
        values.put(name, value);
    }
}
