/*
 * Shows a payment-method chooser for one order and starts the chosen payment. update fills the
 * price, role, coupon rows, method visibility and icons from SGPayParams. A click on a method
 * records it in shared preferences under the order id and shows a progress dialog. It then asks
 * SGControlAllPay, on a pool thread, for the payment data, passing this dialog as the listener.
 * onSGRequestFinished gets the answer keyed by request name and opens a web pay activity or the
 * UnionPay plugin. The static sgPayDialog and the isGoOutAcitivtyPay flag are shared across calls:
 * dismiss clears the singleton and reports a failure to the SDK listener unless the flag was set,
 * and show resets the flag.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentavo.game.sdk.SGPayParams;
import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.glide.Glide;
import com.zentavo.mobile.ZentaVoCallBackListener;
import com.zentavo.mobile.activity.SGWebReActivity;
import com.zentavo.mobile.alipay.AuthResult;
import com.zentavo.mobile.alipay.PayResult;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.custom.LoadingView;
import com.zentavo.mobile.lklwebview.LklWebViewActivity;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.uppay.UPPaySDK;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.widget.view.SGControlAllPay;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class SGPayDialog extends SGSmallDialog {

    /**
     * Instance cached by getInstance. dismiss sets it back to null, so only the next getInstance
     * after a dismiss builds a new dialog with new arguments.
     */
    public static SGPayDialog sgPayDialog;

    private Context mContext;

    /**
     * Taken from mParams.getPrice() in update and sent as a string with every pay request. It
     * stays the undiscounted price; the coupon travels separately as couponId.
     */
    private int payMoney; // 充值的人民币

    /**
     * Created by each pay-method click and dismissed and nulled at the start of
     * onSGRequestFinished. A second click before the answer replaces the reference to the first.
     */
    private Dialog mProgressdialog = null;

    private TextView mTitleText, mVoucher, mGameMoney, mRealMoney, mGameName, mRoleName,
            mPhoneText, mVersionText;

    private ImageView mCloseBtn;

    private RelativeLayout mLayoutWeicaht, mLayoutAlipay, mLayoutUPPay, mLayoutLakalaPay, voucherLayout, realmoneyLayout; // 微信支付 支付宝支付 银联支付 拉卡拉支付

    /**
     * Set in update: agentId from CommonFunctionUtils, userName from the global session, orderid
     * from the params. orderid is both the shared-preferences key and a request argument.
     */
    private String agentId, userName, orderid;

    private SGPayParams mParams;

    private LoadingView loadingView;

    /**
     * couponId is "0" for status "0" or "1" and the params' coupon id for status "2". Any other
     * status leaves it unchanged, null on the first update. serverId is the params' server id as
     * text.
     */
    private String couponId, serverId;

    private ZentaVoCallBackListener.OnPayProcessListener mOnPayProcessListener;

    private TextView mAlipayDiscountText, mWechatDiscountText, mYSFPayDiscountText;

    private TextView mYSFPayHotText, mLakalaHotText;

    private ImageView mAliPayIconUrlMv, mWechatIconUrlMv, mYSFPayIconUrlMv, mLakalaPayIconUrlMv;

    /**
     * Values of Message.what that mHandler tells apart. In both cases the message's obj must be a
     * Map of result fields.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    // 跳转到外部页面支付时不回调取消支付
    private boolean isGoOutAcitivtyPay = false;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * dialog. The pay branch toasts success only for result status "9000" and otherwise toasts the
     * memo.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    ToastUtils.toastShow(mContext, "支付成功");
                } else {
                    ToastUtils.toastShow(mContext, payResult.getMemo());
                }
                // 竖屏时切回横屏
                if (getActivity().getRequestedOrientation() == 1) {
                    getActivity().setRequestedOrientation(0);
                }
            } else if (msg.what == SDK_AUTH_FLAG) {
                // Both outcomes of the status and code check toast the same memo. The check only
                // decides which branch does it.
                AuthResult authResult = new AuthResult((Map) msg.obj, true);
                if (TextUtils.equals(authResult.getResultStatus(), "9000")
                        && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ToastUtils.toastShow(mContext, authResult.getMemo());
                } else {
                    ToastUtils.toastShow(mContext, authResult.getMemo());
                }
            }
        }
    };

    /**
     * Rebuilt on every update. The click handlers call it off the main thread and pass this
     * dialog, whose onSGRequestFinished receives the answer under the request name given.
     */
    private SGControlAllPay mPayControl;


    /**
     * 初始化控件
     */
    @Override
    protected void initView(View view) {
        mTitleText = view.findViewById(SGR.id.sg_zentavo_dialog_title_bar_titletext);
        mCloseBtn = view.findViewById(SGR.id.sg_zentavo_dialog_title_bar_button_close);
        mCloseBtn.setOnClickListener(this);
        mCloseBtn.setVisibility(View.VISIBLE);

        mLayoutWeicaht = view.findViewById(SGR.id.sg_pay_zentavo_layout_wechat);
        mLayoutWeicaht.setOnClickListener(this);

        mLayoutAlipay = view.findViewById(SGR.id.sg_pay_zentavo_layout_alipay);
        mLayoutAlipay.setOnClickListener(this);

        mLayoutUPPay = view.findViewById(SGR.id.sg_pay_zentavo_layout_uppay);
        mLayoutUPPay.setOnClickListener(this);

        mLayoutLakalaPay = view.findViewById(SGR.id.sg_pay_zentavo_layout_lakala);
        mLayoutLakalaPay.setOnClickListener(this);

        loadingView = view.findViewById(SGR.id.view_loading);
        mGameMoney = view.findViewById(SGR.id.sg_pay_paymoney_zentavo);
        mGameName = view.findViewById(SGR.id.sg_pay_gamename_zentavo);
        mRoleName = view.findViewById(SGR.id.sg_pay_rolename_zentavo);
        mRealMoney = view.findViewById(SGR.id.sg_pay_realmoney_zentavo);
        mVoucher = view.findViewById(SGR.id.sg_pay_voucher_zentavo);
        mPhoneText = view.findViewById(SGR.id.sg_pay_zentavo_kf_phone);
        mVersionText = view.findViewById(SGR.id.sg_pay_sdkversion);

        voucherLayout = view.findViewById(SGR.id.sg_layout_voucher);
        realmoneyLayout = view.findViewById(SGR.id.sg_layout_realmoney);

        mWechatDiscountText = view.findViewById(SGR.id.sg_pay_zentavo_layout_wechat_discount);
        mAlipayDiscountText = view.findViewById(SGR.id.sg_pay_zentavo_layout_alipay_discount);
        mYSFPayDiscountText = view.findViewById(SGR.id.sg_pay_zentavo_layout_uppay_discount);

        mWechatIconUrlMv = view.findViewById(SGR.id.sg_pay_zentavo_layout_wechat_way);
        mAliPayIconUrlMv = view.findViewById(SGR.id.sg_pay_zentavo_layout_alipay_way);
        mYSFPayIconUrlMv = view.findViewById(SGR.id.sg_pay_zentavo_layout_uppay_way);
        mLakalaPayIconUrlMv = view.findViewById(SGR.id.sg_pay_zentavo_layout_lakala_way);
        mLakalaHotText = view.findViewById(SGR.id.sg_pay_zentavo_layout_lakala_hot_text);
        mYSFPayHotText = view.findViewById(SGR.id.sg_pay_zentavo_layout_uppay_hot_text);

        mVoucher.setOnClickListener(this);
    }

    /**
     * 单例模式
     *
     * @param activity
     * @return
     */
    public static SGPayDialog getInstance(final Activity activity, ZentaVoCallBackListener.OnPayProcessListener listener, SGPayParams params) {
        // When a dialog is already cached, it is returned as is and the activity, listener and
        // params passed here are ignored.
        if (sgPayDialog == null) {
            sgPayDialog = new SGPayDialog(activity, listener, params);
        }
        return sgPayDialog;
    }

    /**
     * The activity becomes mContext for toasts, Glide and startActivity. The params object is kept
     * by reference, so defaults written in onClick and coupon changes from setCouponTitleAndId
     * land in the caller's object.
     */
    public SGPayDialog(Activity mContext, ZentaVoCallBackListener.OnPayProcessListener mOnPayProcessListener, SGPayParams mParams) {
        super(mContext, SGR.style.sg_PayDialog_vivo);
        this.mContext = mContext;
        this.mOnPayProcessListener = mOnPayProcessListener;
        SGLog.i("mParams赋值");
        this.mParams = mParams;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizes the window from the display each time it starts. In landscape (x > y), the width
        // is 120% of the screen height with 10dp side padding; a 2340x1080 display gives 1296px.
        // In portrait, it fills the width with 15dp padding. Height wraps content in both cases.
        WindowManager wm = getActivity().getWindowManager();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point outSize = new android.graphics.Point();
        display.getSize(outSize);
        int x = outSize.x;
        int y = outSize.y;
        if (x > y) {
            window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(), 10), 0, Util.DensityUtil.dip2px(getActivity(), 10), 0);
            android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = (y * 120) / 100;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        } else {
            window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(), 15), 0, Util.DensityUtil.dip2px(getActivity(), 15), 0);
            android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied. onStart
        // sets the window size instead.
        return inflater.inflate(SGR.layout.sg_pay_frame_zentavo, null);
    }

    /**
     * 传值 更新UI
     *
     * @param view
     */
    @Override
    protected void update(View view) {
        SGLog.i("update!!!!!!!!");

        if (mParams != null) {
            mGameMoney.setText(mParams.getPrice() + "元");
            mRoleName.setText(mParams.getRoleName() + "");


            if (mParams.getStatus().equals("0")) {
                voucherLayout.setVisibility(View.GONE);
                realmoneyLayout.setVisibility(View.GONE);
                couponId = "0";
            } else if (mParams.getStatus().equals("1")) {
                voucherLayout.setVisibility(View.VISIBLE);
                realmoneyLayout.setVisibility(View.GONE);
                mVoucher.setText("暂无可用优惠券>>");
                // With no coupon, the real amount shown is just the price. For example, a price of
                // 30 shows "30元".
                mRealMoney.setText(mParams.getPrice() + "元");
                couponId = "0";
            } else if (mParams.getStatus().equals("2")) {
                voucherLayout.setVisibility(View.VISIBLE);
                realmoneyLayout.setVisibility(View.VISIBLE);
                mVoucher.setText(mParams.getCouponTitle() + ">>");
                mRealMoney.setText(mParams.getRealPay() + "元");
                mVoucher.setVisibility(View.VISIBLE);
                mRealMoney.setVisibility(View.VISIBLE);
                couponId = mParams.getCouponId();
            }

            TextUtils.isEmpty(mParams.getCouponTitle());


            // Cached after the status block so the click handlers and requests can read them
            // without going back to mParams.
            payMoney = mParams.getPrice();
            serverId = mParams.getServerId() + "";
            orderid = mParams.getOrderID();

            // An empty discount hides the discount labels. Otherwise the same discount string is
            // written to each of them.
            if (TextUtils.isEmpty(mParams.getDiscount())) {
                mWechatDiscountText.setVisibility(View.GONE);
                mAlipayDiscountText.setVisibility(View.GONE);
                mYSFPayDiscountText.setVisibility(View.GONE);

            } else {
                mWechatDiscountText.setVisibility(View.VISIBLE);
                mAlipayDiscountText.setVisibility(View.VISIBLE);
                mWechatDiscountText.setText(mParams.getDiscount() + "");
                mAlipayDiscountText.setText(mParams.getDiscount() + "");
                mYSFPayDiscountText.setText(mParams.getDiscount() + "");

            }

        }
        mVersionText.setVisibility(View.GONE);
        mVersionText.setText("V" + CommonFunctionUtils.getVersion(mContext));

        // The support QQ number is read from shared preferences under "switchQQNumber". An empty
        // value hides the line.
        if (TextUtils.isEmpty(ImageUtils.getStringKeyForValue(mContext, "switchQQNumber"))) {
            mPhoneText.setVisibility(View.GONE);
        } else {
            mPhoneText.setText("客服QQ：" + ImageUtils.getStringKeyForValue(mContext, "switchQQNumber"));
            mPhoneText.setVisibility(View.VISIBLE);
        }

        mGameName.setText("" + ImageUtils.getApplicationName((Activity) mContext));

        mTitleText.setText("支付中心");

        setCanceledOnTouchOutside(false);

        SGLog.i("onCreate");


        mPayControl = new SGControlAllPay(mContext);

        // A session must already exist in SGBaseInfo.gSessionObj when update runs, since getUname
        // is called on it.
        userName = SGBaseInfo.gSessionObj.getUname();
        agentId = CommonFunctionUtils.getAgentId(mContext);

        // A hide flag of 0 removes that method's row; any other value shows it. The same rule
        // holds for the next three methods.
        if (mParams.getHideAlipay() == 0) {
            mLayoutAlipay.setVisibility(View.GONE);
        } else {
            mLayoutAlipay.setVisibility(View.VISIBLE);
        }

        if (mParams.getHideWx() == 0) {
            mLayoutWeicaht.setVisibility(View.GONE);
        } else {
            mLayoutWeicaht.setVisibility(View.VISIBLE);
        }


        if (mParams.getHideUPPay() == 0) {
            mLayoutUPPay.setVisibility(View.GONE);
        } else {
            mLayoutUPPay.setVisibility(View.VISIBLE);
        }


        if (mParams.getHideLakalaPay() == 0) {
            mLayoutLakalaPay.setVisibility(View.GONE);
        } else {
            mLayoutLakalaPay.setVisibility(View.VISIBLE);
        }


        // An icon is loaded only when a URL is given. If the load fails, Glide puts in the bundled
        // drawable; with no URL, the layout's own image stays.
        if (!TextUtils.isEmpty(mParams.getAlipayIconUrl())) {
            Glide.with(mContext).load(mParams.getAlipayIconUrl())
                    .crossFade().error(SGR.drawable.sg_pay_zentavo_alipay).into(mAliPayIconUrlMv);

        }

        if (!TextUtils.isEmpty(mParams.getWechatPayIconUrl())) {
            Glide.with(mContext).load(mParams.getWechatPayIconUrl())
                    .crossFade().error(SGR.drawable.sg_pay_zentavo_wechat).into(mWechatIconUrlMv);
        }


        if (!TextUtils.isEmpty(mParams.getYsfIconUrl())) {
            Glide.with(mContext).load(mParams.getYsfIconUrl())
                    .crossFade().error(SGR.drawable.sg_pay_select_yinlian).into(mYSFPayIconUrlMv);

        }

        if (!TextUtils.isEmpty(mParams.getLakalaIconUrl())){
            Glide.with(mContext).load(mParams.getLakalaIconUrl())
                    .crossFade().error(SGR.drawable.sg_pay_zentavo_wechat).into(mLakalaPayIconUrlMv);
        }

        if (!TextUtils.isEmpty(mParams.getYsfPayHotBgUrl())) {

            // into(146, 128).get() blocks until Glide has the bitmap, so it runs on the pool
            // thread. post then moves setBackground onto the label's UI thread. If the load fails
            // or is interrupted, the stack trace is printed and the background stays as it was.
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = Glide.with(mContext).load(mParams.getYsfPayHotBgUrl())
                                .asBitmap().into(146, 128).get();
                        mYSFPayHotText.post(new Runnable() {
                            @Override
                            public void run() {
                                mYSFPayHotText.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                            }
                        });

                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            });

        }

        if (!TextUtils.isEmpty(mParams.getYsfPayHotText())) {
            mYSFPayHotText.setVisibility(View.VISIBLE);
            mYSFPayHotText.setText(mParams.getYsfPayHotText());
        } else {
            mYSFPayHotText.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(mParams.getLakalaPayHotBgUrl())){
            // Same background load as above, for the Lakala hot label.
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = Glide.with(mContext).load(mParams.getLakalaPayHotBgUrl())
                                .asBitmap().into(146, 128).get();
                        mLakalaHotText.post(new Runnable() {
                            @Override
                            public void run() {
                                mLakalaHotText.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                            }
                        });

                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            });

        }

        if (!TextUtils.isEmpty(mParams.getLakalaPayHotText())) {
            mLakalaHotText.setVisibility(View.VISIBLE);
            mLakalaHotText.setText(mParams.getLakalaPayHotText());
        } else {
            mLakalaHotText.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {

        if (v == mCloseBtn) {
            dismiss();
        }

        // The voucher dialog shows this dialog again, so closing it here reports nothing.
        if (v == mVoucher) {
            // Setting the flag before dismiss stops dismiss from reporting a failure while the
            // voucher dialog takes over.
            isGoOutAcitivtyPay = true;
            dismiss();
            SGVoucherDialog.getInstance(getActivity(), mParams.getCouponUrl(), this).show();
        }

        if (v == mLayoutWeicaht) {//微信

            // The method is stored under the order id before the null check, so it is written even
            // when the method returns early.
            ImageUtils.setSharePreferences(mContext, orderid, "wechat");

            if (mParams == null) {
                SGLog.i("toPay WdToBuyInfo is null");
                return;
            }

            // These defaults are written into the shared params object. The serverId field filled
            // in update keeps its earlier value.
            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
            }

            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }

            mProgressdialog = new CustProgressDialog(mContext, SGR.style.sg_LoginDialog, "加载中...");
            mProgressdialog.show();

            // The request runs off the main thread. Unlike the other three methods, this call
            // passes the request name before the order id.
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    mPayControl.getWechatId(String.valueOf(payMoney), couponId, "wechat", orderid, SGPayDialog.this);
                }
            });


        }

        if (v == mLayoutAlipay) { //支付宝

            // Same sequence as the wechat branch. The request name "alipay" routes the answer to
            // the matching branch of onSGRequestFinished.
            ImageUtils.setSharePreferences(mContext, orderid, "alipay");

            if (mParams == null) {
                SGLog.i("toPay WdToBuyInfo is null");
                return;
            }

            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
            }

            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }

            mProgressdialog = new CustProgressDialog(mContext, SGR.style.sg_LoginDialog, "加载中...");
            mProgressdialog.show();

            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    mPayControl.getAlipayId(String.valueOf(payMoney), couponId, orderid, "alipay", SGPayDialog.this);
                }
            });

        }

        if (v == mLayoutLakalaPay){//拉卡拉支付

            // Same sequence again, with request name "lakalapay".
            ImageUtils.setSharePreferences(mContext, orderid, "lakalapay");

            if (mParams == null) {
                SGLog.i("toPay WdToBuyInfo is null");
                return;
            }

            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
            }

            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }

            mProgressdialog = new CustProgressDialog(mContext, SGR.style.sg_LoginDialog, "加载中...");
            mProgressdialog.show();

            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    mPayControl.getLakala(String.valueOf(payMoney), couponId, orderid, "lakalapay", SGPayDialog.this);
                }
            });

        }

        if(v == mLayoutUPPay){//银联支付
            // Same sequence again. The "uppay" answer goes on to doUPPay.
            ImageUtils.setSharePreferences(mContext, orderid, "uppay");

            if (mParams == null) {
                SGLog.i("toPay WdToBuyInfo is null");
                return;
            }

            if (TextUtils.isEmpty(mParams.getServerId())) {
                mParams.setServerId("1");
            }

            if (mParams.getProductDesc() == null) {
                mParams.setProductDesc("商品");
            }

            mProgressdialog = new CustProgressDialog(mContext, SGR.style.sg_LoginDialog, "加载中...");
            mProgressdialog.show();

            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    mPayControl.getUPPay(String.valueOf(payMoney), couponId, orderid, "uppay", SGPayDialog.this);
                }
            });

        }

    }

    /**
     * The parameter is the tn from the server and hides the orderid field. The flag is set before
     * dismiss so closing the dialog reports no failure. The plugin's failure and success callbacks
     * instead send -61 and -62 to the SDK listener. The copy in o keeps the SDK order id for the
     * order upload that runs after success.
     */
    private void doUPPay(String orderid){

        // The order check asks for the SDK's order id, not the UnionPay tn.
        final String o = this.orderid;
        isGoOutAcitivtyPay = true;
        dismiss();
        UPPaySDK.getInstance().setSdkCallback(new UPPaySDK.SDKCallback() {
            @Override
            public void failed() {
                SGConnectSDK.getInstance().getCallBackListener().onPayResult(-61);
            }

            @Override
            public void success() {
                SGConnectSDK.getInstance().getCallBackListener().onPayResult(-62);
                // 查订单要联网，不在主线程
                ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        SGWebReActivity.uploadChannel(true, SGConnectSDK.getInstance().getMainActivity(), o);
                    }
                });
            }
        }).doStartUnionPayPlugin(orderid, "00");

    }


    /**
     * Pops up a message with an OK button that closes it. In landscape, the size is 65% by 45% of
     * the screen height; a height of 1080 gives 702x486px. In portrait, it is 35% by 25% of the
     * height. It is centred on this dialog's decor view, so the dialog must be showing when this
     * is called.
     */
    private void dialog(Activity activity, String msg) {

        final PopupWindow popupWindow = new PopupWindow(activity);
        View view = activity.getLayoutInflater().inflate(SGR.layout.sg_pay_intercept, null);
        popupWindow.setContentView(view);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (width > height) {
            popupWindow.setWidth((int) (height * 0.65));
            popupWindow.setHeight((int) (height * 0.45));
        } else {
            popupWindow.setWidth((int) (height * 0.35));
            popupWindow.setHeight((int) (height * 0.25));
        }


        popupWindow.setOutsideTouchable(true);
        // A background drawable, here transparent, is set together with setOutsideTouchable so a
        // touch outside can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        TextView mMessageText = view.findViewById(SGR.id.sg_pay_intercept_msg);
        mMessageText.setText(msg);

        Button okButtom = view.findViewById(SGR.id.sg_pay_intercept_okButtom);
        okButtom.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);


    }

    @Override
    public void dismiss() {
        if (sgPayDialog != null) {
            sgPayDialog = null;
        }
        if (!isGoOutAcitivtyPay) {
            SGConnectSDK.getInstance().getCallBackListener().onPayResult(NetReturnCode.PAY_ZENTAVO_FAILED);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The flag is cleared after super.show, so each new showing treats a plain close as a
        // failure again.
        super.show();
        isGoOutAcitivtyPay = false;
    }

    @Override
    public void onSGRequestFinished(String requestName, Object obj) {
        if (mProgressdialog != null) {
            mProgressdialog.dismiss();
            mProgressdialog = null;
        }

        if (requestName.equals("alipay")) { //支付宝

            // The flag is set only once the pay page starts, so if the server returns an error
            // and the user then closes the dialog, -61 is reported.
            try {
                JSONObject jsonObject = new JSONObject(obj.toString());
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    ToastUtils.toastShow(getContext(), jsonObject.getString("msg"));
                    return;
                }

                JSONObject params = jsonObject.getJSONObject("data");

                // The web activity gets the order id, a "bg" marker naming the method and the pay
                // URL from data.url. The flag is set only after startActivity, so dismiss does not
                // report a failure.
                Intent i = new Intent(mContext, SGWebReActivity.class);
                SGLog.i("pay_url is " + params.getString("url"));
                i.putExtra("order_id", orderid);
                i.putExtra("bg", "alipay");
                i.putExtra("pay_url", params.getString("url"));
                mContext.startActivity(i);
                isGoOutAcitivtyPay = true;
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestName.equals("wechat")) { //微信

            // As with alipay, the flag is set only once the pay page starts.
            try {
                JSONObject jsonObject = new JSONObject(obj.toString());
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    ToastUtils.toastShow(getContext(), jsonObject.getString("msg"));
                    SGLog.i("wx params null , return");
                    return;
                }

                JSONObject params = jsonObject.getJSONObject("data");

                // The referer_url from data is also forwarded. The order id here comes from
                // mParams, which update also copied into orderid.
                Intent i = new Intent(mContext, SGWebReActivity.class);
                if (params.getString("url") != null) {
                    i.putExtra("referer_url", params.getString("referer_url"));
                }
                SGLog.i("referer_url:::" + params.getString("referer_url"));
                i.putExtra("order_id", mParams.getOrderID() + "");
                i.putExtra("bg", "wei");

                i.putExtra("pay_url", params.getString("url"));

                mContext.startActivity(i);
                isGoOutAcitivtyPay = true;
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestName.equals("uppay")){//银联支付
            try{
                JSONObject jsonObject = new JSONObject(obj.toString());
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    ToastUtils.toastShow(getContext(), jsonObject.getString("msg"));
                    SGLog.i("wx params null , return");
                    return;
                }

                JSONObject params = jsonObject.getJSONObject("data");
                // The server's "tn" is what the plugin starts with. The SDK order id is taken from
                // the field inside doUPPay.
                doUPPay(params.getString("tn"));
            }catch(Exception e){
                e.printStackTrace();
            }

        }else if (requestName.equals("lakalapay")){
            try{
                JSONObject jsonObject = new JSONObject(obj.toString());
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    return;
                }

                JSONObject params = jsonObject.getJSONObject("data");
                // The cashier URL sits two levels down, at data.resp_data.counter_url, and is
                // opened in LklWebViewActivity.
                JSONObject respData = params.getJSONObject("resp_data");
                String url = respData.getString("counter_url");

                Intent i = new Intent(mContext, LklWebViewActivity.class);
                i.putExtra("counter_url", url);
                mContext.startActivity(i);
                isGoOutAcitivtyPay = true;
                dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Applies a chosen coupon to the params only; the couponId field and the views change when
     * update next reads them. The real pay is the price minus couponValue read as an int. For
     * example, price 30 and couponValue "5" give "25". A non-numeric couponValue throws
     * NumberFormatException. With null params, the call does nothing.
     */
    public void setCouponTitleAndId(String id, String title, String couponValue) {
        if (mParams != null) {
            mParams.setCouponTitle(title);
            mParams.setCouponId(id);
            mParams.setRealPay((mParams.getPrice() - (Integer.parseInt(couponValue))) + "");
        }
    }
}
