/*
 * Configures a WebView's settings and supplies a WebChromeClient that answers file-upload requests
 * from the page through the system content picker. init changes the given view's settings in place
 * and returns the same view. The chrome client keeps the pending upload callback and the MIME type
 * as instance state. A chooser request stores them and launches a picker from the host activity.
 * The stored callback is answered and cleared only when the host activity passes its result on to
 * this client's onActivityResult.
 */
package com.zentavo.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zentavo.mobile.log.SGLog;

public class WebViewUtils {
    public static WebView init(WebView webView) {
        String userAgent = webView.getSettings().getUserAgentString();
        // The suffix is added directly after the default agent string with no separator, so the
        // original agent text stays in front of it.
        String newUserAgent = userAgent + "zdgj_1.0.0";
        webView.getSettings().setUserAgentString(newUserAgent);

        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(false); //隐藏缩放控制
        settings.setJavaScriptEnabled(true); //启用js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);        //支持js开启新窗口
        settings.setDatabaseEnabled(false); //不使用数据库存储
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);// 可以读取文件
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true); // 需要js交互
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Pages loaded from file URLs may still read local files, but their scripts may not read
        // other file URLs or content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        return webView;
    }

    /**
     * Each callback field holds at most one pending request, and a new request overwrites
     * whichever callback of the same kind is stored.
     */
    public static class PaxWebChromeClient extends WebChromeClient {
        /**
         * The chooser is launched with this code, and onActivityResult delivers a picked file only
         * when the result carries the same code.
         */
        private static final int CHOOSE_REQUEST_CODE = 0x9001;
        //page client back call
        private ValueCallback<Uri> uploadFile; //set by openFileChooser
        private ValueCallback<Uri[]> uploadFiles; //set by onShowFileChooser

        private Activity mActivity;
        private String type = "image/*";

        public PaxWebChromeClient(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            request.deny(); //不让 web页面使用摄像头、麦克风等设备
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String imageType, String capture) {
            this.uploadFile = uploadFile;
            this.type = TextUtils.isEmpty(imageType) ? "image/*" : imageType;
            openFileChooseProcess();
        }

        /**
         * The single-argument form always filters to images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            this.uploadFile = uploadFile;
            this.type = "image/*";
            openFileChooseProcess();

        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String imageType) {
            this.uploadFile = uploadFile;
            this.type = TextUtils.isEmpty(imageType) ? "image/*" : imageType;
            openFileChooseProcess();

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored for onActivityResult, and returning true below tells WebView
            // that this client will answer it.
            this.uploadFiles = filePathCallback;
            //使用页面声明的第一个接受类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams.getAcceptTypes().length > 0 && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                    this.type = fileChooserParams.getAcceptTypes()[0];
                }
            }
            openFileChooseProcess();
            return true;
        }

        //打开文件管理器
        private void openFileChooseProcess() {
            // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);

            //设置文件类型
            i.setType(type);
            // The result arrives in mActivity's onActivityResult, not in this client, tagged with
            // CHOOSE_REQUEST_CODE.
            mActivity.startActivityForResult(Intent.createChooser(i, "Choose"), CHOOSE_REQUEST_CODE);

        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            SGLog.d("requestCode===", requestCode + "====");
            // On success, only a matching request code delivers a URI. On cancel, any pending
            // callback gets null whatever the request code. Any other result code leaves both
            // callbacks pending.
            if (Activity.RESULT_OK == resultCode) {
                // RESULT_OK == -1;
                if (requestCode == CHOOSE_REQUEST_CODE) {
                    if (uploadFile != null) {
                        // A null intent yields a null URI.
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        // Clearing the field stops a later result from answering the same callback
                        // a second time.
                        uploadFile = null;
                    }

                    if (uploadFiles != null) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        // The array form wraps the single URI, so a null pick reaches the page as
                        // a one-element array holding null.
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                }

            } else if (Activity.RESULT_CANCELED == resultCode) {
                // RESULT_CANCELED == 0;
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }

                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }

        }
    }
}
