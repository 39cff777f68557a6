package com.dralatec.traceback.adapters;

import java.lang.reflect.Field;

/**
 * Chooses the fields of an object that {@link ReferenceFinder} walks through.
 */
public interface FieldFilter {
    Field[] fieldsOf(Object parent);
}
