/*
 * Red-packet activity dialog that loads its data through SGRedPacketControl on pool threads and
 * receives every reply in onSGRequestFinished, routed by the flag string sent with the request.
 * The setting reply fills the task list, the pool total and the time left. The user reply fills
 * the balance and WeChat status and caches userBean, which withdrawal needs. Buttons dismiss this
 * dialog and open a child dialog that is given this instance. The static instance is rebuilt
 * whenever a different activity asks for it.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavo.mobile.SGRedPacketControl;
import com.zentavo.mobile.adapter.HongbaoAdapter;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.widget.view.SGRegisterAgreementDialog;
import com.zentavo.sdk.net.model.HongbaoPackMoneyDetailsBean;
import com.zentavo.sdk.net.model.HongbaoSettingBean;
import com.zentavo.sdk.net.model.HongbaoSettingDataBean;
import com.zentavo.sdk.net.model.HongbaoUserBean;
import com.zentavo.sdk.net.utils.json.JsonUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旧版红包弹窗：红包任务列表（/sdk/red/setting，兑换见 HongbaoAdapter）、钱包余额（/sdk/red/user）、
 * 提现（SGHongbaoRechangeDialog）、钱包明细（SGPackMoneyDetailsDialog）、关注公众号（SGQrcodeDialog）、
 * 活动规则。打开的子弹窗关闭时会把本弹窗重新显示，每次显示都重新拉取数据。
 */
public class SGHongbaoDialog extends SGSmallDialog implements View.OnClickListener {

    /**
     * Flags for the replies handled here; the setting flag comes from Constants instead. Exchange
     * and amount replies are handled the same way: show msg and reload.
     */
    private static final String FLAG_HONGBAO_USER = "hongbaoUser";
    private static final String FLAG_HONGBAO_EXCHANGE = "hongbaoExchange";
    private static final String FLAG_HONGBAO_AMOUNT = "hongbaoAmount";
    private static final String FLAG_HONGBAO_WALLET_LIST = "hongbaoWalletList";

    private static SGHongbaoDialog instance;

    private View closeImg;
    private TextView amountText, wechatText, timeText, poolText;
    private TextView withdrawText, detailText, qrcodeText, ruleText;
    private ListView listView;
    private HongbaoUserBean userBean;

    public static SGHongbaoDialog getInstance(Activity activity) {
        // A new dialog is built when the activity changes, so the shared instance never belongs to
        // a different activity.
        if (instance == null || instance.getActivity() != activity) {
            instance = new SGHongbaoDialog(activity);
        }
        return instance;
    }

    public SGHongbaoDialog(Activity activity) {
        super(activity);
    }

    /**
     * 提现前的微信提示（SGMessageDialog）的回调：去绑定时打开微信，在公众号里完成绑定
     */
    public interface WeixinCallBack {
        void weixinCallback();

