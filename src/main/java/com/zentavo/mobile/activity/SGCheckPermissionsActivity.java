/*
 * Runs the runtime-permission flow for a caller that enters through the static
 * startActivityForResult. That method stores the caller, the permission list and the dialog string
 * ids in static fields before the activity starts. On each onResume while isNeedCheck holds, the
 * list is checked. If something is missing, settings are fetched, and an optional privacy dialog
 * and an optional purview dialog may come before the system request. The outcome is returned with
 * setResult as REQUEST_PERMISSIONS_GRANTED or REQUEST_PERMISSIONS_DENIED. A refusal can send the
 * user to the app's settings page, and the return from there is checked again in onActivityResult.
 */
package com.zentavo.mobile.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.dialog.SGPrivacyDialog;
import com.zentavo.mobile.dialog.SGPurviewWindowDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.PermissionsChecker;
import com.zentavo.sdk.net.service.SystemService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：这个是单独用于检测权限的类。
 */
public class SGCheckPermissionsActivity extends Activity implements SGPrivacyDialog.ClickEvent {
	
	private static final int REQUEST_PERMISSIONS_CODE = 10027;
	/**
	 * These two result codes must equal REQUEST_PERMISSIONS_DENIED and REQUEST_PERMISSIONS_GRANTED
	 * in SGPopupActivity, which tests resultCode against its own copies.
	 */
	private static final int REQUEST_PERMISSIONS_DENIED = 10028;
	private static final int REQUEST_PERMISSIONS_GRANTED = 10029;
	/**
	 * Request code for the app-details settings screen; onActivityResult matches on it.
	 */
	private static final int REQUEST_OPEN_SETTINGS_CODE = 10030;
	private static final String EXTRA_PERMISSIONS = "com.zentavo.mobile.permission.extra_permission";
	
	final String OPEN = "1";

	private LinearLayout topLayout;
	
	/**
	 * 描述：所有权限检测完成后，是否需要知道用户点击了权限。或者拒绝权限,true：不需要，false:需要。默认是不需要
	 */
	private static boolean isNeedCheck = true;
	
	/**
	 * 需要进行检查的权限数组,如果要实现需要检查的权限是哪些，可以在调用里面传递。
	 */
	protected static String[] needPermissions ;
	
