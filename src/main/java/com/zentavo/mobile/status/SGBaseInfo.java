/*
 * Process-wide static state for the SDK: the current login session, the app id, key and channel,
 * the application Context, and several flags. None of the fields are synchronized or volatile, so
 * they are read and written as plain statics.
 */
package com.zentavo.mobile.status;

import android.content.Context;

import com.zentavo.mobile.API;

/**
 * SDK 运行时的全局状态。
 */
public class SGBaseInfo {

    /** 当前登录会话，未登录时为 null */
    public static API.SessionReturn gSessionObj;

    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;

    /** 应用的 Context */
    public static Context gContext;

    /** 用户同意协议前为 false，此时不读取系统 UA */
    public static boolean gAllowAgreement;

    /** 是否检查权限，来自 meta-data ZENTAVO_CHECK_PERMISSIONS，默认检查 */
    public static boolean gCheckPermissions = true;

    /** 更新弹窗是否打开；打开时登录框要等它关闭后再弹 */
    public static boolean gUpdateDialogIsOpen;
    public static boolean gUpdateDialogShowLoginDialog;
}
