/*
 * Acts as a launcher screen. It initialises the SDK, optionally shows a caller-supplied
 * CustomPopupDialog, then runs the permission check, and on success starts a main activity loaded
 * by class name. The permission outcome arrives in onActivityResult, either from
 * SGCheckPermissionsActivity or from direct calls when no check is needed. Declining the popup
 * instead finishes with DENIED.
 */
package com.zentavo.mobile.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGOtherChannelApi;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.PermissionsChecker;
import com.zentavo.mobile.utils.SGChannels;
import com.zentavo.mobile.utils.SGUtils;

/**
 * <p>弹框</p>
 */
public class SGPopupActivity extends Activity {

	/**
	 * These values must match SGCheckPermissionsActivity, whose result codes are tested in
	 * onActivityResult.
	 */
	private static final int REQUEST_PERMISSIONS_CODE = 10027;
	private static final int REQUEST_PERMISSIONS_DENIED = 10028;
	private static final int REQUEST_PERMISSIONS_GRANTED = 10029;

	/** 需要进行检测的权限数组 */
	static final String[] PERMISSIONS = new String[] {
			Manifest.permission.INTERNET,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	
	/**
	 * This is read once in onCreate, so it must be assigned before launch to have any effect. When
	 * it is null, the permission check starts without a dialog.
	 */
	public static CustomPopupDialog customDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		//初始化所需数据
		init();

		//快速生成一个窗口
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.parseColor("#000000"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(lp);
		//设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.hide();
		}
		setContentView(linearLayout);

		if (customDialog == null) {
			//直接进行权限检查
			startPermissionsActivity(this);
		} else {
			//弹框出来之后进行权限检查
			customDialog.showDialog(this, new Runnable() {
				@Override
				public void run() {
					startPermissionsActivity(SGPopupActivity.this);
				}
			}, new Runnable() {
				@Override
				public void run() {
					// Declining the dialog finishes with DENIED and skips the permission check.
					setResult(REQUEST_PERMISSIONS_DENIED);
					finish();
				}
			});
		}




	}

	/**
	 * Runs before setContentView. It sets landscape orientation and reads
	 * ZENTAVO_CHECK_PERMISSIONS into SGBaseInfo.gCheckPermissions, which
	 * SGCheckPermissionsActivity later reads.
	 */
	private void init() {
		SGR.init(this);
		SGConnectSDK.getInstance().setGameInfo(this, false);
		SGAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		//是否需要做权限检查
		try {
			// If reading the meta-data throws, gCheckPermissions keeps its previous value.
			SGBaseInfo.gCheckPermissions = SGHttpUtils.getBooleanFromMateData(this, "ZENTAVO_CHECK_PERMISSIONS", true);  
		} catch (Exception e) {
			SGLog.e(e.getMessage());
		}

		//设置sdk用的上下文
		SGConnectSDK.getInstance().setActivity(this);

		//获取渠道号
		if(SGUtils.getInstance().isOpen(this, "getChannel")){
			SGChannels.getInstance(this).getChannel();
		}
	}

	/**
	 * 描述：开始进入权限检测
	 */
	public void startPermissionsActivity(Activity activity) {
		// Any key other than 1 skips the check entirely and goes straight to the granted path.
		if(SGOtherChannelApi.getKey()!=1){
			onActivityResult(REQUEST_PERMISSIONS_CODE, REQUEST_PERMISSIONS_GRANTED, null);
			return;
		} 
		PermissionsChecker mPermissionsChecker = new PermissionsChecker(
				activity);

		// 如果没有授权，进行权限申请
		if (mPermissionsChecker.lacksPermissions(PERMISSIONS)
				&& !ImageUtils.getStringKeyForBoolValue(activity, "isDisablePermission")) {
			SGLog.i("SGCheckPermissionsActivity1");
			SGCheckPermissionsActivity.startActivityForResult(activity,
					REQUEST_PERMISSIONS_CODE,
					PERMISSIONS);
		} else {
			// 权限已通过或已关闭检查
			this.onActivityResult(
					REQUEST_PERMISSIONS_CODE,
					REQUEST_PERMISSIONS_GRANTED,
					null);			
		}
	}
	/**
	 * 描述：权限检测返回的结果
	 * requestCode：请求码。 resultCode：返回码。   data：封装返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code or result code are ignored.
		if (requestCode == REQUEST_PERMISSIONS_CODE
				&& resultCode == REQUEST_PERMISSIONS_DENIED) {
			SGLog.e("REQUEST_PERMISSIONS_CODE and REQUEST_PERMISSIONS_DENIED to finish activity");
			finish();

		} else if (requestCode == REQUEST_PERMISSIONS_CODE
				&& resultCode == REQUEST_PERMISSIONS_GRANTED) {
			SGLog.e("REQUEST_PERMISSIONS_CODE and REQUEST_PERMISSIONS_GRANTED to finish activity");
			try {
				// The target activity is found by name at run time. If it cannot be loaded, the
				// stack trace is printed and this activity stays open.
				startActivity(new Intent(this, Class.forName("com.Company.atm.HMLAtmMainActivity")));
				finish();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public interface CustomPopupDialog {
		void showDialog(Activity activity, Runnable positive, Runnable negative);
	}
}
