/*
 * Started service that downloads one file from the URL given in the intent extra into external
 * storage, or into internal storage when none is mounted. Work runs on the shared thread pool, and
 * the service stops itself once that download ends. An existing local file is resumed with a Range
 * request, and the server's answer decides whether bytes are appended or the file is rewritten.
 * The local name is the last path segment of the URL.
 */
package com.zentavo.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.zentavo.mobile.utils.ZentaVoThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 根据传入的URL下载文件的服务
 *
 */
public class SGDownLoadDexService extends Service {

    /**
     * Intent extra that carries the download URL.
     */
    public static final String KEY_URL = "url";
    public static final String ACTION = "android.intent.action.UpdateSoftService";

    /**
     * Total length reported by the first request; it is reused as the end of the Range header.
     */
    private int mApkLength;
    private static SGDownLoadDexService mSGDownLoadService;

    public static SGDownLoadDexService getInstance(){
        if (mSGDownLoadService == null){
            mSGDownLoadService = new SGDownLoadDexService();
        }
        return mSGDownLoadService;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * 通过intent传URL进服务
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The system can deliver a null intent, and then there is nothing to download.
        if (intent == null) {
            return;
        }
        final String url = intent.getStringExtra(KEY_URL);

        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // getStoragePath already ends in "/", so ".../files/a.dex" gives
                // "<storage>//a.dex", which Android resolves like a single slash.
                String filePath = getStoragePath() + "/" + getFileNameOfTailFromUrl(url);
                File file = new File(filePath);
                download(url, file);
                // Runs whatever download returned.
                stopSelf();
            }
        });

    }

    /**
     * Returns true when the download completes or the file already has the full length, and false
     * on a status other than 200/206 or on any exception.
     */
    private boolean download(String urlStr, File file) {
        boolean flag = true;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        byte[] bytes = new byte[1024];
        try {
            URL url = new URL(urlStr);
            // 从网络上创建一个URL对象并建立连接
            connection = (HttpURLConnection) url.openConnection();
            // 设定请求的类型为HTTP GET类型
            connection.setRequestMethod("GET");

            // 计算文件大小
            mApkLength = connection.getContentLength();

            // A new file starts empty and the first connection downloads it in full.
            if (!file.exists()) {// 判断本地文件是否存在，如果不存在创建
                file.createNewFile();
            } else {

                // The local length is the resume offset; the int cast limits it to files under 2
                // GB.
                int downLoadFileSize = (int) file.length();

                // getContentLength has already connected the first connection, and request headers
                // cannot be added after that, so a new one is opened for the Range header.
                connection.disconnect();
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                // With 400 bytes on disk and a total of 1000, the header is "bytes=400-1000".
                connection.setRequestProperty("Range", "bytes="
                        + downLoadFileSize + "-" + mApkLength); //断点续传的起始位置
                // The check comes after the new connection is set up; returning here still reaches
                // the finally block, which disconnects it.
                if (downLoadFileSize == mApkLength) {
                    return true;
                }

            }
            // 判断是否连接成功
            int resultCode = connection.getResponseCode();
            // Only 200 (whole file) and 206 (partial content) are accepted.
            if (resultCode != HttpURLConnection.HTTP_OK
                    && resultCode != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }

            // 接收网络资源以inputStream形式返回,并读取数据
            inputStream = connection.getInputStream();
            // 新建一个FileOutputStream对象准备写入文件,服务器按Range只回剩余部分(206)时继续写入,回整个文件(200)时从头写入
            outputStream = new FileOutputStream(file, resultCode == HttpURLConnection.HTTP_PARTIAL);
            int count = -1;

            // Reads until the stream reports -1; reads of 0 bytes write nothing.
            do {
                // 将读取的数据大小赋给count,当count=-1时即inputstream没有数据时
                count = inputStream.read(bytes);
                if (count > 0) {
                    // 将byte数组中的内容写入文件,(byte[] b, int off, int len)时
                    // 从off位置开始写,写length长度便停止
                    outputStream.write(bytes, 0, count);
                }
            } while (count != -1);

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return flag;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获得SD卡或内部存储的路径，优先使用SD卡
     */

    private String getStoragePath() {
        // MEDIA_SHARED means the card is exported to a host over USB, and then no path is
        // returned.
        String state = Environment.getExternalStorageState();
        if (state != null && Environment.MEDIA_SHARED.equals(state)) {
            return null;
        }
        File externalFile = null;
        // A mounted card wins; otherwise the app's internal files directory is used.
        if (state != null && Environment.MEDIA_MOUNTED.equals(state)) {
            externalFile = Environment.getExternalStorageDirectory();
        }
        else if (isExitInternalStorage()) {
            externalFile = getApplication().getFilesDir();
        }
        if (externalFile != null) {
            return externalFile.getPath() + "/";
        }
        return null;
    }

    /**
     * True whenever getFilesDir returns a directory.
     */
    private boolean isExitInternalStorage() {
        if (getApplication().getFilesDir() != null) {
            return true;
        }
        return false;
    }

    private String getFileNameOfTailFromUrl(String url) {
        String str = "";
        if (url != null && url.trim().length() > 0) {
            int start = url.lastIndexOf("/") + 1;
            int end = url.length();
            if (start > 0 && end > 0 && end > start) {
                str = url.substring(start, end);
            }
        }
        return str;
    }

}
