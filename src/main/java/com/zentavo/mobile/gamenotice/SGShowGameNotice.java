/*
 * Runs the notice flow around login through one shared instance. Before login, getUpdateSetting
 * fetches the update settings on a worker thread and stores a continuation. It may open the update
 * dialog and the notice screen from the same reply. The continuation runs at once when there is no
 * notice image, or later when doLoginAfterShowNotice(true) is called. After login, showQA queues
 * one image popup per entry in the reply's data array and starts SGPopupManager, which advances
 * when each popup is dismissed.
 */
package com.zentavo.mobile.gamenotice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zentavo.mobile.SGPopupManager;
import com.zentavo.mobile.activity.RenneToNotifyActivity;
import com.zentavo.mobile.dialog.SGQaAdPopupDialog;
import com.zentavo.mobile.dialog.SGUpdateDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏公告和提示。
 * 登录前：取强更设置（回复里也带公告图）。要求强更时弹 SGUpdateDialog，它开着时 SGAPI.login 先不弹登录框，关闭后再弹；
 * 有公告图时打开 RenneToNotifyActivity，公告关闭后才继续登录流程。
 * 登录后：取问答，每张图一个 SGQaAdPopupDialog，由 SGPopupManager 一个接一个地弹出。
 */
public class SGShowGameNotice {

    /** 两个问答弹窗之间的间隔（毫秒） */
    private static final long QA_POPUP_INTERVAL = 500;

    /**
     * One shared instance holds the pending continuation.
     */
    private static SGShowGameNotice instance;

    /**
     * This holds at most one pending continuation. Each getUpdateSetting call replaces it.
     */
    private Runnable mAfterNotice;

    public static SGShowGameNotice getInstance() {
        if (instance == null) {
            instance = new SGShowGameNotice();
        }
        return instance;
    }

    /**
     * 登录前的强更设置和公告，afterNotice 在没有公告或公告关闭后执行
     */
    public void getUpdateSetting(final Activity activity, Runnable afterNotice) {
        mAfterNotice = afterNotice;
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SystemService.getInstance().getUpdateUrl(activity, Constants.ZENTAVO_FLAG_GET_UPDATE_URL, new SGRequestCallback() {
                    @Override
                    public void onSGRequestFinished(String callFunc, Object result) {
                        JSONObject data = null;
                        try {
                            // A parse failure leaves data null. That skips both the update dialog
                            // and the notice, and the flow continues straight to the continuation.
                            data = new JSONObject(result.toString()).optJSONObject("data");
                        } catch (JSONException e) {
                            SGLog.e("getUpdateUrl: " + e.getMessage());
                        }
                        // The cancel button appears only when is_force is 0. The update dialog and
                        // the notice screen can both open from the same reply.
                        if (data != null && data.optInt("is_update") == 1) {
                            SGBaseInfo.gUpdateDialogIsOpen = true;
                            new SGUpdateDialog.Builder(activity)
                                    .setCancelButtonVisibility(data.optInt("is_force") == 0)
                                    .setDownloadUrl(data.optString("download_url"))
                                    .build().show();
                        }
                        // When a notice image is present, the continuation is not run here. It
                        // stays in mAfterNotice until doLoginAfterShowNotice is called.
                        if (data != null && !TextUtils.isEmpty(data.optString("notice_img"))) {
                            Intent intent = new Intent(activity, RenneToNotifyActivity.class);
                            intent.putExtra("address", data.optString("notice_img"));
                            // The size falls back to WRAP_CONTENT (-2) when notice_width or
                            // notice_height is absent.
                            intent.putExtra("width", data.optInt("notice_width", ViewGroup.LayoutParams.WRAP_CONTENT));
                            intent.putExtra("height", data.optInt("notice_height", ViewGroup.LayoutParams.WRAP_CONTENT));
                            activity.startActivity(intent);
                        } else {
                            doLoginAfterShowNotice(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 公告关闭后继续登录流程
     */
    public void doLoginAfterShowNotice(boolean isLogin) {
        // Clearing the field before running makes each continuation run at most once. A call with
        // false discards it without running it.
        Runnable afterNotice = mAfterNotice;
        mAfterNotice = null;
        if (isLogin && afterNotice != null) {
            afterNotice.run();
        }
    }

    /**
     * 登录后的问答弹窗（服务器按已保存的区服和角色给出）
     */
    public void showQA(final Activity activity) {
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SystemService.getInstance().getQA(activity, Constants.ZENTAVO_FLAG_GETQA, new SGRequestCallback() {
                    @Override
                    public void onSGRequestFinished(String callFunc, Object result) {
                        try {
                            JSONArray questions = new JSONObject(result.toString()).optJSONArray("data");
                            // A missing or empty array queues nothing, and the popup manager is
                            // not started.
                            if (questions == null || questions.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < questions.length(); i++) {
                                // A missing "img" throws and ends the loop, which also skips the
                                // execute call below.
                                addQaPopup(activity, questions.getJSONObject(i).getString("img"));
                            }
                            SGPopupManager.getInstance().execute();
                        } catch (JSONException e) {
                            SGLog.e("getQA: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    private void addQaPopup(final Activity activity, final String img) {
        // Each popup is a separate task, with a 500 ms interval passed to the manager.
        SGPopupManager.getInstance().addTask(new SGPopupManager.RunnableTask(QA_POPUP_INTERVAL) {
            @Override
            protected void doTask() {
                SGQaAdPopupDialog dialog = SGQaAdPopupDialog.getInstance(activity, img);
                // 关闭和继续都会关掉弹窗，之后轮到下一个
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // done() is tied to dismissal, so every way of closing the popup lets the
                        // next task run.
                        done();
                    }
                });
                dialog.show();
            }
        });
    }
}