        void cancleWeixinBang();
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim);
        return inflater.inflate(SGR.layout.sg_hongbao_dialog, null);
    }

    @Override
    protected void initView(View view) {
        closeImg = view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        closeImg.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(SGR.id.sg_dialog_title_bar_text)).setText("红包活动");
        amountText = (TextView) view.findViewById(SGR.id.text_hongbao_amount);
        wechatText = (TextView) view.findViewById(SGR.id.text_hongbao_wechat);
        timeText = (TextView) view.findViewById(SGR.id.text_hongbao_time);
        poolText = (TextView) view.findViewById(SGR.id.text_hongbao_pool);
        listView = (ListView) view.findViewById(SGR.id.listview_hongbao_task);
        withdrawText = (TextView) view.findViewById(SGR.id.text_hongbao_withdraw);
        detailText = (TextView) view.findViewById(SGR.id.text_hongbao_detail);
        qrcodeText = (TextView) view.findViewById(SGR.id.text_hongbao_qrcode);
        ruleText = (TextView) view.findViewById(SGR.id.text_hongbao_rule);
        closeImg.setOnClickListener(this);
        withdrawText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        qrcodeText.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        // Touching outside the dialog closes it, just like the close button.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 首次创建和每次重新显示时都刷新任务和钱包
     */
    @Override
    protected void update(View view) {
        // Both requests run one after the other in the same pool task, and each answers through
        // this dialog. update ignores its view argument, which is why it can be called with null.
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SGRedPacketControl.getInstance().getSetting(getActivity(), Constants.FLAG_HONGBAO_SETTING, SGHongbaoDialog.this);
                SGRedPacketControl.getInstance().getUser(getActivity(), FLAG_HONGBAO_USER, SGHongbaoDialog.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == closeImg) {
            dismiss();
        } else if (v == withdrawText) {
            // Withdrawal needs userBean, which stays null until the user reply has arrived; until
            // then the tap does nothing.
            if (userBean == null) {
                return;
            }
            dismiss();
            // Any bangWx value other than 1 counts as not bound and shows the binding prompt
            // instead of the withdrawal dialog.
            if (userBean.getBangWx() != 1) {
                new SGMessageDialog(getActivity(), "提现到微信前请先绑定微信：在微信里关注公众号即可绑定", "去绑定", this, weixinCallBack).show();
            } else {
                // Withdrawal options come from a comma-separated string, so "10,20,50" gives three
                // choices. The balance is passed both as label text and as a double.
                new SGHongbaoRechangeDialog(getActivity(), userBean.getCash_withdrawal_amount().split(","),
                        "可提现金额：" + userBean.getAmount() + "元", Double.parseDouble(userBean.getAmount()), this, this).show();
            }
        } else if (v == detailText) {
            // This dialog stays open until the wallet reply arrives; the dismiss happens in the
            // handler.
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    SGRedPacketControl.getInstance().getWalletList(getActivity(), FLAG_HONGBAO_WALLET_LIST, SGHongbaoDialog.this);
                }
            });
        } else if (v == qrcodeText) {
            dismiss();
            SGQrcodeDialog.getInstance(getActivity(), this).show();
        } else if (v == ruleText) {
            dismiss();
            new SGRegisterAgreementDialog(getActivity(), 0, "normal", "SGHongbaoDialog").show();
        }
    }

    private WeixinCallBack weixinCallBack = new WeixinCallBack() {
        @Override
        public void weixinCallback() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The explicit component targets the WeChat app itself rather than letting the system
            // choose an app.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }

        @Override
        public void cancleWeixinBang() {
            ToastUtils.toastShow(getActivity(), "未绑定微信，暂不能提现");
        }
    };

    @Override
    public void onSGRequestFinished(String flag, Object result) {
        try {
            // Checked first because this reply arrives as a HongbaoSettingBean; every other flag's
            // reply is parsed from result.toString() as JSON.
            if (Constants.FLAG_HONGBAO_SETTING.equals(flag)) {
                HongbaoSettingBean settingBean = (HongbaoSettingBean) result;
                HongbaoSettingDataBean data = settingBean.getData();
                // A non-zero code or missing data only shows msg and leaves the list as it was.
                if (settingBean.getCode() != 0 || data == null) {
                    ToastUtils.toastShow(getActivity(), settingBean.getMsg());
                    return;
                }
                listView.setAdapter(new HongbaoAdapter(getActivity(), data.getConditions(), this));
                poolText.setText("已发放 " + data.getGive_amount() + " / " + data.getSum_amount() + " 元");
                // end_time is in epoch seconds and is compared with the current time in seconds.
                // For example, an end_time 90061 seconds ahead leaves remaining at 90061, which is
                // formatted with the four unit labels; zero or less shows the ended text.
                long remaining = data.getEnd_time() - System.currentTimeMillis() / 1000;
                timeText.setText(remaining > 0 ? "活动剩余 " + Util.secondsToMinutes(remaining, "天", "时", "分", "秒") : "活动已结束");
                return;
            }
            JSONObject json = new JSONObject(result.toString());
            // optInt defaults to -1, so a reply without a code counts as a failure and only shows
            // msg.
            if (json.optInt("code", -1) != 0) {
                ToastUtils.toastShow(getActivity(), json.optString("msg"));
                return;
            }
            if (FLAG_HONGBAO_USER.equals(flag)) {
                // Cached for the withdraw button; a failed user reply returns above and leaves the
                // previous userBean in place.
                userBean = (HongbaoUserBean) JsonUtility.createStrongObjectFromJSON(HongbaoUserBean.class, json.getJSONObject("data").toString());
                amountText.setText("钱包余额：" + userBean.getAmount() + "元");
                wechatText.setText(userBean.getBangWx() == 1 ? "已绑定微信：" + userBean.getWxname() : "未绑定微信");
            } else if (FLAG_HONGBAO_EXCHANGE.equals(flag) || FLAG_HONGBAO_AMOUNT.equals(flag)) {
                ToastUtils.toastShow(getActivity(), json.optString("msg"));
                // After an exchange or withdrawal, update(null) refetches settings and balance so
                // the shown numbers match the server.
                update(null);
            } else if (FLAG_HONGBAO_WALLET_LIST.equals(flag)) {
                JSONArray array = json.getJSONArray("data");
                List<HongbaoPackMoneyDetailsBean> list = new ArrayList<HongbaoPackMoneyDetailsBean>();
                // Each array element becomes one bean, in reply order; an empty array still opens
                // the details dialog with an empty list.
                for (int i = 0; i < array.length(); i++) {
                    list.add((HongbaoPackMoneyDetailsBean) JsonUtility.createStrongObjectFromJSON(HongbaoPackMoneyDetailsBean.class, array.getJSONObject(i).toString()));
                }
                // Dismissed only at this point, so a failed wallet request leaves this dialog on
                // screen.
                dismiss();
                new SGPackMoneyDetailsDialog(getActivity(), list, this).show();
            }
        } catch (Exception e) {
            // Any parse or cast failure is logged with its flag, and nothing is shown to the user.
            SGLog.e("SGHongbaoDialog " + flag + ": " + e.getMessage());
        }
    }
}
