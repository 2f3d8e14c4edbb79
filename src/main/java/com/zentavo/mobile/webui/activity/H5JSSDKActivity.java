/*
 * Hosts the game's web page in a WebView activity. After the SDK permission check reports either
 * granted or denied, it loads a login page whose query string carries the game id from metadata,
 * the app version, device parameters, site id and agent id. It also does four other jobs: it sends
 * "alipay" and "weixin" URLs to outside apps, exposes a JavaScript bridge object, and pauses or
 * resumes the WebView on screen-off and user-present broadcasts. The fourth job is the file
 * chooser: onActivityResult copies the picked image into a timestamped compressed file and hands
 * its Uri to whichever upload callback the WebView holds. Lifecycle events are forwarded to SGAPI,
 * and the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.zentavo.mobile.webui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGReturnCode;
import com.zentavo.mobile.utils.FileUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.webui.handler.OpenUrlHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class H5JSSDKActivity extends H5BaseActivity {
    /**
     * Request codes compared against requestCode in onActivityResult. The below-Lollipop code
     * answers the single-Uri callback and the above-Lollipop code answers the Uri-array callback;
     * any other code leaves both callbacks unanswered.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 0x01;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 0x02;
    /**
     * Pending file-chooser callbacks, re-read from the WebView on every activity result. Each is
     * set to null after it receives a value so it is not answered a second time.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The page loads for both the granted and the denied outcome, so refusing permissions does
        // not block the game; any other code loads nothing.
        SGAPI.getInstance().checkPermissions(this, new SGSDKCallBack() {
            @Override
            public void onPermissionsResult(int code) {
                if (code == SGReturnCode.SG_REQUEST_PERMISSIONS_GRANTED || code == SGReturnCode.SG_REQUEST_PERMISSIONS_DENIED) {
                    String url = SGSDK.getInstance().getDomainH5s() + "/login.html?appid=" + SGHttpUtils.getIntFromMateData(H5JSSDKActivity.this, "ZENTAVO_GAME_ID")
                            + "&gameversion=" + CommonFunctionUtils.getVersion(H5JSSDKActivity.this) + "&uid=" + Util.getDeviceParams(H5JSSDKActivity.this) + "&os=android"
                            + "&site_id=" + CommonFunctionUtils.getSiteId(H5JSSDKActivity.this) + "&agent_id=" + CommonFunctionUtils.getAgentId(H5JSSDKActivity.this);
                    getWebview().load(url);
                }
            }
        });
        // Returns true only for non-empty URLs starting with "alipay" or "weixin", which are
        // opened through an ACTION_VIEW intent. If startActivity throws (for example, no app
        // handles the scheme), the exception is printed and true is still returned. Every other
        // URL returns false.
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                boolean flag = false;
                if(!TextUtils.isEmpty(url)){
                    if(url.startsWith("alipay")){
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        flag = true;
                    } else if (url.startsWith("weixin")){
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
                return flag;
            }
        });
        // Registers the bridge whose @JavascriptInterface methods the loaded page calls; it
        // receives this activity for starting SDK flows and other activities.
        getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(this, getWebview()));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(homeAndLockReceiver, intentFilter);
    }

    /**
     * The page is paused on SCREEN_OFF and resumed only on USER_PRESENT, which fires after the
     * user unlocks, so it stays paused while the lock screen shows. SCREEN_ON is in the filter but
     * its branch does nothing.
     */
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                getWebview().onPause();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SGAPI sees every result before the upload checks, so its own flows get their results
        // even when no file chooser is pending.
        SGAPI.getInstance().onActivityResult(requestCode, resultCode, data, this);
        mUploadMessage = getWebview().getUploadMessage();
        mUploadCallbackAboveL = getWebview().getUploadCallbackAboveL();
        // Neither callback pending means the result belongs to something else, so there is nothing
        // to deliver.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                // The result is null when the chooser was cancelled (data null), the path could
                // not be resolved, or compression threw; the old-style callback receives that null
                // as is.
                Uri result = afterChosePic(data);
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                try {
                    Uri results = afterChosePic(data);
                    // A null result is answered with an empty array rather than null. An exception
                    // here only clears the field, leaving the callback unanswered.
                    if (results == null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                    } else {
                        if (mUploadCallbackAboveL != null && results != null) {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{results});
                            mUploadCallbackAboveL = null;
                        }
                    }
                } catch (Exception e) {
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
        }
    }

    String compressPath = "";
    /**
     * Builds a target of the form <external storage>/QWB/temp/compress<yyyyMMddHHmmss>.png, then
     * swaps ".png" for the source's extension. For example, a source "/pics/IMG_1.jpeg" yields
     * suffix "jpeg" and target ".../compress<stamp>.jpeg". FileUtils.compressFile writes the copy,
     * and its file Uri is returned and stored in imageUri. The directory is created and any
     * same-named file deleted before data is checked, so this happens even on cancel. Any failure
     * returns null.
     */
    private Uri afterChosePic(Intent data) {
        String uploadPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File fileDir = new File(uploadPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        compressPath = uploadPath + File.separator + "compress" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        File file = new File(compressPath);
        if (file.exists()) {
            file.delete();
        }
        File tempFile = null;
        if (data == null) {
            return null;
        }
        String realPath = getRealFilePath(data.getData());
        if (realPath == null) {
            return null;
        }
        String suffix = null;
        String[] names = realPath.split("\\.");
        if (names != null) {
            suffix = names[names.length - 1];
        }
        if (suffix != null) {
            names = compressPath.split("\\.");
            compressPath = names[0] + "." + suffix;
        }
        try {
            tempFile = FileUtils.compressFile(realPath, compressPath);
        } catch (Exception e) {
            return null;
        }
        imageUri = Uri.fromFile(tempFile);
        return imageUri;
    }

    private Uri imageUri;
    /**
     * Maps a Uri to a filesystem path. A null scheme or a file: scheme returns the Uri path. A
     * content: scheme reads the MediaStore DATA column of the first row, and the cursor is closed
     * whenever it was returned. A null Uri, any other scheme or an empty cursor gives null.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        // Asks whether to exit the game. Choosing yes finishes the activity and then ends the
        // whole process with System.exit(0); choosing no only dismisses the dialog, so Back never
        // falls through to the default behaviour.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("是否退出游戏？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    protected void onPause() {
        // super runs before SGAPI is notified, both here and in onResume.
        super.onPause();
        SGAPI.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SGAPI.getInstance().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver must be unregistered before the
        // activity goes away.
        unregisterReceiver(homeAndLockReceiver);
        SGAPI.getInstance().onDestroy();
    }
}
