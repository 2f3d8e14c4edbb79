/*
 * Collects the string keys and integer codes that the rest of the SDK refers to by name. These
 * include request flags for server calls, payment channel names, stored-setting keys and switch
 * names, plus int codes for HANDLER_* messages, permission requests, role events and
 * anti-addiction notices. The class holds values and runs no logic. Its final String and int
 * fields are compile-time constants, so javac copies their values into each class that reads them,
 * and a changed value reaches a caller only after that caller is recompiled. The few non-final
 * static fields are process-wide mutable state: they are assigned at runtime and every reader sees
 * the latest assignment.
 */
package com.zentavo.mobile.utils;

/**
 * Declares no constructor or methods, so code reaches it through its static fields; the compiler
 * still supplies a public no-argument constructor.
 */
public class Constants {

    /**
     * The values of both window keys lack the zentavo_ prefix that the constant names carry, so a
     * lookup must use the constant rather than a string built from the name.
     */
    public static final String ZENTAVO_PRIVACY_WINDOW="privacy_window";
    public static final String ZENTAVO_PURVIEW_WINDOW="purview_window";

    /**
     * 激活SDK
     */
    public static final String ZENTAVO_FLAG_ACTIVE = "flagActive";
    /**
     * 登陆成功获取权限
     */
    public static final String ZENTAVO_FLAG_LOGIN = "flagLogin";
    /**
     * 公告
     */
    public static final String FLAG_GET_NOTICE = "getNotice";
    /**
     * Same request-flag family as the ZENTAVO_FLAG_* entries, but without the prefix in either
     * the name or the value.
     */
    public static final String FLAG_HONGBAO_SETTING = "hongbaoSetting";
    /**
     * 获取第三方登录参数接口
     */
    public static final String ZENTAVO_FLAG_OPEN_SDK = "flagOpenSdk";
    /**
     * 快速注册
     */
    public static final String ZENTAVO_FLAG_FASTREG = "flagFastReg";
    /**
     * 注册账号接口标识符
     */
    public static final String ZENTAVO_FLAG_REG = "flagRegAccount";
    /**
     * 手机一键注册账号接口标识符
     */
    public static final String ZENTAVO_FLAG_REGPHONE = "flagRegPhone";
    /**
     * 提交客户端登录用户信息接口
     */
    public static final String ZENTAVO_FLAG_INITLOGIN = "flagInitLogin";
    /**
     * 修改密码
     */
    public static final String ZENTAVO_FLAG_CHANGEPASSWORD = "flagChangePassword";
    /**
     * 上传登录token
     */
    public static final String ZENTAVO_FLAG_UPLOAD_LOGINTOKEN = "flagLoginToken";
    /**
     * 获取使用声明
     */
    public static final String ZENTAVO_FLAG_GETUNDERAGECONTENT = "flagGetUnderAgeContent";
    /**
     * 累计进入游戏时间接口
     */
    public static final String ZENTAVO_FLAG_GETMINORGAMETIME = "flagGetMinorGameTime";
    /**
     * 未成年充值提示接口
     */
    public static final String ZENTAVO_FLAG_GETQA = "flagGetQA";
    /**
     * 获取热更新接口
     */
    public static final String ZENTAVO_FLAG_HOTUPDATE = "flagHotUpdate";
    /**
     * 登出通知接口
     */
    public static final String ZENTAVO_FLAG_LOGINRESULT = "flagLoginResult";
    /**
     * 获取支付参数接口
     */
    public static final String ZENTAVO_FLAG_WALLETLIST = "flagWalletList";
    /**
     * 获取订单号接口
     */
    public static final String ZENTAVO_FLAG_GETORDERID = "flagGetOrderId";
    /**
     * These four are payment channel names rather than request flags. Their values are bare
     * lowercase words without the flag prefix the neighbouring request constants use, so code
     * matching a request flag will not match them.
     */
    public static final String ZENTAVO_FLAG_WEIXIN = "wechat";
    public static final String ZENTAVO_FLAG_ALIPAY = "alipay";
    public static final String ZENTAVO_FLAG_LAKALAPAY = "lakalapay";
    public static final String ZENTAVO_FLAG_UPPAY = "uppay";
    /**
     * 获取代金券接口
     */
    public static final String ZENTAVO_FLAG_GETPUSHCOUPON = "flagGetPushCoupon";
    /**
     * 角色上报
     */
    public static final String ZENTAVO_FLAG_ROLEREPORT = "flagRoleReport";
    /**
     * 第三方SDK 获取支付加密
     */
    public static final String SHIUANG_FLAG_THIRD_SDK_GETPAYSIGN = "getKsSign";
    /**
     * 防沉迷提醒
     */
    public static final String ZENTAVO_FLAG_MINOR_NOTICE="flagMinorNotice";
    /**
     * 查询设置
     */
    public static final String ZENTAVO_FLAG_GETSETTING="flagGetSetting";
    /**
     * 增加四端统一的微信获取用户信息，绑定关系的标识符
     */
    public static final String ZENTAVO_FLAG_HONGBAOGETWEIXINUSER="hongbaoGetWeixinUser";
    /**
     * Paired with ZENTAVO_FLAG_HONGBAOGETWEIXINUSER above; the two values differ only after the
     * hongbao prefix.
     */
    public static final String ZENTAVO_FLAG_HONGBAOBANGWEIXIN="hongbaoBangWeixin";

