/*
 * Holds a lazily created singleton that covers three jobs: looking up the domain with a fallback
 * to SGSDK, showing an age notice and a top banner driven by Timer-based slide animations, and
 * deciding from install age and a stored switch whether to report to channels. For the banner,
 * fcmTopView inflates and attaches the view once and then starts fcmTimer, which after 3000 ms
 * sets the message and calls messageTimerStart; that method slides the layout up after another
 * 3000 ms and shows the pull-down image again. For reporting, the public onUploadPay stores
 * context and order, asks isOpen, then calls isCelueOpen with type 4, which runs the private
 * onUploadPay on those stored fields. Timer tasks run off the UI thread and post every view change
 * back through runOnUiThread.
 */
package com.zentavo.mobile.utils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.sdk.net.model.OrderMesDetail;
import com.zentavo.sdk.net.service.AnalysisService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SGUtils {
    /**
     * When non-empty, overrides the SDK domain; assigned only by setZentavoDomain.
     */
    public String zentavoDomain;
    public String zentavoStatDomain;
    private static SGUtils sgUtils;
    private Context context;
    /**
     * Non-null only while the 3000 ms banner delay is pending; fcmTimer uses it to avoid
     * scheduling a second task.
     */
    Timer fcmTimer = null;
    TimerTask timerTask = null;


    /**
     * A null or empty zentavoDomain falls back to SGSDK's domain, so setting an empty string
     * restores the default.
     */
    public String getZentavoDomain() {
        SGLog.i("当前域名：" + zentavoDomain);
        if (TextUtils.isEmpty(zentavoDomain)) {
            return SGSDK.getInstance().getDomain();
        } else {
            return zentavoDomain;
        }
    }

    public String getZentavoStatDomain() {
        return SGSDK.getInstance().getStatDomain();
    }


    /**
     * key is only logged and is not stored.
     */
    public void setZentavoDomain(String domain, String key) {
        SGLog.i("设置域名为：" + domain + "::" + key);
        zentavoDomain = domain;
    }

    public static SGUtils getInstance() {
        if (sgUtils == null) {
            sgUtils = new SGUtils();
        }
        return sgUtils;
    }

    /**
     * Shows the notice and returns true only when realname_switch is 1 or 2 and the session age is
     * under 18; any exception, such as one from a null session, is caught and yields false.
     */
    public static boolean isOnlineTimeCheck(Activity activity, boolean isShow) {
        try {
            if ((ImageUtils.getIntKeyForValue(activity, "realname_switch") == 1 || ImageUtils.getIntKeyForValue(activity, "realname_switch") == 2)
                    && SGBaseInfo.gSessionObj.getAge() < 18) {

                SGNoticeDialog.getInstance(activity, "内容内容内容内容内容内容", Constants.ZENTAVO_FCM_NOTICE).show();
                return true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();

        }
        return false;

    }

    /**
     * Banner views, assigned by fcmTopView; fcmViewVg is the parent that addContentView attached
     * fcmView to, and hideFCMTopView detaches from it.
     */
    private View fcmView;
    private ViewGroup fcmViewVg;
    private TextView messageText;
    private Timer messageTimer;
    private LinearLayout messageLayout;
    private View xialaImageView;

    public void fcmTopView(final Activity mActivity) {
        // A later call while the banner still exists skips inflation but still tries to start the
        // delay timer.
        if (fcmView == null) {

            // The banner reuses the quick-login layout, with its progress and switch views hidden
            // below.
            fcmView = LayoutInflater.from(mActivity).inflate(SGR.layout.sg_fast_login, null);
            //隐藏无用视图
            fcmView.findViewById(SGR.id.text_logining).setVisibility(View.GONE);
            fcmView.findViewById(SGR.id.text_change_fast_login).setVisibility(View.GONE);
            fcmView.findViewById(SGR.id.progress_bar).setVisibility(View.GONE);

            messageText = ((TextView) fcmView.findViewById(SGR.id.text_fast_login_account));
            messageLayout = ((LinearLayout) fcmView.findViewById(SGR.id.layout_fast_login));
            xialaImageView = (ImageView) fcmView.findViewById(SGR.id.img_xiala);
            // A tap places the layout above the top edge by its own height and slides it to y = 0
            // over 500 ms; for example, a 120 px layout starts at -120.
            xialaImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    messageLayout.setY(-messageLayout.getHeight());
                    messageLayout.setVisibility(View.VISIBLE);
                    messageLayout.animate().withLayer().setDuration(500).y(0).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            xialaImageView.setVisibility(View.GONE);
                            messageText.setText(Html.fromHtml(Constants.ZENTAVO_FCM_QSN_TIME_TEXT));
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The 3000 ms auto-hide countdown starts only after the slide-down has
                            // finished.
                            messageTimerStart(mActivity);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                }
            });
            messageText.setText(Html.fromHtml("<span>温馨提示：</span><font color='#00b050'>" + Constants.ZENTAVO_FCM_QSN_TEXT + "</font"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            // Attached over the activity's content; the parent is captured right after so that
            // hideFCMTopView can remove the view.
            mActivity.addContentView(fcmView, params);
            fcmViewVg = ((ViewGroup) fcmView.getParent());
        } else {
            SGLog.e("fcmView is :" + fcmView);
        }
        fcmTimer(mActivity);
    }

    private void fcmTimer(Activity mActivity) {
        // The guard stops tasks from stacking; the task resets both fields when it fires, so the
        // next fcmTopView call can schedule again.
        if (fcmTimer == null) {
            fcmTimer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (messageLayout != null && xialaImageView != null) {
                                messageText.setText(Html.fromHtml(Constants.ZENTAVO_FCM_QSN_TIME_TEXT));
                                messageTimerStart(mActivity);
                            }
                        }
                    });

                    // These fields are reset on the timer thread right after the runnable is
                    // posted, not after the UI work has run.
                    if (fcmTimer != null) {
                        fcmTimer = null;
                        timerTask = null;
                    }
                }
            };

            // A one-shot task that fires once, 3000 ms after scheduling.
            fcmTimer.schedule(timerTask, 3000);
        }
    }

    /**
     * Cancels a pending delay and detaches the banner on the UI thread; because fcmView is
     * cleared, the next fcmTopView call inflates a new view.
     */
    public void hideFCMTopView(final Activity mActivity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fcmTimer != null) {
                    fcmTimer.cancel();
                    fcmTimer = null;
                }


                if (fcmViewVg != null && fcmView != null) {
                    fcmViewVg.removeView(fcmView);
                }
                fcmView = null;
                fcmViewVg = null;
            }
        });

    }

    //3秒后收起消息栏
    private void messageTimerStart(final Activity mActivity) {
        // Cancelling the earlier countdown makes repeated taps restart the 3000 ms wait instead of
        // queuing several hide animations.
        if (messageTimer != null) {
            SGLog.i("call messageTimerStart..");
            messageTimer.cancel();
            messageTimer = null;
        }

        messageTimer = new Timer();
        messageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageLayout != null) {
                            // Slides the layout up by its own height over 200 ms, then hides it
                            // and shows the pull-down image again so the user can reopen it.
                            messageLayout.animate().setDuration(200).y(-messageLayout.getHeight()).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    messageLayout.setVisibility(View.GONE);
                                    if (xialaImageView != null) {
                                        xialaImageView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                        }
                        messageTimer.cancel();
                        messageTimer = null;
                    }
                });
            }
        }, 3000);
    }


    /**
     * Order kept between the public onUploadPay and the private one that isCelueOpen(4) reaches.
     */
    private OrderMesDetail orderMesDetail;

    /**
     * Stores context and order on this instance first, because the private onUploadPay takes no
     * arguments and reads both fields; reporting goes ahead only when isOpen allows the
     * "isUploadPay" type.
     */
    public void onUploadPay(Context context, OrderMesDetail orderMesDetail) {
        this.context = context;
        this.orderMesDetail = orderMesDetail;
        if (getInstance().isOpen(context, "isUploadPay")) {
            getInstance().isCelueOpen(context, 4);

        }
    }

    /**
     * Reports the stored order when its amount reaches the sdkReportPayMoney threshold; for
     * example, with a threshold of 6, an order of "30" is reported and "5" is only logged. A
     * non-integer amount, a null session or a response that is not JSON ends in the catch, which
     * only logs the message.
     */
    private void onUploadPay() {
        SGLog.i("支付策略上报开启");
        try {
            if (orderMesDetail != null) {
                int payMoney = ImageUtils.getIntKeyForValue(context, "sdkReportPayMoney");
                int orderMoney = Integer.parseInt(orderMesDetail.getOrderMoney());
                if (orderMoney >= payMoney) {
                    SGChannels.getInstance(context).isUploadPay(orderMesDetail);

                    // The username goes through JSONObject.quote, which adds quotes and escapes
                    // it, while the uid is inserted bare.
                    new AnalysisService().logData(context, true, "toutiao_result", "{'userid':" + SGBaseInfo.gSessionObj.getUid() + ",'username':" + JSONObject.quote(SGBaseInfo.gSessionObj.getUname()) + "," + "'result'" + ":'toutiao_isUploadPay_success'}");

                    String resultString = new AnalysisService().updatePayStatus(context, orderMesDetail.getOrderid());

                    JSONObject jsonObject = new JSONObject(resultString);
                    int code = jsonObject.getInt("code");
                    SGLog.i("修改订单上报状态：" + code);
                } else {
                    SGLog.i("sdkReport payMoney no enough");
                    new AnalysisService().logData(context, true, "updatePayStatus Code:", "payMoney no enough");
                }

            } else {
                new AnalysisService().logData(context, true, "updatePayStatus Code:", "orderMesDetail is null");
            }
        } catch (Exception e) {
            SGLog.i("上报中转出错：" + e.getMessage());
        }
    }

    /**
     * 按策略类型执行上报
     *
     * @param context
     * @param celueType
     */
    public void isCelueOpen(Context context, int celueType) {
        // Type 1 only logs, and any type outside 1 to 4 does nothing.
        switch (celueType) {
            case 1:
                SGLog.i("初始化上报开启");

                break;
            case 2:
                SGLog.i("注册上报开启");
                SGChannels.getInstance(context).isUploadReg();

                break;
            case 3:
                SGLog.i("登录上报开启");
                SGChannels.getInstance(context).isUploadLogin();

                break;
            case 4:
                SGLog.i("支付上报开启");
                onUploadPay();
                break;

        }

    }

    /**
     * Returns true only when the install is less than seven days old and sdkReportSwitchSp equals
     * 1; every call that gets past the JSON building also sends the computed values to the
     * analysis service on the pool.
     */
    public boolean isOpen(Context context, String type) {
        try {
            //判断这个用户是否需要上报
            long currentTime = System.currentTimeMillis() / 1000;
            SGLog.i(currentTime + "::当前时间");
            long installTime = ImageUtils.getLongKeyForValue(context, "installTime");
            SGLog.i(installTime + "::安装时间");
            // diffTime is the number of seconds past the 604800 s (seven-day) mark; for example,
            // an install at 1,000,000 and a current time of 1,300,000 give 300,000 − 604,800 =
            // −304,800, which is negative, so the stored switch decides.
            final long diffTime = currentTime - installTime - 604800L;
            SGLog.i(diffTime + "::间隔时间");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("diffTime", diffTime);
            jsonObject.put("type", type);
            jsonObject.put("orderId", ImageUtils.getStringKeyForValue(context, "zentavo_orderid"));
            // Serialized before the thread hop, so the worker only reads a finished string.
            final String senderJSONString = jsonObject.toString();
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    new AnalysisService().logData(context, true, "toutiao_celue", senderJSONString);

                }
            });

            // At exactly seven days diffTime is 0, and that already counts as expired.
            if (diffTime >= 0) {//过滤时间关闭
                SGLog.i("时间策略开关关闭");

                return false;
            } else {
                SGLog.i("time open,sdkReport unknow");
                final int sdkReportSwitch = ImageUtils.getIntKeyForValue(context, "sdkReportSwitchSp");
                if (sdkReportSwitch == 1) {
                    SGLog.i("time open,sdkReport open");
                    return true;

                } else {
                    SGLog.i("time open,sdkReport close");
                    // A closed switch is logged asynchronously, and execution then falls through
                    // to the final return false.
                    ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            new AnalysisService().logData(context, true, "updatePayStatus Code:", "time open,sdkReport close：" + sdkReportSwitch + "：diffTime：" + diffTime);

                        }
                    });
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();

        }
        return false;
    }

    /**
     * Appends uid, game id, server id and role id as query parameters only when the user is logged
     * in and the stored guestUrl contains "qiyu"; otherwise the stored URL is returned unchanged.
     */
    public String getKfUrl(Context context) {
        String url = ImageUtils.getStringKeyForValue(context, "guestUrl");
        if (SGControlCenter.getInstance().isLogin(context) && url.contains("qiyu")) {
            ImageUtils.getStringKeyForValue(context, "serverName");
            String serverId = ImageUtils.getStringKeyForValue(context, "serverId");
            String roleId = ImageUtils.getStringKeyForValue(context, "roleId");
            ImageUtils.getStringKeyForValue(context, "roleName");

            url += "?uid=" + SGBaseInfo.gSessionObj.getUid() + "&game_id=" + SGBaseInfo.gAppId +
                    "&server_id=" + serverId + "&role_id=" + roleId;
        }

        return url;
    }


}
