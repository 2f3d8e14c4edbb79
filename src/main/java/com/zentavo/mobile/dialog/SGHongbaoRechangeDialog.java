/*
 * Lets the user pick one withdrawal amount from a list of red-packet values and confirm it.
 * initData lays the amounts out as rows of three tappable cells and pads the last row with
 * invisible cells. Tapping a cell highlights it, records its amount and enables confirm. Confirm
 * checks the amount against the withdrawable balance, sends the request on a pool thread through
 * SGRedPacketControl with the caller's callback, then closes. Every dismissal first re-shows the
 * SGHongbaoDialog passed in, if there is one.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.mobile.SGRedPacketControl;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.sdk.net.SGRequestCallback;

/**
 * 红包 --- 确认提现dialog
 */
public class SGHongbaoRechangeDialog extends SGSmallDialog implements View.OnClickListener {
    /**
     * allLayout holds the rows. linearLayout is the row being filled; after initData it is the
     * last row built.
     */
    private LinearLayout allLayout, linearLayout;
    private TextView messageText;
    /**
     * Each entry must parse as an int. initData and onClick both call Integer.parseInt on it,
     * which throws NumberFormatException on anything else.
     */
    private String[] moneyList;     //红包数值集合

    private TextView closeText, sureText;
    /**
     * Stays 0 until a cell is tapped. Confirm is disabled until then, so 0 is not submitted
     * through it.
     */
    private int rechangeMoney;     //当前选择金额

    private String withdrawalAmountTxt;

    private static SGHongbaoRechangeDialog instance;
    private double packMoney;     //红包可提现金额;
    private SGRequestCallback sgRequestCallback;


    private SGHongbaoDialog sgHongbaoDialog;

    public static SGHongbaoRechangeDialog getInstance() {
        return instance;
    }

    public SGHongbaoRechangeDialog(Activity activity, String[] moneyList, String withdrawalAmountTxt, double packMoney,
                                   SGRequestCallback sgRequestCallback, SGHongbaoDialog dialog) {
        super(activity);
        this.moneyList = moneyList;
        this.packMoney = packMoney;
        this.sgRequestCallback = sgRequestCallback;
        this.withdrawalAmountTxt = withdrawalAmountTxt;
        this.sgHongbaoDialog = dialog;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        this.getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim); //设置窗口弹出动画
        return inflater.inflate(SGR.layout.sg_hongbao_rechange, null);
    }

    @Override
    protected void initView(View contentView) {
        closeText = (TextView) contentView.findViewById(SGR.id.text_hongbao_rechange_close);
        sureText = (TextView) contentView.findViewById(SGR.id.text_hongbao_rechange_sure);
        allLayout = (LinearLayout) contentView.findViewById(SGR.id.layout_money_rechange_select);
        // Enabled again only when onClick selects an amount.
        sureText.setEnabled(false);

        messageText = (TextView) contentView.findViewById(SGR.id.text_hongbao_rechange_message);
        messageText.setText(withdrawalAmountTxt);

        closeText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        initData();
    }

    private void initData() {
        if (null == moneyList) {
            return;
        }
        if (moneyList.length > 0) {
            for (int i = 0; i < moneyList.length; i++) {
                // Position within the current row: 0 starts a new row and 2 completes it.
                int indext = i % 3;
                if (indext == 0) {
                    linearLayout = new LinearLayout(getContext());
                    // The row is 300 dp wide, but its margins are raw pixels.
                    LinearLayout.LayoutParams lyP = new LinearLayout.LayoutParams(ImageUtils.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
                    lyP.setMargins(20, 20, 20, 20);
                    linearLayout.setLayoutParams(lyP);
                }
                // Zero width with weight 1 makes the three cells of a row share its width equally.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.leftMargin = 30;
                View view = LayoutInflater.from(getContext()).inflate(SGR.layout.sg_item_hongbao_rechange, null, false);
                view.setLayoutParams(lp);
                TextView moneyText = (TextView) view.findViewById(SGR.id.text_hongbao_num);
                moneyText.setText(moneyList[i] + "元");
                moneyText.setOnClickListener(this);
                // The Integer tag is what findViewWithTag matches in onClick, by equals on the
                // boxed amount.
                moneyText.setTag(Integer.parseInt(moneyList[i]));
                linearLayout.addView(view);
                // With 5 amounts, the first row is added at i=2. At i=3 a new row starts, and at
                // i=4 (position 1, last) one invisible cell pads it before it is added. With 4
                // amounts, i=3 (position 0, last) gets two invisible cells.
                if (indext == 2) {
                    allLayout.addView(linearLayout);
                } else if (i == moneyList.length - 1 && indext == 0) {  //补齐不可见的占位元素;
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(lp);
                    textView.setVisibility(View.INVISIBLE);
                    TextView textView1 = new TextView(getContext());
                    textView1.setLayoutParams(lp);
                    textView1.setVisibility(View.INVISIBLE);
                    linearLayout.addView(textView);
                    linearLayout.addView(textView1);

                    allLayout.addView(linearLayout);
                } else if (i == moneyList.length - 1 && indext == 1) {  //补齐不可见的占位元素;
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(lp);
                    textView.setVisibility(View.INVISIBLE);

                    linearLayout.addView(textView);

                    allLayout.addView(linearLayout);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // The close button, confirm and touches outside all close through this method, so the
        // parent red-packet dialog reappears before this one goes.
        if (sgHongbaoDialog != null) {
            sgHongbaoDialog.show();
        }
        super.dismiss();
    }

    @Override
    protected void update(View contentView) {

    }

    @Override
    public void onClick(final View view) {

        if (view == closeText) {
            dismiss();
            return;
        }

        if (view == sureText) {
            // Compares the int choice with the double balance. With a balance of 4.5 and a choice
            // of 5, a toast shows and the dialog stays open.
            if (rechangeMoney > packMoney) {
                ToastUtils.toastShow(getContext(), "钱包金额不足以提现，抓紧去完成任务吧～");
                return;
            }
            // The request runs on a pool thread and the dialog closes at once without waiting. Its
            // outcome reaches only sgRequestCallback.
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    SGRedPacketControl.getInstance().getAmount(SGHongbaoRechangeDialog.this.getActivity(),
                            "hongbaoAmount",
                            rechangeMoney, sgRequestCallback);
                }
            });
            dismiss();
            return;
        }

        // If moneyList was null or empty, no rows were built, so clicks other than close and
        // confirm are ignored.
        if (null == linearLayout) {
            return;
        }

        //设置被选中;
        for (int i = 0; i < moneyList.length; i++) {
            // With amounts {1, 5, 10} and a tap on 5: the tapped cell gets the selected background
            // and rechangeMoney becomes 5, while the cells for 1 and 10 are found by tag and
            // reset.
            int money = Integer.parseInt(moneyList[i]);
            if (Integer.parseInt(view.getTag().toString()) == money) {
                view.setBackgroundResource(SGR.drawable.sg_dialog_rechagne_selected);
                sureText.setEnabled(true);
                rechangeMoney = money;
            } else {
                if (linearLayout.findViewWithTag(money) == null) {
                    SGLog.e("linearLayout is null！by SGHongbaoRechangeDialog");
                }
                // Searches every row through allLayout, so cells in earlier rows are reset too.
                allLayout.findViewWithTag(money).setBackgroundResource(SGR.drawable.sg_dialog_rechagne_unselect);
            }
        }
    }
}
