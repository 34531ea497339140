/*
 * Lets a parent view push a read-status flag down to its children.
 */
package com.sollerix.press.base.customview;

public interface StatusReadAware {
    public void setStatusRead(boolean statusRead);
}
