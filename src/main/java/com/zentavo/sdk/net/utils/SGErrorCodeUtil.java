/*
 * Checks a request result for the token error code; on a match it logs out, toasts the returned
 * msg, and returns true to stop normal handling.
 */
package com.zentavo.sdk.net.utils;

import android.text.TextUtils;

import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.sdk.net.model.HongbaoSettingBean;

import org.json.JSONObject;

public class SGErrorCodeUtil {

	public static boolean execute(String tag, Object object){
		boolean isContinue = false;
		try {
			if (object instanceof HongbaoSettingBean) {
				return false;
			}
			// Other objects are parsed as JSON from toString; parse errors or a missing code fall
			// to the catch and give false.
			JSONObject jobj = new JSONObject(object.toString());
			int code =  jobj.getInt("code");
			if (code == Constants.ERROR_CODE_TOKEN_NONE) {
				SGLog.e("token clean code is100");
			SGConnectSDK.getInstance().sdkLogout(
					SGConnectSDK.getInstance().getMainActivity());	
			// getString throws if msg is absent, so false is returned even though logout has
			// already run.
			String message = jobj.getString("msg");
				if (!TextUtils.isEmpty(message))
					ToastUtils.toastShow(SGConnectSDK.getInstance().getMainActivity(),message);
				isContinue = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isContinue;
	}
}
