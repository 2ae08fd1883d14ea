/*
 * Carries a focus outcome: whether focusing succeeded, plus an integer lock type, both of which
 * can be changed after construction.
 */
package com.ixnono.magicfilter.event;

public class FocusEvent {

    private int focusLockType;
    private boolean focusSuccess;

    /**
     * Arguments come in the opposite order to the field declarations: success first, then lock
     * type.
     */
    public FocusEvent(boolean focusSuccess, int focusLockType) {
        this.focusSuccess = focusSuccess;
        this.focusLockType = focusLockType;
    }

    public int getFocusLockType() {
        return focusLockType;
    }

    public boolean isFocusSuccess() {
        return focusSuccess;
    }

    public void setFocusLockType(int focusLockType) {
        this.focusLockType = focusLockType;
    }

    public void setFocusSuccess(boolean focusSuccess) {
        this.focusSuccess = focusSuccess;
    }
}
