/*
 * Collects static helpers used around login and dialogs. It converts login JSON into an
 * API.SessionReturn, keeps the saved account list (a JSON array string) readable and editable,
 * checks names and throttles clicks, and formats durations. It also opens chat or group links
 * through Intents, adjusts dialogs for cutouts and the soft keyboard, and checks connectivity.
 * getHistoryList and changeHistoryPwd share one string format for that account list: the array
 * order is kept and each entry holds "u" and "p". Several helpers catch their own failures and
 * return "", null or the input unchanged instead of throwing.
 */
package com.zentavo.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.API;
import com.zentavo.mobile.base.PhoneBaseInfoHelper;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.sdk.net.model.LoginInfo;
import com.zentavo.sdk.net.service.BaseService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 杂项工具：登录数据转换、历史账号、QQ 跳转、对话框辅助等。
 */
public class Util {

    /**
     * 把登录接口返回的 data 转成会话对象。
     * 字段：uid、username、token、age（int）、phone、bind_phone（"0"/"1"）。
     */
    public static API.SessionReturn jsonObjectToLoginReturn(Context context, JSONObject data) {
        // Every field is read with opt and a fallback, so a partial response still produces a
        // session. Missing text becomes "", age becomes 0 and bind_phone becomes "0".
        API.SessionReturn session = new API.SessionReturn();
        session.setUid(data.optString("uid", ""));
        session.setUname(data.optString("username", ""));
        session.setToken(data.optString("token", ""));
        session.setAge(data.optInt("age", 0));
        session.setPhoneNum(data.optString("phone", ""));
        session.setBindPhone(data.optString("bind_phone", "0"));
        return session;
    }

    /**
     * 解析历史账号（偏好 loginAccounts）。格式为 JSON 数组 [{"u":"账号","p":"密码"},...]，
     * 最近登录的在最前。没有记录时返回 null。
     */
    public static List<LoginInfo> getHistoryList(String accounts) {
        // Null or empty input returns null, not an empty list. A parsed empty array also ends as
        // null at the last line, so callers only have to check for null.
        if (TextUtils.isEmpty(accounts)) {
            return null;
        }
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        try {
            JSONArray array = new JSONArray(accounts);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object. The whole list is then
                // dropped and null is returned.
                JSONObject item = array.getJSONObject(i);
                LoginInfo info = new LoginInfo();
                // optString without a fallback gives "" for a missing key.
                info.setU(item.optString("u"));
                info.setP(item.optString("p"));
                list.add(info);
            }
        } catch (JSONException e) {
            SGLog.e("loginAccounts parse error: " + e.getMessage());
            return null;
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * 改密码后清掉历史账号里该账号保存的旧密码，返回新的 loginAccounts 字符串（格式同 getHistoryList）。
     */
    public static String changeHistoryPwd(String accounts, String uname) {
        if (TextUtils.isEmpty(accounts)) {
            // Empty or unparsable input is returned as given, so the caller can always store
            // whatever comes back.
            return accounts;
        }
        try {
            JSONArray array = new JSONArray(accounts);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Every entry for that account is cleared, not only the first, and the array order
                // is kept.
                if (item.optString("u").equals(uname)) {
                    item.put("p", "");
                }
            }
            return array.toString();
        } catch (JSONException e) {
            SGLog.e("loginAccounts parse error: " + e.getMessage());
            return accounts;
        }
    }

    /** 是否全部是中文（允许少数民族姓名中的间隔号 ·） */
    public static boolean checkNameChese(String name) {
        // The "+" needs at least one character, so "" is false. A null name throws. Example: "张三"
        // and "阿依·古丽" match, while "张 三" fails because of the space.
        return name.matches("[\\u4e00-\\u9fa5·]+");
    }

    /**
     * 防抖：距上次执行不足 seconds 秒时丢弃本次，返回值作为下一次的 lastTime 传回。
     */
    public static long throttleFunction(String tag, long lastTime, int seconds, Runnable runnable) {
        long now = System.currentTimeMillis();
        // Example: lastTime 10000, seconds 2 and now 11500 give a gap of 1500, which is under
        // 2000, so the run is skipped and 10000 is returned unchanged. The window therefore keeps
        // counting from the last real run. Multiplying by 1000L keeps the product in long.
        if (now - lastTime < seconds * 1000L) {
            SGLog.i(tag + " 点击过快，忽略");
            return lastTime;
        }
        runnable.run();
        // Passing 0 as the first lastTime lets the first call run.
        return now;
    }

