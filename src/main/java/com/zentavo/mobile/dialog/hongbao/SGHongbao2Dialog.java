/*
 * Shows the red-pack dialog: a bottom sheet in portrait or a left side panel in landscape. Its
 * home page holds a header, a guafen section and a pager of red-pack lists, and slide animations
 * lead from it to snatch, withdraw, detail, contact and setting pages. Taps and page changes call
 * SGHongbaoController, which answers through the HongbaoView callbacks; each callback posts its
 * view work to the main looper rather than assume the calling thread. The static hongBaoType sets
 * tab titles, page count and list type codes, so it must be set before initView runs. The opening
 * animation and the type -1 list callback share flags that decide who reveals the guafen section,
 * and long lists resize homeMainContent using heights measured when that animation ends.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.ZentaVoCallBackListener;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.dialog.SGFloatMenuDialog;
import com.zentavo.mobile.dialog.hongbao.adpater.SGHongbaoDetailListAdapter;
import com.zentavo.mobile.dialog.hongbao.adpater.SGHongbaoListAdapter;
import com.zentavo.mobile.dialog.hongbao.adpater.SGHongbaoLiveListAdapter;
import com.zentavo.mobile.dialog.hongbao.adpater.SGPagerAdapter;
import com.zentavo.mobile.dialog.hongbao.controller.HongbaoView;
import com.zentavo.mobile.dialog.hongbao.controller.SGHongbaoController;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.utils.WebViewUtils;
import com.zentavo.sdk.net.service.RedPackService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the controller's view: the controller is built with this instance and pushes user info,
 * lists, amounts, wallet pages and bind status back through the overridden HongbaoView methods
 * below. Layout and listeners are set up in initView, and the window is sized in onStart.
 */
public class SGHongbao2Dialog extends SGSmallDialog implements HongbaoView {
    /**
     * Route codes passed to onShowPage once a slide animation has finished. Each code decides what
     * the newly shown page loads, for example ROUTE_DETAIL asks for wallet page 1 and ROUTE_SNATCH
     * asks for list type 4.
     */
    private static final int ROUTE_HOME = 1;
    private static final int ROUTE_SNATCH = 2;
    private static final int ROUTE_WITHDRAW = 3;
    private static final int ROUTE_DETAIL = 4;
    private static final int ROUTE_CONTACT = 5;
    private static final int ROUTE_SETTING = 6;

    private SGPagerAdapter mAdapter;
    /**
     * Static, so each new dialog replaces it and later messages reach only the most recently built
     * instance.
     */
    public static Handler handler;

    /**
     * Static and shared by every instance. initView reads it to build tabs and pages, and the
     * pager and list callbacks read it to map positions to list types, so it has to be set before
     * the dialog's view is built. The default, huihezhi, gives three tabs.
     */
    public static HongBaoType hongBaoType = HongBaoType.huihezhi;
    /**
     * Message code that the static handler turns into a text dialog, using the message's obj as
     * the text.
     */
    public static int WHAT_SHOWTOAST = 1;

    /**
     * Built in the constructor with this dialog as its view. Every data request in the class goes
     * through it.
     */
    SGHongbaoController hongbaoController;
    /**
     * 弹窗页面路由
     */
    View settingPage;
    View snatchPage;
    View withdrawPage;
    View detailPage;
    /**
     * Withdraw confirm button. Its tag holds 1 or 2 depending on which home button opened the
     * withdraw page, and that tag is passed to withdraw as the second argument.
     */
    private View withdrawButton;
    /**
     * Built by amountList from the amounts the controller returns. It stays null until the first
     * amount list arrives, and the withdraw click returns early while it is null.
     */
    SGHongbaoWithdrawChooseGroup withdrawChooseGroup;
    /**
     * Set in onStart from the current orientation, at the same time the window size is chosen.
     */
    private boolean isPort = false;
    /**
     * Set by the controller through closeActive(). Nothing in this class clears it, so once it is
     * true every later withdraw tap only shows the ended message.
     */
    private boolean closeActive = false;
    private boolean isFirstLoading = true;


    ViewPager viewPager;
    /**
     * Pages for the pager, in tab order: index 0 is tab1's list and indexes 1 and 2 are added only
     * for the huihezhi and snk types.
     */
    private ArrayList<View> pageViews;

    LinearLayout tab1ListViewLayout,
            tab3ListViewLayout;
    ViewGroup tab2ListViewLayout;
    SGHongbaoTab tab1, tab2, tab3;
    /**
     * Tab that currently has focus. The tab handler compares against it to drop a repeated
     * selection of the same tab.
     */
    SGHongbaoTab currentTab;
    SGHongbaoListAdapter tab1hongbaoAdapter = null;
    //任务红包列表
    SGHongbaoListAdapter tab2hongbaoAdapter = null;//充值红包列表
    SGHongbaoListAdapter tab3hongbaoAdapter = null;
    SGHongbaoLiveListAdapter hongbaoLiveListAdapter = null;
    Timer timer;
    boolean unListScroll = false;
    SGHongbaoDetailListAdapter detailListAdapter;
    ListView detailListView;
    //热线客服
    WebView contactWebView;
    /**
     * Activity description filled in by userInfo and shown by the tip icon. It is an empty string
     * until user info has arrived.
     */
    String activeDesc = "";

    /**
     * Back action for the contact page. The JavaScript bridge also calls it with a null view,
     * which works because the listener never reads its argument.
     */
    View.OnClickListener closeContactEvent;
    /**
     * Filled in by userInfo. The tab2 button copies it to the clipboard, so before user info
     * arrives it copies an empty string.
     */
    String wechatPublicNumber = "";
    private String grab_red_rule ="";

    static final String wechatFollowPrefix = "  关注微信公众号：";

    SGHongbaoMaskLayout sgHongbaoMaskLayout;

    private FrameLayout homeMainContent;
    /**
     * Part of homeMainContent's height not taken by the pager, measured once at the end of the
     * opening animation. Until then it is 0, and oldHomeMainContentHeight below is also 0.
     */
    private int homeContentDiffHeight = 0;
    private int oldHomeMainContentHeight = 0;
    /**
     * Resize step for the first tab's list. It is stored by the list callback and posted at the
     * end of the opening animation, so a list that arrives early is still resized once the heights
     * it depends on have been measured.
     */
    private Runnable firstListViewResize = null;

    private TextView withdrawPageTitleTv;

