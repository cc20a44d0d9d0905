package com.pelranor.parents.ui;

/**
 * Implementations close every drawer except the one with this start gravity.
 */
public interface DrawerHandler {
    void closeOtherDrawers(int exceptDrawerStartGravity);
}