    /** 秒数转成 "x天x时x分x秒"，天为 0 时不显示天 */
    public static String secondsToMinutes(long seconds, String dayUnit, String hourUnit, String minuteUnit, String secondUnit) {
        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. Hours, minutes and
        // seconds always appear, so 59 gives 0 hours, 0 minutes and 59 seconds in the caller's
        // units.
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append(dayUnit);
        }
        sb.append(hour).append(hourUnit).append(minute).append(minuteUnit).append(second).append(secondUnit);
        return sb.toString();
    }

    /** 个人中心等 H5 页面带的公共参数（带会话） */
    public static String getCommonParams(Context context) {
        try {
            // Any exception from building the parameters yields "" instead.
            return BaseService.getInstance().commonParams(context, true);
        } catch (Exception e) {
            SGLog.e("getCommonParams error: " + e.getMessage());
            return "";
        }
    }

    /** 设备标识 */
    public static String getDeviceParams(Context context) {
        return PhoneBaseInfoHelper.getUDID(context);
    }

    /** 调用来源（调用栈第 depth 层），用于日志 */
    public static String callbackSource(int depth) {
        // Index 0 is this method and 1 its caller. A depth past the end of the stack throws
        // ArrayIndexOutOfBoundsException.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return "from: " + stack[depth].toString();
    }

    /**
     * 打开 QQ 客服。value 为纯数字时当作 QQ 号发起会话，否则当作链接打开。
     * type 为 1 时要求已安装 QQ。
     */
    public static void dumpQQ(Activity activity, int type, String value) {
        if (TextUtils.isEmpty(value)) {
            ToastUtils.toastShow(activity, "敬请期待");
            return;
        }
        // Only type 1 requires an installed client. Other types go straight to the link.
        if (type == 1 && !ImageUtils.isQQClientAvailable(activity)) {
            ToastUtils.toastShow(activity, "请先安装QQ");
            return;
        }
        // isDigitsOnly would accept "", but empty values were already rejected above. An all-digit
        // value becomes the chat deep link, and any other value is opened as the URI it already
        // is.
        String url = TextUtils.isDigitsOnly(value)
                ? "mqqwpa://im/chat?chat_type=wpa&uin=" + value + "&version=1"
                : value;
        try {
            // When no installed app handles the URI, startActivity throws. The same install hint
            // is shown in that case.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.toastShow(activity, "请先安装QQ");
        }
    }

    /** 通过 key 加 QQ 群 */
    public static void joinQQGroup(String key, Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // NEW_TASK is required when context is not an Activity, and the caller may pass any
        // Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(context, "请先安装QQ");
        }
    }

    /** 设置对话框标题栏的标题文字 */
    public static void setLogo(Activity activity, ImageView logo, View view, String title) {
        ((TextView) view.findViewById(SGR.id.sg_dialog_title_bar_text)).setText(title);
    }

    /** 对话框在刘海屏上也铺满 */
    public static void applyDialogCompat(Dialog dialog) {
        // layoutInDisplayCutoutMode exists only from API 28, so older versions leave the dialog
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(lp);
        }
    }

    /** 点击对话框外部时收起软键盘 */
    public static void hideSoftInputForDialogFragment(Dialog dialog, Activity activity) {
        // When nothing in the dialog has focus there is no window token to use, so nothing is
        // hidden.
        View focus = dialog.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 读 manifest 里 application 的 int 型 meta-data，没有时为 0 */
    public static int getIntFromMateData(Context context, String key) {
        // Delegates to SGHttpUtils. Per the comment above, a missing key gives 0.
        return SGHttpUtils.getIntFromMateData(context, key);
    }

    public static class DensityUtil {
        public static int dip2px(Context context, float dpValue) {
            return ImageUtils.dip2px(context, dpValue);
        }
    }

    public static class GetScreenParams {
        public static int getWidth(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            // getMetrics can leave out system bar areas, so these values can be smaller than the
            // getRealMetrics figures used in ScreenUtils.getScreenInch.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        public static int getHeight(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
    }
}
