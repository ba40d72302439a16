/*
 * Assigns the implementer one of four edges: TOP, BOTTOM, LEFT or RIGHT.
 */
package com.norrerex.uisdk.interfaces;

public interface PositionAware {
    enum Edge {
        TOP, BOTTOM, LEFT, RIGHT
    }
    void setPosition(Edge position);
}