    /**
     * YES and NO are strings, not booleans, so any check against them must use equals on the
     * stored text rather than a boolean test.
     */
    public static final String YES = "yes";
    public static final String NO = "no";

    /**
     * Being a final String, this value is inlined into every class that reads KEY at compile time,
     * so replacing it takes effect only in recompiled classes.
     */
    public static final String KEY = "YOUR_SIGN_KEY";
    /**
     * Non-final and given no initial value, so this field reads null until some code assigns it at
     * runtime, and every reader shares that one assignment.
     */
    public static String ZENTAVO_USE_LOCAL_CONFIGINI;

    /** SharedPreferences名称 */
    public static final String ZENTAVO_LOGIN_USERNAME = "loginUserName";
    public static final String ZENTAVO_LOGIN_PASSWORD = "loginPassword";
    public static final String ZENTAVO_LOGIN_TOKEN = "loginToken";
    public static final String ZENTAVO_REG_TIME = "regTime";
    public static final String ZENTAVO_HISTORY_ACCOUNTS = "loginAccounts";
    /**
     * Uses the name as spelled; its value carries the zentavo_ prefix, unlike the username,
     * password and token keys just above it.
     */
    public static final String ZENTAVO_LGOIN_PLATFORMTYPE = "zentavo_login_platformType";
    public static final String ZENTAVO_LOGIN = "zentavo_login";
    public static final String ZENTAVO_INSTALL_TIME = "installTime";
    public static final String ZENTAVO_QQ_NUMBER = "switchQQNumber";
    public static final String ZENTAVO_IS_LOGOUT = "isLogout";
    public static final String ZENTAVO_PASSWORD = "zentavo_password";
    public static final String ZENTAVO_UUID = "zentavo_uuid";
    //支付里面三个判断
    public static final String ZENTAVO_SWITCH_QQ = "witchQQ";
    /**
     * The value of the QQ switch on the line above is "witchQQ", so these three keys share no
     * common spelling pattern; match them only through the constants.
     */
    public static final String ZENTAVO_SWITCH_KEFU = "switchKefu";
    public static final String ZENTAVO_SWITCH_USERINFO = "switchUserInfo";
    /***是否支持微信****/
    public static final String ZENTAVO_WEIXIN_STATUS="weixin_status";
    //是否支持兜
    public static final String ZENTAVO_DOU_STATUS="dou_status";
    public static final String ZENTAVO_ATTENTION_STATUS="attention_status";
    //用来微信绑定红包的间隔定时器
    public static final String ZENTAVO_WXBANG_TIMER="wxBangTimer";
    //悬浮窗位置
    public static final String ZENTAVO_FLOAT_POSITION="zentavo_float_position";
    /**
     * Named aliases for 0, 1 and 2, compared as plain ints, so they are interchangeable with the
     * literals wherever an int is expected.
     */
    public static final int ZENTAVO_NUM_ZERO=0;
    public static final int ZENTAVO_NUM_ONE=1;
    public static final int ZENTAVO_NUM_TWO=2;
    public static final String ZENTAVO_ACCOUNT="zentavo_account";
    /**
     * The value differs from the constant name, so the stored key cannot be derived from FLAG.
     */
    public static final String FLAG="shiguangflag";
    public static final String ZENTAVO_LOGO_SHOW="zentavo_logo_show";
    /**
     * The six GAME_* keys all start with zentavo_, but the rate key is zentavo_rate rather than
     * zentavo_game_rate, so build no key from the constant name.
     */
    public static final String GAME_ID="zentavo_game_id";
    public static final String GAME_KEY="zentavo_game_key";
    public static final String GAME_NAME="zentavo_game_name";
    public static final String GAME_RATE="zentavo_rate";
    public static final String GAME_COIN_NAME="zentavo_coin_name";
    public static final String GAME_COIN_EXCHANGE_RATE="zentavo_exchange_rate";

