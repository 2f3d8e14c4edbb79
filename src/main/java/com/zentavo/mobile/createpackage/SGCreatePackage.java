/*
 * Copies the bundled asset WXPayEntryActivity.txt into the app's private files directory as
 * WXPayEntryActivity.java. Callers take the lazily created shared instance from getInstance and
 * call createPackage, which runs the copy synchronously on the calling thread.
 */
package com.zentavo.mobile.createpackage;

import android.app.Activity;
import android.content.res.AssetManager;

import com.zentavo.mobile.log.SGLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SGCreatePackage {
    private final String TAG = "SGCreatePackage";
    private static SGCreatePackage mCreatePackage;

    public SGCreatePackage() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one shared instance.
     */
    public static synchronized SGCreatePackage getInstance() {
        if (mCreatePackage == null) {
            mCreatePackage = new SGCreatePackage();
        }
        return mCreatePackage;
    }

    public void createPackage(Activity mActivity) {
        wirteData(mActivity);
    }

    /**
     * 将 assets 中的文件写入应用 files 目录
     */
    private void wirteData(Activity mActivity) {
        InputStream inputStr = null;
        OutputStream outStream = null;
        try {
            // getInputStr returns null when the asset can't be opened; the read below then throws,
            // the general catch logs it, and the target file is left empty.
            inputStr = getInputStr(mActivity);
            // Opening without append overwrites any earlier copy on each call.
            outStream = new FileOutputStream(mActivity.getFilesDir() + "/WXPayEntryActivity.java");
            int data = 0;
            byte[] buffer = new byte[1024];
            // Reads in 1 KB chunks and writes only the count read each time, so the last partial
            // chunk adds no stale bytes.
            while ((data = inputStr.read(buffer)) != -1) {
                outStream.write(buffer, 0, data);
            }
            SGLog.i(TAG, "写入完成！");
        } catch (FileNotFoundException e) {
            SGLog.i(TAG, "IO异常！");
            e.printStackTrace();
        } catch (Exception e) {
            SGLog.i(TAG, "IO异常！");
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path, success or not.
            try {
                if (inputStr != null) {
                    inputStr.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取 assets 中文件的输入流
     */
    private InputStream getInputStr(Activity mActivity) {
        InputStream inputStr = null;
        AssetManager assetManager = mActivity.getAssets();
        try {
            // An open failure is logged and swallowed, so the caller receives null.
            inputStr = assetManager.open("WXPayEntryActivity.txt");
        } catch (Exception e) {
            SGLog.i(TAG, "出异常了");
        }
        return inputStr;
    }

    /**
     * 获取输出文件
     */
    private File getOutputFile(Activity mActivity) {
        // Turns the package name into a relative path, e.g. com.example.app becomes
        // com/example/app/wxapii/. mkdir creates only the last level and returns false rather than
        // throwing when parents are missing.
        String desPath = mActivity.getPackageName().replace(".", "/") + "/wxapii/";
        File desDir = new File(desPath);
        SGLog.i(TAG, "desPath=" + desPath);
        if (!desDir.exists()) {
            desDir.mkdir();
        }
        File dirFile = new File("");
        SGLog.i(TAG, "dirFile=" + dirFile.toString());
        return dirFile;
    }

}
