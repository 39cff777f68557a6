package com.dralatec.traceback.adapters;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores a stack of field lists.
 *
 */
public final class FieldFrames {
    /**
     * The frames, one field list per level.
     */
    private List<List<Field>> frames = new ArrayList<>();

    /**
     * The index of the current frame.
     */
    private int depth = -1;

    public FieldFrames() {
        frames.add(++depth, new ArrayList<Field>());
    }

    /**
     * Adds a field to the current frame.
     *
     * @param field
     *         the field to add
     */
    final void addField(Field field) {
        frames.get(depth).add(field);
    }

    /**
     * Removes a field from the current frame.
     *
     * @param field
     *         the field to remove
     */
    final void removeField(Field field) {
        frames.get(depth).remove(field);
    }

    /**
     * Pushes a new empty frame.
     *
     */
    final void push() {
        frames.add(++depth, new ArrayList<Field>());
    }

    /**
     * Pops the current frame and removes it from the frame stack.
     *
     */
    final void pop() {
        frames.remove(depth--);
    }

    /**
     * The frame stack.
     *
     * @return the frame stack
     */
    final List<List<Field>> getFrames() {
        return frames;
    }
}