    /**
     * Some keys carry the zentavo_ prefix and others do not, so always reference the constant
     * instead of guessing the prefix.
     */
    public static final String ZENTAVO_IS_LOGIN_FIRST="zentavo_islogin_first";
    public static final String ZENTAVO_IS_FIRST_OPEN="zentavo_is_first_open";
    public static final String ZENTAVO_IS_CHANNEL_OPEN="isChannelOpen";
    public static final String ZENTAVO_IS_FAST_REG="isFastReg";
    public static final String ZENTAVO_IS_UPLOAD_SERVER="zentavo_is_upload";
    public static final String ZENTAVO_ROLE_ID="roleId";
    public static final String ZENTAVO_ROLE_NAME="roleName";
    public static final String ZENTAVO_SERVER_NAME="serverName";
    public static final String ZENTAVO_SERVER_ID="serverId";
    /**
     * Distinct from ZENTAVO_ROLE_NAME above: that key is "roleName" and this one is "game_role",
     * so data written under one is not found under the other.
     */
    public static final String ZENTAVO_ROLENAME = "game_role";
    public static final String ZENTAVO_ROLE_EXTENSION="roleExtension";
    public static final String ZENTAVO_ROLE_LEVEL="roleLevel";
    public static final String ZENTAVO_IS_HONGBAO_OPEN="isHongbaoOpen";
    public static final String ZENTAVO_HOTFIX_OPEN="zentavo_hotfix_open";
    public static final String ZENTAVO_NOT_BIND_LAST_TIME="zentavo_not_bind_last_time";
    /***未成年充值提示*/
    public static final String ZENTAVO_RECHARGE_NUMBER="zentavo_recharge_number";
    public static final String ZENTAVO_CHECKBOX_STUTE_TEMP="zentavo_checkbox_stute_temp";
    public static final String ZENTAVO_LAST_POP_STUTE="zentavo_last_pop_stute";
    public static final String ZENTAVO_PAY_PRICE="zentavo_pay_price";
    /*****控制个人中心和修改密码里面是否显示红点**********/
    public static final String ZENTAVO_PERSONCENTER_RADIOBUTTON_NUMBER="zentavo_personcenter_radiobutton_number";
    /**
     * The value matches the constant name in upper case, unlike the lower-case keys around it.
     */
    public static final String ZENTAVO_VERSION_TAG="ZENTAVO_VERSION_TAG";
    public static final String ZENTAVO_PHONE_BIND="zentavo_phone_bind";
    public static final String ZENTAVO_IMAGE_LENGTH="zentavo_image_length";
    public static final String ZENTAVO_PHONE_BATTERY="zentavo_phone_battery";
    /**
     * Success is 0 and error is 1, so a zero-initialised int status reads as success until it is
     * set.
     */
    public static final int ZENTAVO_NETWORK_SUCCESS=0;
    public static final int ZENTAVO_NETWORK_ERROR=1;
    /****厂商C渠道控制全部****/
    public static final String ZENTAVO_SWITCH_ICON="switchIcon";
    /**
     * The URL keys sit among the switch keys, but they name stored strings rather than on/off
     * values.
     */
    public static final String ZENTAVO_FLOATVIEW_URL="floatViewUrl";
    public static final String ZENTAVO_GUEST_URL="guestUrl";
    public static final String ZENTAVO_SWITCH_LOGS="switchLogs";
    public static final String ZENTAVO_SWITCH_GIFT="switchGift";
    public static final String ZENTAVO_SWITCH_COUPON="switchCoupon";
    public static final String ZENTAVO_SWITCH_COUPON_RED="switchCouponRed";
    public static final String ZENTAVO_SWITCH_MYCOUPON_FATHER="switchMyCouponFather";
    public static final String ZENTAVO_SWITCH_MYCOUPON="switchMyCoupon";
    /****抽奖控制**/
    public static final String ZENTAVO_SWITCH_LOTTERY="lottery_switch";
    /**随机抽奖**/
    public static final String ZENTAVO_SWITCH_USER_LOTTERY="user_lottery_switch";
    /***抽奖红点 判断条件有两个 一个是存进内存中的,一个是获取到的红点的唯一id*****/
    public static final String ZENTAVO_SWITCH_RED_POINT_LOTTERY="lottery_red_point";
    public static final String ZENTAVO_IS_DISABLE_PERMISSION="isDisablePermission";
    /**** 红包金额相关*****/
    public static final String ZENTAVO_HONGBAO_ALL_MONEY="allMoney";
    /**
     * The five amount and time keys have short, unprefixed values such as "allMoney", so they
     * could share a store with other unprefixed keys like "roleId" without clashing only as long
     * as the words stay distinct.
     */
    public static final String ZENTAVO_HONGBAO_PACK_AMOUNT="packAmount";
    public static final String ZENTAVO_HONGBAO_TASK_MONEY="taskMoney";
    public static final String ZENTAVO_HONGBAO_REMAINING_TIME="remainingTime";
    public static final String ZENTAVO_HONGBAO_REMAINING_MONEY="remainingMoney";
/*****************内存定义常量********************/
    public static final int ZENTAVO_CHOICE_SERVER=1;
    public static final int ZENTAVO_CREATE_ROLE=2;
    public static final int ZENTAVO_ENTER_GAME=3;
    /**
     * The event codes here run 1, 2, 3, 5 and 6, skipping 4. ZENTAVO_RE_LOGIN shares 5 with
     * ZENTAVO_OUT_GAME, and ZENTAVO_INPUT_EXT shares 6 with ZENTAVO_CUSTOM_NOTICE_DIALOG, so one
     * switch over both groups can hold only one case label for each shared value.
     */
    public static final int ZENTAVO_RE_LOGIN=5;
    public static final int ZENTAVO_INPUT_EXT=6;



