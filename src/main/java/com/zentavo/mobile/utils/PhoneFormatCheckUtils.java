package com.zentavo.mobile.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 功能描述：手机号码格式验证辅助工具类
 * <P>Package:com.zentavo.mobile.utils </P>
 */

public class PhoneFormatCheckUtils {
    /**
     * Matches exactly 11 digits starting with 1, e.g. "13800138000"; no "+86" prefix, spaces or
     * dashes are accepted.
     */
    private static final String VERIFY_PHONE_RULE = "^1\\d{10}$";
    /**
     * 手机号的有效性<br>
     * <p>未做国际化，仅验证国内手机号规范<br>
     *
     * @param phone 待验证的手机号<br>
     * @return <tt>true/</tt>手机号码有效且合法；<tt>false／</tt> 手机号码无效 或非法的电话号码
     */
    public static boolean isPhoneLegal(String phone) throws PatternSyntaxException {
        return isChinaPhoneLegal(phone);
    }
    /**
     * 中国大陆手机号码有效性<br>
     * <br>手机长度为11，第一位为1<br>
     * @param chinaPhone 待验证的手机号<br>
     * @return <tt>true/</tt>手机号码有效且合法；<tt>false／</tt>手机号码无效 或 非法的电话号码
     * */
    public static boolean isChinaPhoneLegal(String chinaPhone) throws PatternSyntaxException {
        // The pattern is compiled again on every call; a null input makes matcher() throw rather
        // than return false.
        Pattern pattern = Pattern.compile(VERIFY_PHONE_RULE);
        Matcher matcher = pattern.matcher(chinaPhone);
        return matcher.matches();
    }
}
