/*
 * Links configuration entries into a chain of nested scopes, where each scope holds one entry and
 * a pointer to its enclosing scope. The list methods gather values from this scope first, then
 * recursively from each parent. The find methods check scopes from innermost outward and return
 * the first non-null hit.
 */
package com.dralatec.traceback.adapters;

import java.util.ArrayList;
import java.util.List;

public final class Scope {
    /**
     * A null parent marks the outermost scope and ends every walk.
     */
    private Scope parent;
    private ConfigEntry entry;

    public Scope(ConfigEntry namespaceEntry, Scope mutableScope) {
        entry = namespaceEntry;
        parent = mutableScope;
    }

    public final String getName() {
        return entry.getName();
    }

    public final Scope getParent() {
        return parent;
    }

    public final List<String> getAllNames() {
        // Own tags come before inherited ones, and duplicates are kept rather than merged.
        List names = new ArrayList(entry.getTags());
        if (parent != null) {
            names.addAll(parent.getAllNames());
        }
        return names;
    }

    public final List<ResourceEntry> getAllMembers() {
        // Members follow the same order: this entry's items first, then each ancestor's.
        List members = new ArrayList(entry.getItems());
        if (parent != null) {
            members.addAll(parent.getAllMembers());
        }
        return members;
    }

    // Walks this scope and then its parents until a match is found.
    public final SettingFlags findMethod(String key) {
        Scope scope = this;
        SettingFlags method;
        do {
            // An inner scope shadows outer ones, so if this scope lacks the key but its parent has
            // it, the parent's value is returned.
            method = (SettingFlags) scope.entry.getAttributes().get(key);
            if (method != null) {
                return method;
            }

            scope = scope.parent;
        } while (scope != null);

        // Reached only after every scope missed, so this returns null.
        return method;
    }

    // Walks this scope and then its parents until a match is found.
    public final RuleDefinition findField(String key) {
        Scope scope = this;
        RuleDefinition field;
        do {
            field = (RuleDefinition) scope.entry.getActions().get(key);
            if (field != null) {
                return field;
            }

            scope = scope.parent;
        } while (scope != null);

        return field;
    }

    public Scope() {}
}