    /*****************自定义常量********************/
    // 保存路径
    public static final String ZENTAVO_PATH="/zentavoDownload/"; //代表路径
    /**
     * ZENTAVO_PATH on the line above begins and ends with a slash, so joining a base directory,
     * the path and a file name needs no extra separator.
     */
    public static final String ZENTAVO_ORDERID="zentavo_orderid"; //订单号

    /*错误码回调常量*/
    public static final int ERROR_CODE_TOKEN_NONE = 100;


    /**
     * These switch values use an underscore suffix, such as agreement_switch, while most switch
     * keys above use a camel-case prefix, such as switchGift.
     */
    public static final String ZENTAVO_SWITCH_AGREEMENT = "agreement_switch";
    public static final String ZENTAVO_SWITCH_REALNAME = "realname_switch";
    /**
     * Non-final and held as the string "1", so comparisons must use equals, and any assignment
     * replaces the value for the whole process.
     */
    public static String ZENTAVO_SDK_UPDATE_VERSION_CODE = "1";
    /*****************新渠道包所需版本定义的常量********************/
    public static String isCheckAgreement = "isCheckAgreement"; //用户是否勾选协议
    /**
     * ZENTAVO_IS_AGREEMENT ("isAgreement") and the mutable isCheckAgreement ("isCheckAgreement")
     * name different keys despite the similar names.
     */
    public static final String ZENTAVO_IS_AGREEMENT = "isAgreement";
    public static final int SG_CHANNEL_ZENTAVO = 1;
    /**
     * Anti-addiction notice types 1 to 4. ZENTAVO_LEVEL_UP also equals 4, so keep these apart
     * from the role-event codes in any shared switch.
     */
    public static final int ZENTAVO_FCM_NOTICE=1;//防沉迷提示今日剩余时间
    public static final int ZENTAVO_FCM_ONLINE_TIME=2;//游戏时长
    public static final int ZENTAVO_FCM_NOT_IN_TIME=3;//防沉迷不在指定时间游戏
    public static final int ZENTAVO_FCM_TIMEOUT=4;//超过游戏时长
    public static final int ZENTAVO_LEVEL_UP = 4; // 升级
    /**
     * ZENTAVO_OUT_GAME and ZENTAVO_CUSTOM_NOTICE_DIALOG continue the numbering after
     * ZENTAVO_LEVEL_UP at 4, giving 5 and 6.
     */
    public static final int ZENTAVO_OUT_GAME=5; //退出游戏
    public static final int ZENTAVO_CUSTOM_NOTICE_DIALOG=6;//弹出dialog
    // 防沉迷提示文案
    public static String ZENTAVO_FCM_NOTICE_TEXT = "";
    /**
     * The notice texts are non-final statics, so whichever code assigns one changes the text every
     * later reader displays.
     */
    public static String ZENTAVO_FCM_ONLINE_TIME_TEXT = "";
    public static String ZENTAVO_FCM_NOT_IN_TIME_TEXT = "";
    public static String ZENTAVO_FCM_TIMEOUT_TEXT = "";
    public static String ZENTAVO_FCM_QSN_TEXT = "";
    public static String ZENTAVO_FCM_QSN_TIME_TEXT = "";
    /**
     * The two agreement types are plain lowercase words, compared as strings.
     */
    public static final String ZENTAVO_AGREEMENT_TYPE_NORMAL="normal";
    public static final String ZENTAVO_AGREEMENT_TYPE_AGREE="agree";
    /*****************SPF存储常量********************/
    public static String ZENTAVO_SPF_ACCOUNT_JOIN_QGROUP = "qGroupRedPointSuffix";
    /**
     * Unlike the mutable key on the line above, these stored-data keys are final, so their values
     * are fixed at compile time.
     */
    public static final String ZENTAVO_SPF_Q_GROUP_POPUP_NUMBER_By_UID = "qGroupPopupByUid";
    public static final String ZENTAVO_SPF_SDK_REPORT_PAY_MONEY = "sdkReportPayMoney";
    public static final String ZENTAVO_SPF_SITEID = "spfSiteId";
    public static final String ZENTAVO_SPF_ANGETID = "spfAngetId";
    public static final String ZENTAVO_SPF_UUID = "spfUUID";
    /**
     * The open-SDK UUID key differs from ZENTAVO_SPF_UUID ("spfUUID") and ZENTAVO_UUID
     * ("zentavo_uuid"), so the three UUID entries are stored separately.
     */
    public static final String ZENTAVO_OPENSDK_UUID = "spOpenSDKUUID";
    public static final String ZENTAVO_SPF_CP_RED_SWITCH = "cpRedSwitchSp";
    public static final String ZENTAVO_SPF_SDK_REPORT_SWITCH="sdkReportSwitchSp";
    public static final String ZENTAVO_SPF_VIP_POPUP_HISTORY = "popupHistoryVipSp";
    /**
     * The value mixes lower and upper case, and stored-setting lookups match case exactly.
     */
    public static final String ZENTAVO_FIRST_PERMISSION="first_PERMISSION";
    public static final String ZENTAVO_TOUTIAO_CHANNEL = "toutiaoChannel";
    /**
     * Runtime value holder with no initial value, stored under ZENTAVO_TOUTIAO_CHANNEL; it reads
     * null until assigned.
     */
    public static String toutiaoChannel;
    /**
     * Suffixes vary here: some values end in Sp and others start with sp, so compare only through
     * the constants.
     */
    public static final String ZENTAVO_QQ_GROUP_KEY_SP = "qqGroupKeySp";
    public static final String ZENTAVO_QA_RED_POINT_SP = "spQaRedPoint";
    public static final String ZENTAVO_VIP_ENTRANCE_SP = "zentavoVipEntranceSp";
    public static final String ZENTAVO_VIP_ENTRANCE_URL_SP = "zentavoVipEntranceUrlSp";
    public static final String ZENTAVO_VIP_ENTRANCE_RED_POINT_SP = "zentavoVipEntranceRedPointSp";
    /**
     * The custom activity keys are the id, open flag, red point, URL and first-enter marker. The
     * URL value begins with sgSP rather than sp, like its siblings.
     */
    public static final String ZENTAVO_CUSTOM_ACT_ID_SP = "spCustomActId";
    public static final String ZENTAVO_CUSTOM_ACT_OPEN = "spCustomActOpen";
    public static final String ZENTAVO_CUSTOM_ACT_RED_POINT_SP = "spCustomActRedPoint";
    public static final String ZENTAVO_CUSTOM_ACT_URL = "sgSPCustomActUrl";
    public static final String ZENTAVO_CUSTOM_ACT_FIRST_ENTER_GAME_SP = "customActFirstEnterGameSp";

