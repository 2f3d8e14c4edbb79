/*
 * Holds an HTTP status code and the response or error text.
 */
package com.zentavo.sdk.net;

/*
HTTP调用返回结果
 */
public class HttpCallResult {
    public int state;
    public String result;
}
