/*
 * Obtains OAID, VAID and AAID device identifiers through MdidSdkHelper and caches them in a lazily
 * created singleton. init starts the SDK and reports through a Callback, while initSync starts it
 * on ZentaVoThreadManager's pool and blocks on awaitObject until OnSupport calls notification or
 * the timeout ends. A non-null answer replaces the cached SGDeviceInfo and sets initSuccess, after
 * which both entry points return the cached ids without starting the SDK again. Before any answer
 * the getters return empty strings.
 */
package com.zentavo.mobile.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zentavo.mobile.log.SGLog;

/**
 * 功能描述：oaid 获取工具
 */

public class SGDeviceUtil implements IIdentifierListener {

    public static SGDeviceUtil instance = null;
    private Callback mCallback = null;
    private SGDeviceInfo tmpDevicesInfo = new SGDeviceInfo();
    /**
     * Milliseconds passed to awaitObject.wait; zero means wait with no limit.
     */
    private long mTimeOut = 0L;
    private final Object awaitObject = new Object();
    /**
     * Becomes true only after OnSupport receives a non-null supplier.
     */
    private boolean initSuccess = false;
    /** The identifier SDK answered since initSync started it; OnSupport sets it under awaitObject. */
    private boolean answered = false;

    private final String version = "1.0.25";

    public class SGDeviceInfo {
        private String OAID = "";
        private String VAID = "";
        private String AAID = "";

        public String getOAID() {
            return OAID;
        }

        public void setOAID(String OAID) {
            this.OAID = OAID;
        }

        public String getVAID() {
            return VAID;
        }

        public void setVAID(String VAID) {
            this.VAID = VAID;
        }

        public String getAAID() {
            return AAID;
        }

        public void setAAID(String AAID) {
            this.AAID = AAID;
        }
    }

    public static SGDeviceUtil getInstance() {
        if (instance == null) {
            instance = new SGDeviceUtil();
        }
        return instance;
    }

    public SGDeviceUtil() {

    }

    public interface Callback {
        void onResult(SGDeviceInfo deviceInfo);
    }

    /**
     * The callback is stored even when the ids are already cached, so a later OnSupport reports to
     * the latest caller; if InitSdk throws, the error is only logged and the callback is not
     * called.
     */
    public void init(final Context context,Callback callback) {
        mCallback = callback;
        if(! initSuccess){
            try {
                MdidSdkHelper.InitSdk(context, true, this);
            } catch (Exception e) {
                SGLog.e("移动安全联盟初始化失败：：" + e.getMessage());
            }
        }else{
            callback.onResult(tmpDevicesInfo);
        }


    }


    /**
     * With timeout 3000 the caller blocks up to three seconds; if no answer arrives, it gets the
     * previous tmpDevicesInfo, which holds empty strings on a first call.
     */
    public SGDeviceInfo initSync(final Context context, long timeout) {

        if(! initSuccess) {
            mTimeOut = timeout;
            // Cleared before the SDK starts so that an answer from an earlier call does not end
            // this wait early.
            answered = false;
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    MdidSdkHelper.InitSdk(context, true, SGDeviceUtil.this);
                }
            });
            // 阻塞等待 OnSupport 回调或超时
            await();
        }


        return tmpDevicesInfo;
    }

    private void await() {
        synchronized (awaitObject) {
            try {
                // An answer that came before this wait starts is seen here and not waited for.
                if (answered) {
                    return;
                }
                if(mTimeOut != 0) {
                    awaitObject.wait(mTimeOut);
                }else {
                    awaitObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interruption counts as an answer: answered becomes true and the waiting
                // thread returns with the ids it has.
                notification();
            }
        }
    }

    private void notification() {
        synchronized (awaitObject) {
            answered = true;
            awaitObject.notify();
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier wakes the waiter with the ids it has, and initSuccess stays false, so a
        // later call starts the SDK again.
        if (_supplier == null) {
            notification();
            return;
        }
        // A new object is built instead of changing the old one, so an SGDeviceInfo handed out
        // earlier keeps its earlier values.
        tmpDevicesInfo = new SGDeviceInfo();
        tmpDevicesInfo.setOAID(_supplier.getOAID());
        tmpDevicesInfo.setAAID(_supplier.getAAID());
        tmpDevicesInfo.setVAID(_supplier.getVAID());

        if (mCallback != null) {
            mCallback.onResult(tmpDevicesInfo);
        }



        // The callback has already run when the blocked initSync caller is woken here.
        notification();
        if(!initSuccess){
            initSuccess = true;
        }
    }

    public String getOAID()
    {
        return tmpDevicesInfo.getOAID();
    }

    public String getVAID()
    {
        return tmpDevicesInfo.getVAID();
    }

    public String getAAID()
    {
        return tmpDevicesInfo.getAAID();
    }

    public String getVersion(){
        return version;
    }
}
