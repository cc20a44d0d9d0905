package com.pelranor.parents.ui;

/**
 * Implementations close every drawer except the one at this adapter position.
 */
public interface DrawerHandler {
    void closeOtherDrawers(int exceptPosition);
}
