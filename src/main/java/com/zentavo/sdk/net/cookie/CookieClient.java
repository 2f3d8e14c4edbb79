package com.zentavo.sdk.net.cookie;

/**
 * 每次请求创建一个；Cookie 本身由 HttpUtility 的 currentCookie 保存并带上
 */
public class CookieClient {

}
