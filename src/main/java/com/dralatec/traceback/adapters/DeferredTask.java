package com.dralatec.traceback.adapters;

/**
 * Work run on the next frame by {@link FrameDispatcher}.
 */
public interface DeferredTask {
    void execute();
}
