package com.calnotro.twincitynissan.listener;

/**
 * Implemented by the collision tab screen. The accident info page calls it once a new accident is
 * stored, with the id to show the remaining tabs for.
 */
public interface CollisionTabListener {
    void setTabListenerView(int collisionId);
}
