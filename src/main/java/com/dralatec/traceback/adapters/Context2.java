package com.dralatec.traceback.adapters;

/**
 * Call context handed to script-callable functions by the connector they are called through.
 */
public class Context2 {
}
