/*
 * Wraps a VoucherService in a lazily built singleton and turns each voucher request into a
 * synchronous service call. Each request reads the stored serverId and roleId through ImageUtils,
 * calls the service, and hands the result to SGRequestSend.doSGRequestFinished together with a
 * main-looper Handler. getInstance must run first, because only the private constructor creates
 * the shared service.
 */
package com.zentavo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.VoucherService;
import com.zentavo.sdk.net.utils.SGRequestSend;

/**
 * 优惠劵相关的请求
 */
public class SGVoucherControl {
	
	//优惠券
	private static VoucherService mVoucherService;

	private static SGVoucherControl sgVoucherControl;  
    
    /**
     * Only setHandler assigns this and only getHandler reads it, so it is independent of the
     * main-loop handler used for request results.
     */
    private static Handler mHandler ;
    
    /**
     * 获取单例
     * @return
     */
    public static SGVoucherControl getInstance(){
    	if(sgVoucherControl == null ){
    		sgVoucherControl = new SGVoucherControl();
    		//初始化主线程消息器
        	mMainLoopHandler = new Handler(Looper.getMainLooper());
    	}
    	return sgVoucherControl;
    }
    
    
    /**
     * 创建优惠券服务
     */
    private SGVoucherControl(){
    	mVoucherService = new VoucherService();
    }

    public static Handler getHandler() {
		return mHandler;
	}

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	private static Handler mMainLoopHandler;
	public static Handler getMainLoopHandler(){
		// The handler is also created on demand here, so callers get a main-thread handler even if
		// getInstance has not run.
		if(mMainLoopHandler==null){
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	/**
	 * 获取系统推荐的代金劵
	 * @param context
	 */
	public void getPushCoupon(Context context, final String sgRequestType, SGRequestCallback sgRequestCallBack) {
		String couponResult = "";
		try{
			couponResult = mVoucherService.getPushCoupon(context,
					ImageUtils.getStringKeyForValue(context, "serverId"),
					ImageUtils.getStringKeyForValue(context, "roleId"));
		}catch(Exception e){
			// A failed call is only printed, and the callback below still fires with couponResult
			// left at its initial value.
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(sgRequestType, couponResult, sgRequestCallBack, getMainLoopHandler());
	}

	/**
	 * 将代金券提交到支付接口
	 */
	public void getCouponPay(Context context, final String sgRequestType,
							 String money, SGRequestCallback sgRequestCallBack) {
		String couponResult  = "";
		try{
			couponResult  = mVoucherService.getCouponPay(context, ImageUtils
					.getStringKeyForValue(context, "serverId"), ImageUtils
					.getStringKeyForValue(context, "roleId"), money);
		}catch(Exception e){
			e.printStackTrace();
		}
		SGRequestSend.doSGRequestFinished(sgRequestType, couponResult, sgRequestCallBack, getMainLoopHandler());
	}
}