    /**
     * The handler and controller are created here, before the base class builds the view. The
     * controller keeps this dialog as its view and calls back into it later.
     */
    public SGHongbao2Dialog(Activity activity) {
        super(activity);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                SGLog.i("handleMessage "+msg.what);
                // Only WHAT_SHOWTOAST is handled; other message codes are only logged. The text
                // comes from msg.obj.toString(), so such a message needs a non-null obj.
                if (msg.what == WHAT_SHOWTOAST) {
                    showMessage(msg.obj.toString());
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler built this way.
                return false;
            }
        });

        hongbaoController = new SGHongbaoController(SGHongbao2Dialog.this.getActivity(), this);

    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent. The base class is left to attach the returned view to the
        // dialog.
        return inflater.inflate(SGR.layout.sg_hongbao_home, null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();

        // Display metrics of the hosting activity's screen. The portrait height below is a
        // fraction of heightPixels.
        DisplayMetrics dm = new DisplayMetrics();
        // activity 获取是否全面屏高度
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // window 获取是否全面屏高度
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Portrait gives a full-width sheet anchored at the bottom and 60% of the screen high; for
        // a screen 2000 px high, lp.height = (int)(2000 * .6) = 1200.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 横竖屏判断和宽高
            isPort = true;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (screenHeight * .6);
            lp.gravity = Gravity.BOTTOM;
            lp.horizontalMargin = 0;
            window.setWindowAnimations(SGR.style.sg_dialogWindowAnimBottom2Top); // 添加动画
        } else {
            isPort = false;
            // Landscape gives a full-height panel 420 dp wide on the left edge, converted to
            // pixels with dip2px.
            lp.width = ImageUtils.dip2px(getContext(), 420);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.LEFT;
            lp.horizontalMargin = 0;
            window.setWindowAnimations(SGR.style.sg_dialogWindowAnimLeft2Right); // 添加动画
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Minimum width is the full display width in pixels, and the decor background is made
        // white under the content.
        window.getDecorView().setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);// 解决宽度不能填充布局
        window.getDecorView().setBackgroundColor(Color.WHITE);
        // On API 28 and above, lets the window extend into short-edge display cutouts and lay out
        // as fullscreen with stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 适配刘海屏
            WindowManager.LayoutParams lp1 = window.getAttributes();
            lp1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp1);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 布局位于状态栏下方
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 全屏
            );
        }
        // Applies the width, height, gravity and margin set on lp above, after the cutout
        // attributes have been applied.
        window.setAttributes(lp);
    }

    @Override
    protected void initView(View view) {
        userInfoTextViews.accountTv = (TextView) findViewById(SGR.id.sg_hongbao_account_tv);
        // Account label read from stored preferences under "zentavo_account". The role, amount and
        // expiry views are filled in later by userInfo.
        userInfoTextViews.accountTv.setText(ImageUtils.getStringKeyForValue(getContext(), "zentavo_account"));

        userInfoTextViews.roleInfoTv = (TextView) findViewById(SGR.id.sg_hongbao_userinfo_roleinfo_tv);
        userInfoTextViews.redAmountTv = (TextView) findViewById(SGR.id.sg_hongbao_userinfo_amount_tv);
        userInfoTextViews.canReceiveAmountTv = (TextView) findViewById(SGR.id.sg_hongbao_can_receiv_amount_tv);
        userInfoTextViews.expriceTimePv = (TextView) findViewById(SGR.id.sg_hongbao_exprice_time_tv);

        viewPager = (ViewPager) findViewById(SGR.id.sg_hongbao_viewPager);
        LayoutInflater mInflater = getLayoutInflater();
        pageViews = new ArrayList<>(3);

        // The three list pages are inflated without a parent. SGPagerAdapter gets them through
        // pageViews, and their child views are looked up later by id.
        tab1ListViewLayout = (LinearLayout) mInflater.inflate(SGR.layout.sg_hongbao_home_tab1_hongbao_list, null, false);
        tab2ListViewLayout = (ViewGroup) mInflater.inflate(SGR.layout.sg_hongbao_home_tab2_hongbao_list, null, false);
        tab3ListViewLayout = (LinearLayout) mInflater.inflate(SGR.layout.sg_hongbao_home_tab3_hongbao_list, null, false);

        // Each tab wraps a container from the home layout. The first argument is a name string the
        // tab keeps.
        tab1 = new SGHongbaoTab("levelHongbaoTab", (ViewGroup) findViewById(SGR.id.sg_hongbao_tab_level));
        tab2 = new SGHongbaoTab("payHongbaoTab", (ViewGroup) findViewById(SGR.id.sg_hongbao_tab_pay));
        tab3 = new SGHongbaoTab("inviteHongbaoTab", (ViewGroup) findViewById(SGR.id.sg_hongbao_tab_invite));

        // Tab1's page is always present; the switch adds the other two only for types that use
        // three tabs.
        pageViews.add(tab1ListViewLayout);

        // For huihezhi and snk, tabs 2 and 3 are shown and their pages added, giving three pages.
        // For aoteman, only tab1 is retitled and the pager holds a single page, so tabs 2 and 3
        // keep whatever visibility the layout gives them.
        switch (hongBaoType) {
            case huihezhi: // 回合制
                tab1.getTitleView().setText("SVIP红包");
                tab1.getContainer().setVisibility(View.VISIBLE);
                tab2.getContainer().setVisibility(View.VISIBLE);
                tab2.getTitleView().setText("转生红包");
                tab3.getContainer().setVisibility(View.VISIBLE);
                tab3.getTitleView().setText("等级红包");

                pageViews.add(tab2ListViewLayout);
                pageViews.add(tab3ListViewLayout);
                break;
            case snk:
                tab1.getTitleView().setText("战力红包");
                tab2.getTitleView().setText("八极红包");
                tab3.getTitleView().setText("斗魂红包");

                pageViews.add(tab2ListViewLayout);
                pageViews.add(tab3ListViewLayout);
                tab2.getContainer().setVisibility(View.VISIBLE);
                tab3.getContainer().setVisibility(View.VISIBLE);
                break;
            case aoteman: // 奥特曼
                tab1.getTitleView().setText("等级红包");
                break;
        }

        mAdapter = new SGPagerAdapter(pageViews);
        viewPager.setAdapter(mAdapter);

        // Tab1 is focused and recorded as current before the handler is installed, so the state
        // matches the pager's starting page 0 without a callback.
        tab1.focus();
        currentTab = tab1;
        // A single handler serves all three tabs. triggerClick is true for a direct tab press, which
        // also moves the pager, and false when the pager is the source.
        tabsEvent = new SGHongbaoTabsEvent() {
            @Override
            protected void onTabClick(SGHongbaoTab currentTab, boolean triggerClick) {
                super.onTabClick(currentTab, triggerClick);

                //过滤切换同一个tab的事件
                if (SGHongbao2Dialog.this.currentTab != null && SGHongbao2Dialog.this.currentTab == currentTab)
                    return;

                // Focuses the chosen tab and blurs the other two. Only a direct tab press moves
                // the pager, which avoids re-entering the page listener with the page it already
                // shows.
                if (tab1.equals(currentTab)) {
                    tab1.focus();
                    tab2.blurs();
                    tab3.blurs();
                    if (triggerClick)
                        viewPager.setCurrentItem(0);
                } else if (tab2.equals(currentTab)) {
                    tab1.blurs();
                    tab2.focus();
                    tab3.blurs();
                    if (triggerClick)
                        viewPager.setCurrentItem(1);
                } else if (tab3.equals(currentTab)) {
                    tab1.blurs();
                    tab2.blurs();
                    tab3.focus();
                    if (triggerClick)
                        viewPager.setCurrentItem(2);
                }
                // Recorded last, so the repeat check at the top of the handler compares against
                // the tab focused before this call.
                SGHongbao2Dialog.this.currentTab = currentTab;
            }
        };

        tab1.setOnTabClickListener(tabsEvent);
        tab2.setOnTabClickListener(tabsEvent);
        tab3.setOnTabClickListener(tabsEvent);

        // The tip icon shows whatever activeDesc holds at tap time, which is empty until userInfo
        // has run.
        findViewById(SGR.id.sg_hongbao_tip_icon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sgHongbaoMaskLayout.showTextDialog(activeDesc);
                    }
                });

        // Overlay that shows every text dialog, confirm box, QR box and invite box in this class,
        // including the handler's messages.
        sgHongbaoMaskLayout = new SGHongbaoMaskLayout((LinearLayout) findViewById(SGR.id.sg_hongbao_mask_layout));

        SGLog.i("init HongBao UIPagerView");

        // Home and contact pages are kept as locals, and the listeners below capture them. The
        // snatch, withdraw, detail and setting pages are fields because callbacks outside initView
        // also touch them.
        View homePage = findViewById(SGR.id.sg_hongbao_route_page_home),
                contactPage = findViewById(SGR.id.sg_hongbao_contact);
        snatchPage = findViewById(SGR.id.sg_hongbao_route_page_snatch);
        withdrawPage = findViewById(SGR.id.sg_hongbao_route_page_withdraw);
        detailPage = findViewById(SGR.id.sg_hongbao_route_page_detail);

        withdrawPageTitleTv = (TextView) findViewById(SGR.id.sg_hongbao_home_withdraw_title);

        settingPage = findViewById(SGR.id.sg_hongbao_home_setting);

        // Detail list inside the detail page. redPackWalletList fills it when page 1 of the wallet
        // records arrives.
        detailListView = (ListView) detailPage.findViewById(SGR.id.sg_hongbao_detail_list);

        // Marks home as the first shown route. ROUTE_HOME only logs, so this loads nothing.
        onShowPage(ROUTE_HOME, homePage);

        /**
         * 第一次显示动画
         */
        final View homePageHeader = homePage.findViewById(SGR.id.sg_hongbao_main_header);
        final View homePageHeaderContent = homePageHeader.findViewById(SGR.id.sg_hongbao_main_header_content);

        final View homePageHeaderLeftLantern = homePageHeader.findViewById(SGR.id.sg_hongbao_main_header_left_lantern);
        final View homePageHeaderRightLantern = homePageHeader.findViewById(SGR.id.sg_hongbao_main_header_right_lantern);

        // Starting offsets for the opening animation: the lanterns begin 200 px above their place,
        // the cloud 200 px to the left, and the header content 120 dp up. startAnimation brings
        // each back to 0.
        homePageHeaderLeftLantern.setTranslationY(-200);
        homePageHeaderRightLantern.setTranslationY(-200);

        final View homePageHeaderBottomCloud = homePageHeader.findViewById(SGR.id.sg_hongbao_main_header_bottom_cloud);
        homePageHeaderBottomCloud.setTranslationX(-200);

        homePageHeaderContent.setTranslationY(-ImageUtils.dip2px(homePageHeaderContent.getContext(), 120));

        /**
         * 初始状态隐藏瓜分红包
         */
        sg_hongbao_guafen_layout = findViewById(SGR.id.sg_hongbao_guafen_layout);
        // Hidden at first. Either the end of the opening animation or the type -1 list callback
        // makes it visible, whichever comes second.
        sg_hongbao_guafen_layout.setVisibility(View.GONE);

        homeMainContent = (FrameLayout) homePage.findViewById(SGR.id.sg_hongbao_main_content);
        // Transparent until the last step of the opening animation fades it in.
        homeMainContent.setAlpha(0);

        startAnimation(homePage,
                homePageHeaderContent,
                homePageHeaderLeftLantern,
                homePageHeaderRightLantern,
                homePageHeaderBottomCloud);

        // Registered after setAdapter, so only later page changes reach it. Each position focuses
        // its tab and requests that page's list by type code; for example, snk at position 2
        // focuses tab3 and requests type 10.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean isHideHomePageHeader = false;
            private int oldHeight = 0;

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                SGLog.i(String.format("onPageSelected:%s", position));
                switch (position) {
                    case 0:
                        // triggerClick is false because the pager is already on this page, so the
                        // tab handler only updates focus.
                        tabsEvent.onTabClick(tab1, false);
                        isHideHomePageHeader = false;

                        // Each separate switch fires only for its own type. Position 0 asks for 11
                        // under huihezhi and 8 under snk, and the if below asks for 13 under
                        // aoteman.
                        switch (hongBaoType) {
                            case huihezhi:
                                hongbaoController.initRedPackList(11); // svip靠前
                                break;
                        }

                        switch (hongBaoType) {
                            case snk:
                                hongbaoController.initRedPackList(8);
                                break;
                        }

                        if (hongBaoType == HongBaoType.aoteman) {
                            hongbaoController.initRedPackList(13);
                        }

                        break;
                    case 1:
                        tabsEvent.onTabClick(tab2, false);
                        // Positions 1 and 2 only exist for huihezhi and snk, so aoteman never
                        // reaches these cases.
                        isHideHomePageHeader = true;

                        switch (hongBaoType) {
                            case huihezhi:
                                hongbaoController.initRedPackList(12); // 转生
                                break;
                        }

                        switch (hongBaoType) {
                            case snk:
                                hongbaoController.initRedPackList(9);
                                break;
                        }

                        break;
                    case 2:
                        tabsEvent.onTabClick(tab3, false);
                        isHideHomePageHeader = true;

                        switch (hongBaoType) {
                            case huihezhi:
                                hongbaoController.initRedPackList(13);
                                break;
                        }

                        switch (hongBaoType) {
                            case snk:
                                hongbaoController.initRedPackList(10);
                                break;
                        }

                        break;
                    default:
                        SGLog.e("未知的选择");
                }
            }

            // Animates the target's bottom margin from from to to over 200 ms and calls listener
            // at the end. The cast needs the target's parent to be a LinearLayout, or each update
            // throws ClassCastException.
            private void startHeightAnimation(
                    final View target,
                    int from,
                    int to,
                    AnimatorListenerAdapter listener) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int topMargin = (int) animator.getAnimatedValue();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
                        layoutParams.bottomMargin = topMargin;
                        target.setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(listener);
                valueAnimator.setDuration(200).start();
            }
        });

        /**
         * 界面跳转事件
         */
        findViewById(SGR.id.sg_hongbao_router_view_go_snatch)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slides home out and the snatch page in. Only once the slide has ended
                        // does onShowPage request the snatch list, type 4.
                        goPageAnimation(homePage, snatchPage,
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        snatchPage.setX(0);
                                        onShowPage(ROUTE_SNATCH, snatchPage);
                                    }
                                });

                    }
                });
        // Confirm in the snatch page shares the wechat binding action: it shows the bind QR if not
        // bound, or a message if already bound.
        snatchPage.findViewById(SGR.id.sg_hongbao_input_box_confrim)
                .setOnClickListener(bindingWechatBtnlickEvent);
        snatchPage.findViewById(SGR.id.sg_hongbao_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slides the snatch page away to the right and brings home back in from
                        // the left; the snatch page is set to GONE once it has moved off.
                        backPageAnimation(snatchPage, homePage, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                homePage.setX(0);
                                onShowPage(ROUTE_HOME, homePage);
                            }
                        });
                    }
                });
        findViewById(SGR.id.sg_hongbao_go_withdraw_page_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag 1 marks this entry. The withdraw click passes it to the controller,
                        // and the rule text comes from the rule field set by userInfo.
                        withdrawButton.setTag(1);
                        ((TextView) withdrawPage.findViewById(SGR.id.sg_hongbao_rule_tv))
                                .setText(rule);
                        // The title is set through post, so it changes on the next frame of the
                        // title view's queue.
                        withdrawPageTitleTv.post(new Runnable() {
                            @Override
                            public void run() {
                                withdrawPageTitleTv.setText("任务红包提现");
                            }
                        });
                        // Requests the type 1 amount list before the slide starts. amountList
                        // later replaces withdrawChooseGroup with the new choices.
                        hongbaoController.initWithdrawList(1);
                        goPageAnimation(homePage, withdrawPage,
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        snatchPage.setX(0);
                                        onShowPage(ROUTE_WITHDRAW, withdrawPage);
                                    }
                                });
                    }
                });
        findViewById(SGR.id.sg_hongbao_guafen_withdraw_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag 2 marks this entry. The rule shown is grab_red_rule from userInfo,
                        // and the amount list requested is type 2.
                        withdrawButton.setTag(2);
                        ((TextView) withdrawPage.findViewById(SGR.id.sg_hongbao_rule_tv))
                                .setText(grab_red_rule);
                        withdrawPageTitleTv.post(new Runnable() {
                            @Override
                            public void run() {
                                withdrawPageTitleTv.setText("瓜分红包提现");
                            }
                        });
                        hongbaoController.initWithdrawList(2);
                        goPageAnimation(homePage, withdrawPage,
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        snatchPage.setX(0);
                                        onShowPage(ROUTE_WITHDRAW, withdrawPage);
                                    }
                                });
                    }
                });
        withdrawPage.findViewById(SGR.id.sg_hongbao_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPageAnimation(withdrawPage, homePage, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        homePage.setX(0);
                        onShowPage(ROUTE_HOME, homePage);
                    }
                });
            }
        });

        // Looked up after both home withdraw buttons have been wired. Their listeners only read
        // this field when clicked, by which time it is set.
        withdrawButton = withdrawPage.findViewById(SGR.id.sg_hongbao_withdraw_confirm_btn);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: activity closed, then no choice group yet, then no amount
                // chosen. Any of them stops the request before the controller is called.
                if (closeActive){
                    showMessage("活动已结束");
                    return;
                }
                if (withdrawChooseGroup == null)
                    return;

                if (withdrawChooseGroup.getCurrentAmount() == null) {
                    return;
                }

                // The tag is always set by the button that opened this page, so the Integer cast
                // does not see null on this path.
                hongbaoController.withdraw(withdrawChooseGroup.getCurrentAmount(), ((Integer) v.getTag()).intValue());
            }
        });

        //详情
        findViewById(SGR.id.sg_hongbao_detail_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail page. After the slide, onShowPage requests wallet page
                        // 1, and redPackWalletList rebuilds the list from it.
                        goPageAnimation(homePage, detailPage, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                detailPage.setX(0);
                                onShowPage(ROUTE_DETAIL, detailPage);
                            }
                        });
                    }
                });
        detailPage.findViewById(SGR.id.sg_hongbao_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPageAnimation(detailPage, homePage, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        homePage.setX(0);
                        onShowPage(ROUTE_HOME, homePage);
                    }
                });
            }
        });

        // Assigns the field and sets up the WebView in one step. The URL is loaded only when the
        // contact route is first shown.
        initContactWebView(contactWebView = (WebView) contactPage.findViewById(SGR.id.sg_hongbao_contact_webView));

        // One runnable serves both contact buttons, on home and on tab2, so both open the same
        // page the same way.
        final Runnable goContact = new Runnable() {
            @Override
            public void run() {
                goPageAnimation(homePage, contactPage, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        contactPage.setX(0);
                        onShowPage(ROUTE_CONTACT, contactPage);
                    }
                });
            }
        };

        // Starts the slide back to home and hides the WebView at once, not at the end of the
        // animation. Reopening the page makes it visible again.
        closeContactEvent = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPageAnimation(contactPage, homePage, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        homePage.setX(0);
                        onShowPage(ROUTE_HOME, homePage);
                    }
                });

                contactWebView.setVisibility(View.GONE);
            }
        };

        //设置
        homePage.findViewById(SGR.id.sg_hongbao_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPageAnimation(homePage, settingPage, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        settingPage.setX(0);
                        onShowPage(ROUTE_SETTING, settingPage);
                    }
                });
            }
        });

        // The setting row for wechat binding reuses the same action as the snatch confirm button.
        settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat).setOnClickListener(bindingWechatBtnlickEvent);
        settingPage.findViewById(SGR.id.sg_hongbao_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPageAnimation(settingPage, homePage, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        homePage.setX(0);
                        onShowPage(ROUTE_HOME, homePage);
                    }
                });
            }
        });

        //设置切换账号
        settingPage.findViewById(SGR.id.sg_hongbao_setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout callback's thread is not assumed, so its UI work is moved to the
                // activity's UI thread.
                SGAPI.getInstance().logout(getActivity(), new ZentaVoCallBackListener.OnCallbackListener() {
                    @Override
                    public void callback(final int code) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful logout code removes the float view, but every
                                // code is passed on to the login process listener when one is
                                // registered.
                                if (code == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS) {
                                    SGNewFloatView.getInstance().onDestroyFloatView();
                                }
                                if (ZentaVoCallBackListener.mOnLoginProcessListener != null) {
                                    ZentaVoCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
                                }
                                // These three preference flags are cleared whatever code came
                                // back, and both this dialog and the float menu are then
                                // dismissed.
                                ImageUtils.setSharePreferences(getActivity(), "SG_COM_PLATFORM_SUCCESS", false);
                                ImageUtils.setSharePreferences(getActivity(), "zentavo_login", false);
                                ImageUtils.setSharePreferences(getActivity(), "isFastReg", false);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                                if (SGFloatMenuDialog.getInstance(getActivity()) != null)
                                    SGFloatMenuDialog.getInstance(getActivity()).dismiss();
                            }
                        });
                    }
                });
            }
        });
        //绑定邀请人
        settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_invite_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBindInvite comes from userInfo. Until that arrives it is false, so the bind
                // box is offered.
                if (!isBindInvite) {
                    //弹出输入绑定邀请码弹窗
                    sgHongbaoMaskLayout.showBindInvitePersonBox(new SGHongbaoMaskBindInvitePersonBoxEvent() {
                        @Override
                        protected void onBindInvitePerson(final String code) {
                            // Hides the overlay first and binds only in the hide callback, so the
                            // bind's result message has the overlay free to show it.
                            sgHongbaoMaskLayout.hide(new Runnable() {
                                @Override
                                public void run() {
                                    //绑定邀请码
                                    hongbaoController.binddingInvitePersonBox(code);
                                }
                            });
                        }
                    });
                } else {
                    showMessage("您已绑定邀请人");
                }
            }
        });

        //客服入口
        resetContactVisible(homePage.findViewById(SGR.id.sg_hongbao_contact_btn));
        homePage.findViewById(SGR.id.sg_hongbao_contact_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goContact.run();
            }
        });

        resetContactVisible(tab2ListViewLayout.findViewById(SGR.id.sg_hongbao_contact_btn));
        tab2ListViewLayout.findViewById(SGR.id.sg_hongbao_contact_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goContact.run();
            }
        });

        //复制公众号并前往微信
        tab2ListViewLayout.findViewById(SGR.id.sg_hongbao_pay_list_go_wecaht).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                copyText(getContext(), wechatPublicNumber);

                sgHongbaoMaskLayout.showConfirmDialog("提示",
                        "公众号已复制",
                        "前往微信", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sgHongbaoMaskLayout.hide(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after the overlay has hidden, so the overlay is
                                        // already closed when the other app comes up.
                                        goWechat();
                                    }
                                });
                            }
                        });
                return false;
            }
        });

        /**
         * 分享
         */
        tab3ListViewLayout.findViewById(SGR.id.sg_hongbao_share_qr_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the QR box with an empty string as its content.
                sgHongbaoMaskLayout.showQrDialog("");
            }
        });
        tab3ListViewLayout.findViewById(SGR.id.sg_hongbao_share_link_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sgHongbaoMaskLayout.showConfirmDialog("提示",
                        "链接已生成:",
                        "复制链接", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sgHongbaoMaskLayout.hide();
                                copyText(getContext(), "");
                            }
                        });
            }
        });
        tab3ListViewLayout.findViewById(SGR.id.sg_hongbao_share_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inviteCode comes from userInfo and is an empty string until user info has
                // arrived, so the message and the copied text then hold nothing after the prefix.
                sgHongbaoMaskLayout.showConfirmDialog("提示",
                        String.format("邀请码已生成:%s", inviteCode),
                        "复制邀请码", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sgHongbaoMaskLayout.hide();
                                copyText(getContext(), inviteCode);
                            }
                        });
            }
        });

        // The three guafen slots and their separators. initGuaFenHongbaoShow shows one, two or
        // three of them to match the list length.
        sg_hongbao_guafen_item1_ly = (ViewGroup) findViewById(SGR.id.sg_hongbao_guafen_item1_ly);
        sg_hongbao_guafen_item1_hr = findViewById(SGR.id.sg_hongbao_guafen_item1_hr);
        sg_hongbao_guafen_item2_ly = (ViewGroup) findViewById(SGR.id.sg_hongbao_guafen_item2_ly);
        sg_hongbao_guafen_item2_hr = findViewById(SGR.id.sg_hongbao_guafen_item2_hr);
        sg_hongbao_guafen_item3_ly = (ViewGroup) findViewById(SGR.id.sg_hongbao_guafen_item3_ly);
        sg_hongbao_guafen_amount = (TextView) findViewById(SGR.id.sg_hongbao_guafen_amount);

        // Runs last, so every view the type -1 callback uses has already been looked up when its
        // result arrives.
        initData();
    }

    /**
     * Chained opening animation: the header bounces in over 1200 ms, then the lanterns drop, then
     * the cloud slides in, each over 200 ms, then homeMainContent fades in over 300 ms. Only after
     * the fade is the guafen section revealed and the first list resized.
     */
    private void startAnimation(
            final View rootView,
            final View homePageHeaderContent,
            final View leftLantern,
            final View rightLantern,
            final View bottomCloud) {
        homePageHeaderContent.animate()
                .setDuration(1200)
                .translationY(0)
                .setInterpolator(new BounceInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The left lantern has no listener. The chain goes on from the right
                        // lantern's end, and both start together with the same 200 ms duration.
                        leftLantern.animate()
                                .setDuration(200)
                                .translationY(0)
                                .start();

                        rightLantern.animate()
                                .setDuration(200)
                                .translationY(0)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        bottomCloud.animate()
                                                .setDuration(200)
                                                .translationX(0)
                                                .setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);

                                                        homeMainContent.animate()
                                                                .setDuration(300)
                                                                .alpha(1)
                                                                .setListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation) {
                                                                        super.onAnimationEnd(animation);

                                                                        // The flag is set by the type -1 list callback. If
                                                                        // that list arrives after this point, its section is
                                                                        // not shown here but by that callback.
                                                                        isHomeAnimationEnd = true;
                                                                        // Set by the type -1 callback. When that list has
                                                                        // already arrived, the section starts transparent
                                                                        // and fades in over 800 ms while moving from 0 to 1
                                                                        // px.
                                                                        if (isShowSg_hongbao_guafen_layout) {
                                                                            sg_hongbao_guafen_layout.setTranslationY(0);
                                                                            sg_hongbao_guafen_layout.setAlpha(0);
                                                                            sg_hongbao_guafen_layout.setVisibility(View.VISIBLE);

                                                                            sg_hongbao_guafen_layout.animate()
                                                                                    .translationY(1)
                                                                                    .alpha(1)
                                                                                    .setDuration(800)
                                                                                    .setListener(new AnimatorListenerAdapter() {
                                                                                        @Override
                                                                                        public void onAnimationEnd(Animator animation) {
                                                                                            super.onAnimationEnd(animation);

                                                                                            // Posted only after the guafen fade, so the resize
                                                                                            // runs once the section has taken its space.
                                                                                            if (firstListViewResize != null) {
                                                                                                SGLog.i("xxxxx");
                                                                                                homePageHeaderContent.post(firstListViewResize);
                                                                                            }
                                                                                            else{
                                                                                                SGLog.i("yyyy");

                                                                                            }
                                                                                        }
                                                                                    })
                                                                                    .start();
                                                                        } else {
                                                                            // With no guafen section, the resize is posted
                                                                            // straight away, behind the height measurements
                                                                            // below.
                                                                            if (firstListViewResize != null) {
                                                                                homePageHeaderContent.post(firstListViewResize);
                                                                            }
                                                                        }

                                                                        // Both heights are read before the posted resize can
                                                                        // run. For example, a content of 900 px over a pager
                                                                        // of 700 px gives a difference of 200, and a root
                                                                        // 1000 px tall becomes the base height.
                                                                        homeContentDiffHeight = homeMainContent.getMeasuredHeight() - viewPager.getMeasuredHeight();
                                                                        oldHomeMainContentHeight = rootView.getMeasuredHeight();
                                                                    }
                                                                })
                                                                .start();
                                                    }
                                                })
                                                .start();
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    /**
     * Reads the int preference "switchKefu"; only the value 1 shows the button, every other value
     * sets it to GONE.
     */
    private void resetContactVisible(View contactButton) {
        if (ImageUtils.getIntKeyForValue(getActivity(), "switchKefu") == 1) {
            contactButton.setVisibility(View.VISIBLE);
        } else {
            contactButton.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Type -1 is the guafen list. Its callback decides whether the guafen section shows.
        hongbaoController.initRedPackList(-1);
    }

    /**
     * Asks the controller only while the flag is false. The view refresh after it uses the current
     * flag, and redPackWechatBindingStatus refreshes the rows again when the answer arrives.
     */
    private void hongbaoControllerRefreshWechatBindStatus() {
        if (!isBindWechat) {
            hongbaoController.refreshIsBindWechatStatus();

            _refreshIsBindWechatView();
        }
    }

    private void initContactWebView(WebView webView) {
        // Exposes the bridge to page scripts as window.sghongbao, the same name the injected
        // script calls.
        WebViewUtils.init(webView)
                .addJavascriptInterface(new SGHongbaoContactJsBridge() {
                    @JavascriptInterface
                    @Override
                    public void closeContact() {
                        SGLog.i("custom service activity dismiss");

                        // JavaScript interface methods run on a WebView background thread, so the
                        // close action is posted to the main looper before it touches views.
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (closeContactEvent != null)
                                                closeContactEvent.onClick(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }, "sghongbao");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // On the contact host, and once progress passes 80, injects a script that listens
                // for touchend on the page body. When the touched element's class contains
                // "close", it calls closeContact through the bridge. The injection is repeated on
                // each progress update above 80.
                if (view.getUrl().contains("qiyukf.com") && newProgress > 80) {
                    view.evaluateJavascript("document.body.addEventListener('touchend', function(event){ console.log('event', event); if(event.target.getAttribute('class').indexOf('close') != -1){ window.sghongbao && window.sghongbao.closeContact(); } })", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            SGLog.i("webview javascript code hook success");
                        }
                    });
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView itself load every navigation, rather than
                // handing links to another app.
                return false;
            }
        });
    }

    /**
     * Puts text on the system clipboard as a plain-text clip with a null label, replacing the
     * current clip.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * getApplicationInfo throws for an unknown package, which is caught and turned into false. The
     * flag also matches packages uninstalled while their data was kept.
     */
    private static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Field initializer, so it exists before the constructor body and initView wire it to the
     * snatch confirm, the setting row and the withdraw bind row.
     */
    private View.OnClickListener bindingWechatBtnlickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isBindWechat) {
                sgHongbaoMaskLayout.showQrDialog(bindWechatUrl);
            } else {
                showMessage("您已绑定微信");
            }
        }
    };

    void goWechat() {
        // When the app with package com.tencent.mm is present, opens its launcher activity through
        // an explicit component in a new task. Otherwise the overlay shows an install prompt.
        if (checkApkExist(getContext(), "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            getActivity().startActivityForResult(intent, 0);
        } else {
            SGLog.e("wechat app not install");
            sgHongbaoMaskLayout.showTextDialog("请先安装微信");
        }
    }

    /**
     * Moves rootView to x = -1000 and then makes it INVISIBLE, while pageView starts at x = 1000
     * and slides to 0. Both moves take 200 ms, and animatorListener fires when the new page
     * arrives.
     */
    void goPageAnimation(final View rootView, View pageView, AnimatorListenerAdapter animatorListener) {
        rootView.animate()
                .x(-1000)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        rootView.setVisibility(View.INVISIBLE);
                    }
                })
                .start();

        pageView.setX(1000);
        pageView.setVisibility(View.VISIBLE);
        pageView.animate()
                .x(0)
                .setDuration(200)
                .setListener(animatorListener)
                .start();
    }

    /**
     * Reverse of goPageAnimation: the current page slides to x = 800 and is then set to GONE,
     * while the earlier page comes in from x = -800.
     */
    void backPageAnimation(final View rootView, View pageView, AnimatorListenerAdapter animatorListener) {
        rootView.animate()
                .x(800)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The GONE change is posted rather than done at once, so it happens after
                        // the animation's own end handling.
                        if (rootView != null) {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    rootView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                })
                .start();

        pageView.setX(-800);
        pageView.setVisibility(View.VISIBLE);
        pageView.animate()
                .x(0)
                .setDuration(200)
                .setListener(animatorListener)
                .start();
    }

    /**
     * Runs after a slide has ended, and loads the data for the page just shown. ROUTE_HOME and
     * unknown codes only log.
     */
    void onShowPage(int page, View pageView) {
        SGLog.i("HongBao onShowPage");

        switch (page) {
            case ROUTE_HOME:
                SGLog.i("ROUTE_HOME");
                break;
            case ROUTE_SNATCH:
                hongbaoController.initRedPackList(4);
                SGLog.i("ROUTE_SNATCH");
                break;
            case ROUTE_WITHDRAW:
                SGLog.i("ROUTE_WITHDRAW");
                hongbaoControllerRefreshWechatBindStatus();
                break;
            case ROUTE_DETAIL:
                SGLog.i("ROUTE_DETAIL");
                hongbaoController.getRedPackDetailsByPage(1);
                break;
            case ROUTE_CONTACT:
                SGLog.i("ROUTE_CONTACT");
                // Reloads only when no page is loaded yet or the WebView has left the contact
                // host; otherwise the open session is kept when the page is reopened.
                String url = contactWebView.getUrl();
                if (TextUtils.isEmpty(url) || !url.contains("qiyukf.com")) {
                    contactWebView.loadUrl(hongbaoController.getContactUrl(getContext()));
                }
                contactWebView.setVisibility(View.VISIBLE);
                break;
            case ROUTE_SETTING:
                hongbaoControllerRefreshWechatBindStatus();
                SGLog.i("ROUTE_SETTING");
                break;
            default:
                SGLog.i(String.format("未知的页面%s", page));
                break;
        }
    }

    /**
     * Filled in by userInfo. Before that arrives they hold an empty string, false, null and an
     * empty string respectively, and the bind, share and withdraw actions read them as they are.
     */
    String inviteCode = "";
    boolean isBindWechat = false,
            isBindInvite = false;
    private String bindWechatUrl;
    private String rule = "";

    /**
     * Game type that picks tabs and list type codes; see hongBaoType.
     */
    public enum HongBaoType {
        huihezhi, aoteman, snk
    }

    //瓜分红包相关
    private View sg_hongbao_guafen_layout;
    private ViewGroup sg_hongbao_guafen_item1_ly;
    private View sg_hongbao_guafen_item1_hr;
    private ViewGroup sg_hongbao_guafen_item2_ly;
    private View sg_hongbao_guafen_item2_hr;
    private ViewGroup sg_hongbao_guafen_item3_ly;

    private TextView sg_hongbao_guafen_amount;

    @Override
    public void userInfo(RedPackService.UserInfo ui) {
        inviteCode = ui.getInvite_code();
        // Only 1 counts as bound, for wechat and invite alike; any other value means not bound.
        isBindWechat = ui.getIs_bind_wx() == 1;
        isBindInvite = ui.getIs_bind_invite() == 1;
        bindWechatUrl = ui.getBind_url();
        rule = ui.getRule();
        grab_red_rule = ui.getGrab_red_rule();

        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        _refreshIsBindWechatView();

                        sg_hongbao_guafen_amount.setText("余额：￥" + ui.getGrab_red_balance());

                        userInfoTextViews.roleInfoTv.setText(ui.getServer_name() + "." + ui.getRole_name() + String.format("(%s)", ui.getRole_level() + "级"));
                        userInfoTextViews.redAmountTv.setText("余额：￥" + ui.getRed_amount());
                        userInfoTextViews.canReceiveAmountTv.setText(ui.getCan_receive_amount() + "元");
                        wechatPublicNumber = ui.getFav_wxgzh();

                        ((TextView) tab2ListViewLayout.findViewById(SGR.id.sg_hongbao_wechat_gzh_v)).setText(wechatFollowPrefix + wechatPublicNumber);

                        // Any earlier countdown is cancelled, so only one timer updates the expiry
                        // text.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();


                        // Seconds left = expire_time minus the current Unix time in seconds. For
                        // example, an expiry of 5090 at a current time of 5000 gives 90, and 0 or
                        // less shows the ended text with no timer.
                        long timelong = ui.getExpire_time() - (new Date().getTime() / 1000);
                        if (timelong <= 0) {
                            userInfoTextViews.expriceTimePv.post(new Runnable() {
                                @Override
                                public void run() {
                                    userInfoTextViews.expriceTimePv.setText("活动已结束");
                                }
                            });
                        } else {
                            // Ticks every 1000 ms starting at once, on the Timer's own thread. The
                            // display is posted to the text view, and the remaining count drops by
                            // one per tick.
                            timer.schedule(new TimerTask() {
                                long timestamp = timelong;

                                @Override
                                public void run() {
                                    userInfoTextViews.expriceTimePv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String result = Util.secondsToMinutes(timestamp, " 天 ", " 时 ", " 分 ", " 秒 ");
                                            userInfoTextViews.expriceTimePv.setText("剩余领取时间     " + result);
                                        }
                                    });

                                    timestamp -= 1;
                                }
                            }, 0, 1000);
                        }

                        // Stored here for the tip icon, which reads it on each tap.
                        activeDesc = ui.getDesc();

                        //提现界面
                        TextView is_bind_wechat = (TextView) withdrawPage.findViewById(SGR.id.sg_hongbao_width_is_bind_wechat_tv);
                        View bindingWechatView = withdrawPage.findViewById(SGR.id.sg_hongbao_bind_wechat_Rl);
                        // The withdraw page's bind row is clickable only while not bound. Once
                        // bound, its listener is cleared.
                        if (ui.getIs_bind_wx() == 1) {
                            is_bind_wechat.setText("已绑定");
                            bindingWechatView.setOnClickListener(null);
                        } else {
                            is_bind_wechat.setText("未绑定");
                            bindingWechatView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bindingWechatBtnlickEvent.onClick(v);
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Shows either the arrow image or the done text for each setting row, using the current
     * isBindWechat and isBindInvite values.
     */
    private void _refreshIsBindWechatView() {
        if (isBindWechat) {
            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat_image)
                    .setVisibility(View.GONE);

            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat_endTv)
                    .setVisibility(View.VISIBLE);
        } else {
            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat_image)
                    .setVisibility(View.VISIBLE);

            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat_endTv)
                    .setVisibility(View.GONE);
        }

        if (!isBindInvite) {
            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_invite_person_image)
                    .setVisibility(View.VISIBLE);

            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_invite_person_endTv)
                    .setVisibility(View.GONE);
        } else {

            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_invite_person_image)
                    .setVisibility(View.GONE);

            settingPage.findViewById(SGR.id.sg_hongbao_setting_bindding_invite_person_endTv)
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void redPacketList(final int type, final List<RedPackService.RedPack> ls) {
        SGLog.i(String.format("红包列表:%s", type));

        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ListView listView = null;
                        switch (type) {
                            case -1:
                                SGLog.i("瓜分红包列表:" + ls.toString());
                                // Any non-empty list shows the section; an empty one hides it.
                                boolean isShowGuafen = false;
                                if (ls.size() > 0) {
                                    isShowGuafen = true;
                                }

                                isShowSg_hongbao_guafen_layout = isShowGuafen;

                                if (isShowSg_hongbao_guafen_layout) {
                                    initGuaFenHongbaoShow(ls);
                                    // A list that arrives after the opening animation is shown here,
                                    // as the animation no longer shows it.
                                    if (isHomeAnimationEnd) {
                                        sg_hongbao_guafen_layout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    sg_hongbao_guafen_layout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sg_hongbao_guafen_layout.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                break;
                            // Snatch list shown in the snatch page, with its own live-list
                            // adapter.
                            case 4:  //抢红包
                                hongbaoLiveListAdapter = new SGHongbaoLiveListAdapter(ls, getContext());
                                listView = (ListView) snatchPage.findViewById(SGR.id.sg_hongbao_snatch_hongbao_list);
                                listView.setAdapter(hongbaoLiveListAdapter);
                                break;
                            case 8:        //snk 战力
                                tab1hongbaoAdapter = new SGHongbaoListAdapter(ls, getContext());
                                listView = (ListView) tab1ListViewLayout.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
                                listView.setAdapter(tab1hongbaoAdapter);
                                // Tab1's lists also store the deferred resize, so the opening
                                // animation resizes them when it ends.
                                initFirstListViewRunnable(ls);
                                listViewPostRunnable(ls, listView);
                                break;
                            case 11:        //回合制 SVIP
                                tab1hongbaoAdapter = new SGHongbaoListAdapter(ls, getContext());
                                listView = (ListView) tab1ListViewLayout.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
                                listView.setAdapter(tab1hongbaoAdapter);
                                initFirstListViewRunnable(ls);
                                listViewPostRunnable(ls, listView);
                                break;
                            case 9:        //snk 八极
                            case 12:        //回合制 转生
                                // Second-tab lists for snk and huihezhi, with no deferred resize.
                                tab2hongbaoAdapter = new SGHongbaoListAdapter(ls, getContext());
                                listView = (ListView) tab2ListViewLayout.findViewById(SGR.id.sg_hongbao_home_tab2_hongbao_list);
                                listView.setAdapter(tab2hongbaoAdapter);
                                listViewPostRunnable(ls, listView);
                                break;
                            case 10:        //snk 斗魂
                            case 13:        //回合制、奥特曼 等级
                                tab3hongbaoAdapter = new SGHongbaoListAdapter(ls, getContext());
                                // Under aoteman, type 13 fills the single tab1 page and stores the
                                // deferred resize. Under huihezhi it fills tab3. For any other
                                // type, listView stays null and the check below skips binding.
                                if(hongBaoType == HongBaoType.aoteman){
                                    listView = (ListView) tab1ListViewLayout.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
                                    initFirstListViewRunnable(ls);
                                }else if(hongBaoType == HongBaoType.huihezhi){
                                    listView = (ListView) tab3ListViewLayout.findViewById(SGR.id.sg_hongbao_home_tab3_hongbao_list);
                                }
                                if (listView != null) {
                                    listView.setAdapter(tab3hongbaoAdapter);
                                    listViewPostRunnable(ls, listView);
                                }
                                break;
                            default:
                                SGLog.i(String.format("未知的红包类型:%s", type));
                                break;
                        }
                    }
                });
    }

    /**
     * Posted so it runs after the list view has handled its new adapter. Lists of 5 items or fewer
     * keep their size.
     */
    private void listViewPostRunnable(List<RedPackService.RedPack> ls, ListView listView) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (ls.size() > 5) {
                    resetListViewHeight(listView);
                }
            }
        });
    }

    /**
     * Keeps only the most recent list's resize. A later call replaces an earlier runnable that has
     * not been posted yet.
     */
    private void initFirstListViewRunnable(List<RedPackService.RedPack> ls) {
        firstListViewResize = new Runnable() {
            @Override
            public void run() {
                SGLog.i("list size:" + ls.size());
                if (ls.size() > 5) {
                    final ListView lv = (ListView) tab1ListViewLayout.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
                    lv.post(new Runnable() {
                        @Override
                        public void run() {
                            SGLog.i("list size222:" + ls.size());
                            resetListViewHeight(lv);
                        }
                    });
                }
            }
        };
    }

    /**
     * Fills up to three guafen slots in list order; items past the third are not shown. The
     * visibility and text changes are posted to the main looper.
     */
    private void initGuaFenHongbaoShow(List<RedPackService.RedPack> ls) {
        final List<RedPackService.RedPack> list = ls;
        final int len = ls.size();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (len > 0) {
                    // One item hides slot 2, slot 3 and both separators. Two items show slot 2 and
                    // the first separator. Three or more show all slots.
                    if (len == 1) {
                        sg_hongbao_guafen_item1_hr.setVisibility(View.GONE);
                        sg_hongbao_guafen_item2_ly.setVisibility(View.GONE);
                        sg_hongbao_guafen_item2_hr.setVisibility(View.GONE);
                        sg_hongbao_guafen_item3_ly.setVisibility(View.GONE);
                        changeGuafenHongbaoInfo(sg_hongbao_guafen_item1_ly, list.get(0),SGR.drawable.sg_hongbao_guafen_center_bg1);
                    } else if (len == 2) {
                        sg_hongbao_guafen_item1_hr.setVisibility(View.VISIBLE);
                        sg_hongbao_guafen_item2_ly.setVisibility(View.VISIBLE);
                        sg_hongbao_guafen_item2_hr.setVisibility(View.GONE);
                        sg_hongbao_guafen_item3_ly.setVisibility(View.GONE);
                        changeGuafenHongbaoInfo(sg_hongbao_guafen_item1_ly, list.get(0),SGR.drawable.sg_hongbao_guafen_center_bg1);
                        changeGuafenHongbaoInfo(sg_hongbao_guafen_item2_ly, list.get(1),SGR.drawable.sg_hongbao_guafen_center_bg2);
                    } else {
                        sg_hongbao_guafen_item1_hr.setVisibility(View.VISIBLE);
                        sg_hongbao_guafen_item2_ly.setVisibility(View.VISIBLE);
                        sg_hongbao_guafen_item2_hr.setVisibility(View.VISIBLE);
                        sg_hongbao_guafen_item3_ly.setVisibility(View.VISIBLE);

                        changeGuafenHongbaoInfo(sg_hongbao_guafen_item1_ly, list.get(0),SGR.drawable.sg_hongbao_guafen_center_bg1);
                        changeGuafenHongbaoInfo(sg_hongbao_guafen_item2_ly, list.get(1),SGR.drawable.sg_hongbao_guafen_center_bg2);
                        changeGuafenHongbaoInfo(sg_hongbao_guafen_item3_ly, list.get(2),SGR.drawable.sg_hongbao_guafen_center_bg3);
                    }
                }
            }
        });
    }

    /**
     * Fills one slot from a red pack: expiry text, title, HTML info, a background picked by slot,
     * the button text and the button action.
     */
    private void changeGuafenHongbaoInfo(final ViewGroup item, final RedPackService.RedPack redPack,int icon_bg) {
        item.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) item.findViewById(SGR.id.sg_hongbao_guafen_item_expire_text)).setText(redPack.getExpire_text());
                ((TextView) item.findViewById(SGR.id.sg_hongbao_guafen_item_title)).setText(redPack.getTitle());
                ((TextView) item.findViewById(SGR.id.sg_hongbao_guafen_item_red_info)).setText(Html.fromHtml(redPack.getRed_info()));
                ((ImageView) item.findViewById(SGR.id.sg_hongbao_guafen_center_money_bg)).setBackground(getContext().getResources().getDrawable(icon_bg));
                ((Button) item.findViewById(SGR.id.sg_hongbao_guafen_item_btn)).setText(redPack.getButton_text());
                ((Button) item.findViewById(SGR.id.sg_hongbao_guafen_item_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only status 1 acts. When is_ktx is "0", the pack id is parsed to int and
                        // received; any other value withdraws with amount "0" and source 2. Other
                        // statuses ignore the tap.
                        if (redPack.getStatus() == 1) {
                            if (redPack.getIs_ktx().equals("0")) {
                                hongbaoController.receiveRedPack(Integer.parseInt(redPack.getId()));
                            } else {
                                hongbaoController.withdraw("0", redPack.getId(), 2);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void amountList(final List<RedPackService.AmountListItem> ls) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        withdrawChooseGroup = new SGHongbaoWithdrawChooseGroup((ViewGroup) withdrawPage.findViewById(SGR.id.sg_hongbao_withdraw_choose_group), ls);
                    }
                });
    }

    @Override
    public void showMessage(String msg) {
        sgHongbaoMaskLayout.showTextDialog(msg);
    }

    @Override
    public void redPackWalletList(final List<RedPackService.RedPackWalletItem> ls, final int page) {
        if (detailListView != null) {
            detailListView.post(new Runnable() {
                @Override
                public void run() {
                    if (page <= 1) {
                        detailListAdapter = new SGHongbaoDetailListAdapter(ls, getContext());
                        detailListView.setAdapter(detailListAdapter);
                    }
                }
            });
        }
    }

    /**
     * The flag is set at once on the calling thread; the setting rows are refreshed on the main
     * thread.
     */
    @Override
    public void redPackWechatBindingStatus(RedPackService.isBindWechat bindWechat) {
        // Only 1 counts as bound.
        isBindWechat = bindWechat.getIs_bind_wx() == 1;

        SGHongbaoMaskLayout.post(new Runnable() {
            @Override
            public void run() {
                _refreshIsBindWechatView();
            }
        });
    }

    @Override
    public void closeActive() {
        // One-way switch read by the withdraw button.
        closeActive = true;
    }

    @Override
    public void showBindWechatView() {
        SGHongbaoMaskLayout.post(new Runnable() {
            @Override
            public void run() {
                sgHongbaoMaskLayout.showQrDialog(bindWechatUrl);
            }
        });
    }

    /**
     * Holds the header text views. initView fills it and userInfo writes to it.
     */
    UserInfoTextViews userInfoTextViews = new UserInfoTextViews();

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void update(View view) {

    }

    /**
     * Plain holder for the user-info header text views, so userInfo and the countdown reach them
     * without repeated lookups.
     */
    class UserInfoTextViews {
        TextView
                accountTv,
                roleInfoTv,
                redAmountTv,
                canReceiveAmountTv,
                expriceTimePv;
    }

    SGHongbaoTabsEvent tabsEvent;

    /**
     * Set by the type -1 callback; it tells the opening animation's end whether to fade the guafen
     * section in.
     */
    private boolean isShowSg_hongbao_guafen_layout = false;

    /**
     * Set when the opening fade finishes. A guafen list that arrives later is then shown by its
     * callback straight away.
     */
    private boolean isHomeAnimationEnd = false;

    /**
     * Grows the list to its full content height, so it stops scrolling on its own, then fits
     * homeMainContent around it. The layout-change listener is added once per list view.
     */
    void resetListViewHeight(ListView listView) {
        SGLog.i("适配  resetListViewHeight");
        // The tag marks a list that already has the listener. A list view that carries some other
        // tag for another reason would not get it.
        if (listView.getTag() == null) {
            listView.setTag(true);
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                ViewGroup.LayoutParams lp;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    lp = homeMainContent.getLayoutParams();
                    SGLog.i(lp.height + "::height");
                    SGLog.i(lp.width + ":::width");

                    // A value from 0 to 29 px, chosen at random, is added whenever the content
                    // grows past its base height.
                    int randomExtraHeight = new Random().nextInt(30);
                    // Grows only past the base height. With a difference of 200 and a base of
                    // 1000, a list 900 px tall gives 1100 plus the extra, while a list 700 px tall
                    // keeps 1000.
                    if (listView.getMeasuredHeight() + homeContentDiffHeight > oldHomeMainContentHeight)
                        lp.height = v.getMeasuredHeight() + homeContentDiffHeight + randomExtraHeight;
                    else
                        lp.height = oldHomeMainContentHeight;

                    homeMainContent.setLayoutParams(lp);
                }
            });
        }

        setListViewHeightBasedOnChildren(listView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown when the dialog stops, so the timer thread stops posting to the
        // expiry text.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sets the list's height to the sum of its item heights plus dividers. A list with no adapter
     * is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // size, and 2 px is added per row.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 2;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers go only between rows, hence count - 1. For example, 3 rows of 100 px with a 1
        // px divider give 3 × 102 + 2 = 308.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
