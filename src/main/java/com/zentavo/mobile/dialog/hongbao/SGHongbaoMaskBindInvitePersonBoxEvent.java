/*
 * Overridable callback that receives the input box text in invite-person mode.
 */
package com.zentavo.mobile.dialog.hongbao;

public class SGHongbaoMaskBindInvitePersonBoxEvent {
    protected void onBindInvitePerson(String invitePersonInfo){

    };
}
