/*
 * Overridable callback that receives the input box text in WeChat-binding mode.
 */
package com.zentavo.mobile.dialog.hongbao;

public class SGHongbaoMaskBindWechatBoxEvent {
    protected void onBindWechat(String verificationCode) {
    }
}
