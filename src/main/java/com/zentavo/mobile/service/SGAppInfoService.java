/*
 * Reads installed applications through PackageManager and turns each into an AppInfo holding the
 * label, package name, version name and a user-app flag. getAppInfos returns every installed
 * application; filterApp decides the flag. getAppInfoThread runs the same scan on the shared
 * thread pool and keeps only the user apps in a list local to that task.
 */
package com.zentavo.mobile.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class SGAppInfoService {
    private Context context;
    private PackageManager pm;

    /**
     * Caches the PackageManager used for every lookup below.
     */
    public SGAppInfoService(Context context) {
        this.context = context;
        pm = context.getPackageManager();
    }

    /**
     * 获取已安装应用的信息
     *
     * @return 返回应用的相关信息集合
     */
    public List<AppInfo> getAppInfos() {
        //收集所有应用信息
        List<AppInfo> appInfos = new ArrayList<>();
        //遍历所有已安装的应用
        for (ApplicationInfo appInfo : pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            AppInfo info = new AppInfo();
            //拿到应用程序的程序名
            info.setApp_name(appInfo.loadLabel(pm).toString());
            //拿到包名,相当于包的身份证号
            String packageName = appInfo.packageName;
            info.setPackagename(packageName);
            try {
                // If the package disappears between listing and lookup, the version is left unset
                // and the entry is still added.
                info.setApp_version(pm.getPackageInfo(packageName, 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {

            }
            info.setUserApp(filterApp(appInfo));
            //添加到集合中去
            appInfos.add(info);
        }
        return appInfos;
    }

    /**
     * 过滤器。用户应用及更新过的系统应用返回true
     */
    public boolean filterApp(ApplicationInfo appInfo) {
        // An updated system app counts as a user app; a plain system app returns false, and any
        // non-system app returns true.
        if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    public void getAppInfoThread() {
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // A separate service is built from the stored context, so the scan runs on a pool
                // thread and not the caller's.
                SGAppInfoService service = new SGAppInfoService(context);
                List<AppInfo> appInfos = service.getAppInfos();
                List<AppInfo> returnList = new ArrayList<>();
                for (AppInfo item : appInfos) {
                    if (item.isUserApp()) {
                        returnList.add(item);
                    }
                }
            }

        });
    }


}
