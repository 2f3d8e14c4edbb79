/*
 * Overridable callback that a tab calls when its container is clicked.
 */
package com.zentavo.mobile.dialog.hongbao;

public class SGHongbaoTabsEvent {
    protected void onTabClick(SGHongbaoTab tab, boolean triggerClick){}
}