	/**
	 * startActivityForResult fills these through getIdentifier by resource name, and the
	 * missing-permission dialog uses them as its title, message and button texts. getIdentifier
	 * yields 0 for a name it cannot find.
	 */
	private static int stringID_help;
	private static int stringID_help_text;
	private static int stringID_help_quit;
	private static int stringID_help_setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		ActionBar actionBar = getActionBar();//版本兼容
			if(actionBar != null)
				actionBar.hide();	
		//新建布局
		LinearLayout linearLayout = new LinearLayout(SGCheckPermissionsActivity.this);
		//直接使用黑色背景
		linearLayout.setBackgroundColor(Color.parseColor("#000000"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(lp);
		setContentView(SGR.layout.sg_check_permissions);
		// popupSystemDialog makes topLayout visible just before the system request, and checks it
		// for null because the layout may lack this id.
		topLayout = (LinearLayout)findViewById(SGR.id.sg_checkout_per_top_title);
		SGLog.i("permission oncreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a denial, onRequestPermissionsResult leaves isNeedCheck true only when a rationale
		// would still be shown, so the next resume starts another round; otherwise the settings
		// dialog takes over.
		SGLog.i("permission onResume");
		//android6.0权限检查
		if (isNeedCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			// Runs on every resume while isNeedCheck holds; after a denial that offered the
			// settings, the return from them is handled in onActivityResult instead.
			checkPermissions(needPermissions);			
		}
	}

	/**
	 * 描述：进入这个页面，必须使用这个方法
	 * @param activity 调用的activity
	 * @param requestCode 请求码
	 * @param needPermissions 需要检测的权限
	 */
	public static void startActivityForResult(Activity activity,int requestCode,String...needPermissions){
		SGLog.i("xxxxxxxx");
		if(null == needPermissions){
			SGLog.i("YYYYYYYY");
		}
		// The list is static so that the instance the system creates can read it. A later call
		// replaces the list.
		SGCheckPermissionsActivity.needPermissions = needPermissions;
		mActivity = activity;
		SGLog.i("permission startActivityForResult1"+ requestCode);
		Intent intent = new Intent(activity,SGCheckPermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, needPermissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
		SGLog.i("permission startActivityForResult3");
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();
		resources.getIdentifier("sg_permissions", "layout", packageName);
		SGLog.i("permission startActivityForResult4");
		stringID_help = resources.getIdentifier("sg_help", "string", packageName);
		stringID_help_text = resources.getIdentifier("sg_help_text", "string", packageName);
		stringID_help_quit = resources.getIdentifier("sg_help_quit", "string", packageName);
		stringID_help_setting = resources.getIdentifier("sg_help_setting", "string", packageName);
		SGLog.i("permission startActivityForResult2");
	}

	
	/**
	 * 描述：检查权限并且提示用户选择
	 * @param needPermissions
	 */
	private void checkPermissions(String...needPermissions) {
		// 取出没有授权的权限
		List<String> deniedPermissions = findDeniedPermissions(needPermissions);//将没有权限的提交
		// With nothing missing, the activity returns GRANTED at once, without fetching settings or
		// showing any dialog.
		if (deniedPermissions == null || deniedPermissions.size() == 0) {
			allPermissionsGranted();//权限全部通过
		} else {
			SGControlCenter.getInstance().getSetting(SGCheckPermissionsActivity.this, new Runnable() {
				@Override
				public void run() {
					// The privacy dialog appears only while zentavo_is_first_open is unset and the
					// stored privacy_window setting equals OPEN. Accepting it sets the flag, so
					// the dialog shows only once.
					if (!ImageUtils.getStringKeyForBoolValue(SGCheckPermissionsActivity.this, "zentavo_is_first_open") &&
							ImageUtils.getStringKeyForValue(SGCheckPermissionsActivity.this, "privacy_window").equals(OPEN)) {
						SGPrivacyDialog.getInstance(SGCheckPermissionsActivity.this).setNextClickEvent(new SGPrivacyDialog.ClickEvent() {
							@Override
							public void onNext() {
								ImageUtils.setSharePreferences(SGCheckPermissionsActivity.this,"zentavo_is_first_open", true);
								SGCheckPermissionsActivity.this.onNext();
							}
						}).setExitEvent(new SGPrivacyDialog.ClickEvent() {
							@Override
							public void onNext() {
								// The exit button closes this activity and the stored caller, then
								// kills the whole process.
								finish();
								mActivity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).show();
					} else {
						SGLog.i("xxx1");
						onNext();
					}
				}
			}, new SystemService.ErrorRunnable() {
				@Override
				public void run(final String msg) {
					// The notice dialog is posted through runOnUiThread, so this works whichever
					// thread calls run.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SGNoticeDialog.getInstance(SGCheckPermissionsActivity.this, msg, -1).show();
						}
					});
				}
			});
		}
	}

	/**
	 * 描述：在权限数组中取出没有授权的权限，用户弹出权限请求弹框
	 * @param permissions
	 */
	private void popupSystemDialog(String...permissions ){
		// Any exception, including a reflection failure, is swallowed. The activity then stays
		// open with no request made and no result set.
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M){
				List<String> deniedPermissions = findDeniedPermissions(permissions);
				if(deniedPermissions != null && deniedPermissions.size() > 0){
					// Only the still-missing permissions are requested. requestPermissions is
					// invoked by reflection, and the answer arrives in onRequestPermissionsResult
					// with REQUEST_PERMISSIONS_CODE.
					String[] array = deniedPermissions.toArray(new String[deniedPermissions.size()]);
					Method method = getClass().getMethod( "requestPermissions", new Class[] { String[].class, int.class });
					SGLog.i("array length:" + array.length);
					if(topLayout != null){
						topLayout.setVisibility(View.VISIBLE);
					}
					method.invoke(this, array, REQUEST_PERMISSIONS_CODE);
				} else {
					allPermissionsGranted();
				}
			}
		}catch(Exception e){
		}

	}

	
	/**  
     * 描述：获取所有未该授权的权限
     * @param permissions 所有需要检查的权限
     * @return 
     */
	private List<String> findDeniedPermissions(String[] permissions){
		List<String> needRequestPermissionList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			// A failure partway through returns whatever was collected before it.
			try{
				// A permission is listed when it is not granted or when
				// shouldShowRequestPermissionRationale is true. Below API 23, or with a target
				// under 23, the list stays empty, which callers read as all granted.
				for(String perm : permissions){
					Method checkSelfMethod = getClass().getMethod("checkSelfPermission", String.class);
					Method shouldShowRequestPermissionRationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale",String.class);
					if((Integer)checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
							|| (Boolean)shouldShowRequestPermissionRationaleMethod.invoke(this, perm)){
						needRequestPermissionList.add(perm);
					}
				}
			}catch(Throwable e){
			}
		}
		return needRequestPermissionList;
	}

	/**
	 * An empty grantResults array counts as all granted.
	 */
	private boolean verifyPermissions(int[] grantResults){
		for(int result : grantResults){
			if(result != PackageManager.PERMISSION_GRANTED){
				return false;
			}
		}
		return true;
	}

	/**
	 * 描述：对权限请求的结果进行处理。
	 * requestCode：请求码。grantResults[]：授权结果数组
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		SGLog.i("onRequestPermissionsResultabc");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& requestCode == REQUEST_PERMISSIONS_CODE) {
			// With checking turned off through gCheckPermissions, the result is treated as granted
			// whatever the user chose. isDisablePermission is then stored, which makes
			// SGPopupActivity skip this activity on later launches.
			if(!SGBaseInfo.gCheckPermissions){
				isNeedCheck = true;
				allPermissionsGranted();
				ImageUtils.setSharePreferences(getBaseContext(), "isDisablePermission", true);
			} else {
				if (!verifyPermissions(grantResults)) {
					isNeedCheck = false;
					// Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are tested here. When
					// neither would show a rationale, the settings dialog is offered; otherwise
					// isNeedCheck goes back to true so the next onResume asks again.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE) &&
							!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						showMissingPermissionDialog(this);
						isNeedCheck = false;
					} else {
						isNeedCheck = true;
					}					
				} else {
					allPermissionsGranted();
				}
			}
		}
	}

	private void allPermissionsGranted() {
		setResult(REQUEST_PERMISSIONS_GRANTED);
		finish();
	}

	/**
	 * Static guard against stacking the dialog: it is set once the dialog is shown and cleared
	 * when the settings button is pressed or in onDestroy.
	 */
	private static boolean isPermissionsToShowDialog = false;
	private static void showMissingPermissionDialog (final Activity activity) {
		if(isPermissionsToShowDialog) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(stringID_help);
		builder.setMessage(stringID_help_text);
		builder.setNegativeButton(stringID_help_quit,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Quitting returns DENIED, which makes SGPopupActivity finish as well.
				activity.setResult(REQUEST_PERMISSIONS_DENIED);//不允许当前权限
				activity.finish();							

			}
		});
		builder.setPositiveButton(stringID_help_setting,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

				intent.setData(Uri.parse("package:" + activity.getPackageName()));
				activity.startActivityForResult(intent,REQUEST_OPEN_SETTINGS_CODE);
				isPermissionsToShowDialog = false;
			}
		});
		// The dialog is not cancelable, so the user must pick quit or settings.
		builder.setCancelable(false);
		builder.show();
		isPermissionsToShowDialog = true;
	}

	/**
	 *  描述：如果在设置界面打开权限，执行这里。
	 *  requestCode：请求码
	 *  resultCode：结果码
	 *  data：Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_OPEN_SETTINGS_CODE) {
			PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
			// A lacking permission, or any permission that would still show a rationale, sends the
			// user back to the dialog.
			if(mPermissionsChecker.lacksPermissions(needPermissions) || checkPermissionsSelectNoMorePopUp(this, needPermissions)){
				//权限没有开启成功。
				showMissingPermissionDialog(this);
			} else {
				allPermissionsGranted();
			}
		}
	}	

	private static Activity mActivity;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static state outlives the instance, so both flags are reset here for the next launch.
		isPermissionsToShowDialog = false;
		isNeedCheck = true;
	}
	
	/**
	 *  描述：判断权限没有被授权而且选择了该权限下次不提示
	 * activity：上下文
	 * permissions：需要进行检查的权限
	 */
	private static boolean checkPermissionsSelectNoMorePopUp(Activity activity, String[] permissions) {
		if(permissions == null ){
			SGLog.i("permissions:::为空");
		}
		SGLog.i("permissions:::"+permissions.length);
		// Returns true at the first permission whose rationale would be shown, and false when none
		// would.
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				SGLog.i("permission = " + permission);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onNext() {
		// The purview dialog appears only while first_PERMISSION is unset and purview_window
		// equals OPEN. The flag is set only after the dialog's confirm button starts the system
		// request.
		if (!ImageUtils.getStringKeyForBoolValue(this,"first_PERMISSION") &&
				ImageUtils.getStringKeyForValue(this, "purview_window").equals(OPEN)) {
			SGPurviewWindowDialog.getInstance(this).setOnConfirmEvent(new SGPurviewWindowDialog.ConfirmEvent() {
				@Override
				public void onClick() {
					popupSystemDialog(needPermissions);
					ImageUtils.setSharePreferences(SGCheckPermissionsActivity.this,"first_PERMISSION", true);
				}
			}).show();
		} else {
			popupSystemDialog(needPermissions);
		}
	}
}