    /**
     * The customer-service keys share the zentavo_kf prefix; the QQ variant adds qq before
     * address.
     */
    public static final String ZENTAVO_LAST_IMG_PATH= "zentavo_last_img_path";
    public static final String ZENTAVO_QA_URL="qaUrl";
    public static final String ZENTAVO_KFADDRESS_URL="zentavo_kfaddress_url";
    public static final String ZENTAVO_KFADDRESS_PHONENUM="zentavo_kfaddress_phonenum";
    public static final String ZENTAVO_KFADDRESS_STATE="zentavo_kfaddress_state";
    public static final String ZENTAVO_KFQQADDRESS_URL="zentavo_kfqqaddress_url";

    /**
     * The community switch value is camel case without the zentavo_ prefix.
     */
    public static final String ZENTAVO_COMMUNITY_SWITCH="communitySwitch";
    public static final String ZENTAVO_COMMUNITY_URL="";

    //获取服务信息包括公告和版本更新
    public static final String ZENTAVO_FLAG_GET_UPDATE_URL = "flagGetUpdateUrl";
    /**
     * The value puts Flag at the end, unlike the flag-prefixed request values around it.
     */
    public static final String ZENTAVO_FLAG_QA_RED_DOT = "qaRedDotFlag";

    /**
     * These request flags follow the flagXxx value pattern of the earlier ZENTAVO_FLAG_*
     * constants.
     */
    public static final String ZENTAVO_FLAG_GETUSERLOTTERY = "flagGetUserLottery";
    public static final String ZENTAVO_FLAG_GETCOUPONPAY = "flagGetCouponPay";
    //自定义活动
    public static final String ZENTAVO_FLAG_GET_CUSTOM_ACT = "flagGetCustomAct";
    public static final String ZENTAVO_FLAG_GET_AMASS_PAY_SET = "flagGetAmassPaySet";

