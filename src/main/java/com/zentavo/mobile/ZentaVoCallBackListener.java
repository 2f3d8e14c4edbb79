/*
 * Holds process-wide static listener slots, plus abstract listener types that turn a Handler
 * Message into a typed callback, passing msg.what on as the error code. Other code assigns the
 * static fields and delivers the messages. OnLoginProcessListener alone splits the codes: it sends
 * the two exit codes to finishLogoutProcess and every other code to finishLoginProcess.
 */
package com.zentavo.mobile;

import android.os.Handler;
import android.os.Message;

public class ZentaVoCallBackListener {

    /**
     * This is a public static field with no accessor, so any code may replace it and the last
     * assignment wins.
     */
    public static Handler mHandler;

    public static OnPayProcessListener mOnPayProcessListener;
    public static OnLoginProcessListener mOnLoginProcessListener;

    //修改密码控制层
    public static OnCallbackListener mChangePasswordListener;
    //修改账号控制层
    public static OnCallbackListener mLogoutListener;
    //用户注册的回调
    public static OnCallbackListener mRegisterListener ;
    //退出游戏平台
    public static OnExitPlatformListener mExitPlatformListener;

    /**
     * 通用回调的监听者
     *
     */
    public static abstract class OnCallbackListener extends SGCallBackBaseListener {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is passed through unchanged, and arg1, arg2 and obj are ignored.
            int errorCode = msg.what;
            callback(errorCode);
        }

        public abstract void callback(int errorCode);
    }

    /**
     * 付款处理过程的监听者
     *
     */
    public static abstract class OnPayProcessListener extends SGCallBackBaseListener {

        @Override
        public void handleMessage(Message msg) {
            int errorCode = msg.what;
            finishPayProcess(errorCode);
        }

        /**
         * 处理完成的回调
         *
         * @param errorCode
         */
        public abstract void finishPayProcess(int errorCode);
    }

    public static abstract class OnLoginProcessListener extends SGCallBackBaseListener {
        /**
         * 退出平台返回的值
         */
        private static final int ERROR_CODE_EXIT_ZENTAVO_PLATFORM = -82;
        private static final int ERROR_CODE_EXIT_ZENTAVO_PLOGUT = -81;

        @Override
        public void handleMessage(Message msg) {
            // For example, what = -81 or -82 calls finishLogoutProcess, while what = 0 goes to
            // finishLoginProcess.
            if (msg.what == ERROR_CODE_EXIT_ZENTAVO_PLATFORM || msg.what == ERROR_CODE_EXIT_ZENTAVO_PLOGUT){
                finishLogoutProcess(msg.what);
            } else {
                finishLoginProcess(msg.what);
            }
        }

        public abstract void finishLoginProcess(int errorCode);

        /**
         * 注销
         * @param errorCode
         */
        public abstract void finishLogoutProcess(int errorCode);
    }

    /**
     * 退出平台前执行的回调
     */
    public static interface OnExitPlatformListener{
        /**
         * 退出平台
         */
        public void onExitPlatform();
    }
}
