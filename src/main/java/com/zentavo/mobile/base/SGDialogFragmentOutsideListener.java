/*
 * One-method listener for reacting to a touch outside.
 */
package com.zentavo.mobile.base;

public interface SGDialogFragmentOutsideListener {
    void onTouchOutside();
}