    /**
     * This value starts with "first" and carries no flag prefix, so it reads as a stored marker
     * key rather than a request flag.
     */
    public static final String ZENTAVO_GET_OPENSDK_API="firstGetOpenSDKAPI";

    public static final String ZENTAVO_MAIN_WIDTH= "zentavo_main_width";
    /**
     * HANDLER_ERROR is the only negative code in this class, so it cannot equal any of the
     * positive message or request codes.
     */
    public static final int HANDLER_ERROR=-10000;
    public static final int HANDLER_RUNONBACKGROUND=10002;
    public static final int HANDLER_MSG=10005;
    public static final int HANDLER_MSGUPDATA=10006;
    public static final int HANDLER_GIFT=10007;
    /**
     * The three six-digit codes from 100071 to 100073 are distinct from every five-digit HANDLER_*
     * value.
     */
    public static final int HANDLER_GIFT_CLOSE=100071;
    public static final int HANDLER_GIFT_DETAIL_BACK=100072;
    public static final int HANDLER_MSG_DETAIL_BACK=100073;
    public static final int HANDLER_MSGUPDATAREFRESH=10015;
    public static final int HANDLER_AFTERGETGIFTREFRESH=10016;
    public static final int HANDLER_RUNONFOREGROUND=10017;
    public static final int HANDLER_POSITION_RIGHT=10022;
    /**
     * The left and right position codes are 10013 and 10022, not adjacent, so no code may step
     * from one to the other by adding one.
     */
    public static final int HANDLER_POSITION_LEFT=10013;
    public static final int HANDLER_FLOAT_SMALL=10021;
    public static final int HANDLER_FLOAT_MOVE=10023;
    public static final int HANDLER_POPDISMISS=10024;
    public static final int HANDLER_POP_HINT= 10025;
    public static final int HANDLER_POP_AUTO_HINT= 10026;
    /**
     * This key value is in lower snake case.
     */
    public static final String ACTIVATE_XML="activate_xml";


