/*
 * Delivers request results to a callback on the thread of the given Handler. The object variant
 * logs the result, drops null results, and lets SGErrorCodeUtil veto delivery; the string variant
 * posts with no null check, logging or error-code screening.
 */
package com.zentavo.sdk.net.utils;

import android.os.Handler;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.SGRequestCallback;

public class SGRequestSend {

	public static void doSGRequestFinished(final String flag,
			final Object object,final SGRequestCallback sgRequestCallback,Handler _requestHandler) {
		if (object != null) {
			SGLog.i("request result："+flag+"\n"+object.toString()+"\n"+Util.callbackSource(3));
			_requestHandler.post(new Runnable() {
				public void run() {
					// A true return means the token error was handled, so the callback is not
					// called.
					if(!SGErrorCodeUtil.execute(flag,object)){
					sgRequestCallback.onSGRequestFinished(flag, object);
					}
				}
			});
		} else
			SGLog.e("request result is null, flag is " + flag);
	}

	public static void doSGRequestFinishedString(final String flag,
			final String object,final SGRequestCallback sgRequestCallback,Handler _requestHandler) {
		_requestHandler.post(new Runnable() {
			public void run() {
				sgRequestCallback.onSGRequestFinished(flag, object);
			}
		});
	}
}
