package com.elvalia.gif;

/**
 * Gif image frame state
 */
public enum FrameState {
    /**
     * Declaration order fixes each constant's ordinal and the order of values().
     */
    INITIALIZE,UPDATE
}