    /*****************上传核时接口中channel的值********************/
    public static final int CHANNEL_UPLOAD_ACTIVE = 1;//核时sdk: 激活(channel等于1)
    /**
     * The upload channel numbers run from 1 for activate to 4 for pay, passed as the channel
     * value.
     */
    public static final int CHANNEL_UPLOAD_REG = 2;//核时sdk: 注册(channel等于2)
    public static final int CHANNEL_UPLOAD_LOGIN = 3;//核时sdk: 登录(channel等于3)
    public static final int CHANNEL_UPLOAD_PAY = 4;//核时sdk: 支付(channel等于4)


    /**
     * The four permission codes are consecutive from 10027 to 10030. DENIED and ACTIVITY_CODE
     * share a comment but have different values, so each needs its own case.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 10027;//检查权限
    public static final int REQUEST_PERMISSIONS_DENIED = 10028;//权限被拒绝，去打开设置页
    public static final int REQUEST_PERMISSIONS_GRANTED = 10029;//权限允许
    public static final int REQUEST_PERMISSIONS_ACTIVITY_CODE = 10030;//权限被拒绝，去打开设置页

    /**
     * HANDLER_PROVE_FCM and HANDLER_POP_SHOW both hold 10020, so a switch on message codes can
     * carry only one case label for that value.
     */
    public static final int HANDLER_PROVE_FCM=10020;
    public static final int HANDLER_BIND_PHONE=10019;//游戏绑定手机号
    public static final int HANDLER_POP_SHOW=10020;//展示悬浮框


}
