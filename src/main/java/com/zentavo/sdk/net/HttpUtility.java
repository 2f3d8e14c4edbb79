/*
 * Sends HTTP GET or POST requests through HttpURLConnection and returns the status code and
 * decoded body in an HttpCallResult. The path-based overload prefixes the current domain from
 * SGUtils, calls the five-argument overload, and retries once when getMsg has marked the result
 * "changeBaseUrl" and moved the domain to a backup host. Every request sends the cookies held in
 * the static currentCookie list, which a 200 response with Set-Cookie replaces, so cookies are
 * shared across instances. Bodies are read by declared length, line by line, or by gunzipping the
 * whole stream.
 */
package com.zentavo.sdk.net;

import android.webkit.WebSettings;

import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.sdk.net.cookie.CookieClient;
import com.zentavo.sdk.net.exception.NetworkException;
import com.zentavo.sdk.net.utils.RuntimeContext;
import com.zentavo.sdk.net.utils.StringHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/*
HTTP请求工具
 */
public class HttpUtility {

    /**
     * 列举一些常用的HTTP处理方式
     */
    public enum HttpMethod {
        /**
         * 基于URL方式传递参数，参数不在请求体中传递
         */
        GET,
        /**
         * 基于FORM方式传递数据，数据在post请求体中提交
         */
        POST
    }

    /*
  连接超时
   */    protected static final int REQUEST_HTTP_TIMEOUT = 20000;

    /**
     * 成功。
     */
    public final static int CALLRESULT_OK = 200;
    /**
     * 调用超时。
     */
    public final static int CALLRESULT_TIMEOUT = 408;

    /**
     * 异常列表
     */
    private TreeMap<Integer, Class<? extends Exception>> m_dicExceptionClass = new TreeMap<Integer,
                                                                                          Class<? extends Exception>>();

    /*
    默认当前cookie,会自动相应进行赋值。
     */
    protected static List<String> currentCookie = null;

    String proxyHost;
    String proxyPort;

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public HttpUtility() {
        this.registerException(null);
    }

    /**
     * Returns an empty string until SGBaseInfo.gAllowAgreement is true, so the User-Agent is then
     * just "; SHSG ZentaVoGame/" plus the SDK version.
     */
    private String getUa()
    {
        if (!SGBaseInfo.gAllowAgreement) {
            SGLog.i("gAllowAgreement is false");
            return "";
        }
        return WebSettings.getDefaultUserAgent(SGBaseInfo.gContext);
    }
    /**
     * 调用HTTP请求，并进行响应
     *
     * @param surl                请求链接
     * @param encoding            UTF-8、GB18030
     * @param xmlData             请求体参数
     * @param method              请求方式
     * @param connectionTimeoutMS 超时时间
     * @return 请求结果
     */
    public synchronized HttpCallResult callHttpRequestAndResponse(String surl,
                                                                  String encoding, String xmlData, HttpMethod method,
                                                                  int connectionTimeoutMS) {
        // A fresh result has state 0 and a null result; if an exception fires before
        // getResponseCode, state stays 0, which getMsg treats as an unlisted code.
        HttpCallResult result = new HttpCallResult();
        HttpURLConnection hu = null;
        CookieClient cookieClient = new CookieClient();

        try {

            URL urlConn;
            urlConn = new URL(surl);
            hu = (HttpURLConnection) urlConn.openConnection();

            hu.setDoInput(true);// reading request
            hu.setRequestMethod(method.toString());
            hu.setUseCaches(false);
            //GZIP Header
            hu.setRequestProperty("Accept-Charset", encoding);
            hu.setRequestProperty("Accept-Encoding", "gzip,deflate");
            hu.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            hu.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // WebSettings.getDefaultUserAgent exists only from API level 17, so older devices get
            // a fixed browser string with the same SDK suffix.
            if (android.os.Build.VERSION.SDK_INT >= 17)
                hu.setRequestProperty("User-Agent", getUa() + "; SHSG ZentaVoGame/" + SGAPI.getInstance().getVersion());
            else
                hu.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1" +
                        ".19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530" +
                        ".17; SHSG ZentaVoGame/" + SGAPI.getInstance().getVersion());
            hu.setRequestProperty("Cache-Control", "no-cache");
            hu.setRequestProperty("Pragma", "no-cache");
            // One value bounds both connecting and each read; the path-based overload passes
            // REQUEST_HTTP_TIMEOUT, 20 seconds.
            hu.setReadTimeout(connectionTimeoutMS);
            hu.setConnectTimeout(connectionTimeoutMS);
            hu.setInstanceFollowRedirects(true);
            //cookie header
            if (currentCookie != null) {
                // Builds one Cookie header from all stored Set-Cookie lines, for example ["a=1;
                // Path=/", "b=2"] gives "a=1; b=2".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < currentCookie.size(); i++) {
                    // only name=value of each Set-Cookie line, without its attributes
                    buffer.append(currentCookie.get(i).split(";")[0]);
                    buffer.append("; ");
                }
                // Drops the final "; "; currentCookie is only assigned a non-empty list, so at
                // least one pair is always in the buffer here.
                buffer.setLength(buffer.length() - 2);
                hu.setRequestProperty("Cookie", buffer.toString());
            }
            // doOutput has to be set before getOutputStream, and a body is sent only for non-blank
            // data.
            if (StringHelper.isNotBlank(xmlData)) {
                hu.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(hu.getOutputStream());

                UTFwriter utfWriter = new UTFwriter(out);
                // Writes the encoded bytes without the two-byte length prefix
                // DataOutputStream.writeUTF would add; over 65535 encoded bytes it throws
                // UTFDataFormatException, which the catch below handles.
                utfWriter.writeUTF(xmlData);

                out.close();
            }

            result.state = hu.getResponseCode();

            // Only exactly 200 counts as success; any other code, such as 204, takes the error
            // branch through toastErrMsg.
            if (result.state == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> headers = hu.getHeaderFields();

                //cookie
                List<String> cookies = headers.get("Set-Cookie");
                // Cookies are replaced wholesale, not merged, and only from a 200 response
                // carrying at least one Set-Cookie; being static, the new list applies to later
                // requests of every instance.
                if (cookies != null) {
                    //存session id
                    if (cookies.size() > 0)
                        currentCookie = cookies;
                }
                // Both header-name spellings are tried and the first value of the list found
                // decides; only an exact "gzip" value is decompressed.
                if (headers.containsKey("Content-Encoding") ||
                        headers.containsKey("content-encoding")) {

                    List<String> outputs = null;
                    outputs = headers.get("Content-Encoding");
                    if (outputs == null) outputs = headers.get("content-encoding");
                    String outputMethod = outputs.get(0);
                    if (outputMethod.equals("gzip")) result.result = readZipResponse(hu);
                } else {
                    result.result = readTextResponse(hu);
                }
            } else {
                result.result = readTextResponse(hu);
                SGLog.e(result.result);
                // toastErrMsg may replace the body just logged with a short status text or the
                // "changeBaseUrl" marker.
                return toastErrMsg(surl, result);
            }

            hu.disconnect();

        } catch (Exception e) {
            e.printStackTrace();

            if (null != hu) {
                // hu会占用很多资源最好在出错时关闭
                hu.disconnect();
                hu = null;
            }

            // The result keeps whatever state was reached, so a failure while reading a 200 body
            // returns state 200 and shows no toast.
            return toastErrMsg(surl, result);

        } finally {
            cookieClient = null;
        }

        return result;
    }

    /**
     * Rewrites result.result only when the state is not 200, the URL is not a Log_Data/info call
     * and a main activity is set; otherwise the result returns untouched and the domain does not
     * change.
     */
    private HttpCallResult toastErrMsg(String surl, HttpCallResult result) {
        if (result.state != HttpURLConnection.HTTP_OK && surl.contains("Log_Data/info") == false && SGConnectSDK.getInstance().getMainActivity() != null) {

            getMsg(result,surl);
            // The "changeBaseUrl" marker is checked by the retry in the path-based overload and is
            // not shown to the user.
            if(result.result.equals("changeBaseUrl") == false)
                ToastUtils.toastShow(SGConnectSDK.getInstance().getMainActivity(), result.result);
            SGLog.e("服务器异常:" + result.state+"|url:"+surl+"|result:"+result.result);

        }
        return  result;
    }

    /**
     * Maps the listed status codes to fixed texts; any other code, for example 401, 408 or the 0
     * left by a connection failure, falls to the default case.
     */
    private void getMsg(HttpCallResult result,String url) {
        switch (result.state) {
            //400
            case 400:
                result.result = "Bad Request";
                break;
            case 402:
                result.result = "Payment Required";
                break;
            case 403:
                result.result = "Forbidden";
                break;
            case 404:
                result.result = "not found";
                break;
            case 405:
                result.result = "Method Not Allowed";
                break;
            //502
            case 502:
                result.result = "Bad Gateway";
                break;
            //500
            case 500:
                result.result = "Server error";
                break;
            case 503:
                result.result = "Service Unavailable";
                break;
            case 504:
                result.result = "Time out";
                break;

            case 505:
                result.result = "HTTP Version not supported";
                break;
            default:
                // 其他错误时切换到备用域名
                result.result = "changeBaseUrl";
                // Steps the shared domain one host along: a primary-host URL moves it to
                // backup-one, a backup-one URL to backup-two, and a backup-two URL leaves it as
                // is.
                if(url.indexOf("primary-host.example") != -1) {
                    SGUtils.getInstance().setZentavoDomain("https://game.backup-one.example", "");
                }else if(url.indexOf("backup-one.example") != -1) {
                    SGUtils.getInstance().setZentavoDomain("https://game.backup-two.example", "");
                }
                break;
        }
    }
    /**
     * 检测主机是否可达
     *
     * @param ipAddress 主机地址
     * @return 是否可达
     */
    public static boolean ping(String ipAddress) {
        try {
            // getByName may resolve the name first; an unknown host throws UnknownHostException,
            // an IOException, so it also yields false.
            return InetAddress.getByName(ipAddress).isReachable(3000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 调用HTTP请求，并进行响应，不上传xml数据
     */
    public HttpCallResult callHttpRequestAndResponseWithoutParameter(String surl,
                                                                     String encoding, int requestTimeOut, HttpMethod requestMethod) {
        // Passes an empty body and reorders the timeout and method arguments; the lock is taken
        // inside the synchronized overload it calls.
        return this.callHttpRequestAndResponse(surl, encoding, "",
                requestMethod,
                requestTimeOut);
    }

    /**
     * 调用HTTP请求，并进行响应
     *
     * @param surl
     * @param encoding UTF-8、GB18030
     * @param xmlData
     * @param method
     * @return
     */
    public synchronized HttpCallResult callHttpRequestAndResponse(String surl, String encoding, String xmlData, HttpMethod method) {

        // Both overloads lock this instance and the nested call re-enters that lock, so one
        // instance runs one request at a time.
        HttpCallResult result = null;
        // Logging and stat URLs are used as full URLs and skip both the domain prefix and the
        // retry.
        if(surl.contains("log-api") || surl.contains("test.stat")) {
            SGLog.i("xxx：" + surl + "?" + xmlData);
            result = this.callHttpRequestAndResponse(surl, encoding, xmlData, method,REQUEST_HTTP_TIMEOUT);
        }
        else {
            // Here surl is only the part after the domain, which is read fresh from SGUtils on
            // each call.
            final String fullUrl = SGUtils.getInstance().getZentavoDomain() + surl;
            SGLog.i("request：" + fullUrl + "?" + xmlData);
            result = this.callHttpRequestAndResponse(fullUrl, encoding, xmlData, method, REQUEST_HTTP_TIMEOUT);
            SGLog.i("result.result:" + result.result);
            SGLog.i("surl:" + fullUrl);
            // Retries once: a 401 from the primary host makes getMsg set the marker and switch the
            // domain to backup-one, so the retry goes there; a URL already on backup-two is not
            // retried.
            if("changeBaseUrl".equals(result.result) && fullUrl.indexOf("backup-two.example") ==  -1) {
                SGLog.i("request：再次请求：" + SGUtils.getInstance().getZentavoDomain() + surl + "?" + xmlData);
                // The domain is read again instead of reusing fullUrl because getMsg may just have
                // changed it; a failing retry can move it on once more but sends no further
                // request.
                result = this.callHttpRequestAndResponse(SGUtils.getInstance().getZentavoDomain() + surl, encoding, xmlData, method, REQUEST_HTTP_TIMEOUT);
            }
        }
        return result;
    }

    /**
     * 功能说明: 以UTF-8编码读取服务器的返回数据
     *
     * @param connection 连接
     * @return 返回内容
     */
    public static String readTextResponse(HttpURLConnection connection) throws
                                                                        IOException,
                                                                        UnsupportedEncodingException,
                                                                        NetworkException {
        // A declared length above 0 is read into an exact-size array, while -1 for unknown or 0
        // falls back to line reading; both paths decode UTF-8.
        String result = "";
        // 部分服务器拒绝返回长度字段
        int serviceContentLen = connection.getContentLength();
        RuntimeContext.writeDebugMsg("HttpUtility",
                String.format("readResponse http length %s",
                        String.valueOf(serviceContentLen)));

        InputStream in = connection.getInputStream();

        if (serviceContentLen > 0) {
            // dst receives each read; the first chunk's array is kept as buffer and a new dst
            // allocated, so later chunks are copied into buffer after the bytes already held.
            byte[] dst = new byte[serviceContentLen];
            byte[] buffer = null;

            int readCurrentLen = 0;
            int readContentLen = 0;

            do {
                readContentLen = in
                        .read(dst, 0, serviceContentLen);
                RuntimeContext.writeDebugMsg("HttpUtility",
                        String.format("InputStream read length %s",
                                String.valueOf(readContentLen)));

                if (readContentLen > 0) {

                    // A chunk longer than the bytes still expected means more data than
                    // Content-Length declared, reported as NetworkException.
                    if (readContentLen > (serviceContentLen - readCurrentLen)) {
                        throw new NetworkException("读取网络数据时出现数据逻辑错误");
                    }
                    if (buffer == null) {
                        buffer = dst;
                        dst = new byte[serviceContentLen];
                    } else {
                        for (int index = 0; index < readContentLen; index++) {
                            buffer[readCurrentLen + index] = dst[index];
                            dst[index] = 0;
                        }
                    }

                    // Example: length 10 read as 4 then 6 bytes keeps the first array as buffer,
                    // copies the 6 into buffer[4..9], and ends with readCurrentLen 10.
                    readCurrentLen = readCurrentLen + readContentLen;
                }
            } while (readCurrentLen < serviceContentLen
                    && readContentLen != -1);

            in.close();

            if (buffer == null) {
                buffer = dst;
            }

            // A stream that ends early, such as 7 of 10 bytes, throws instead of returning a
            // partial body.
            if (readCurrentLen != serviceContentLen) {
                throw new NetworkException("读取网络数据时出现数据不一致的缺陷");
            }

            result = new String(buffer, "utf-8");
        } else {

            // Without a length the body is read line by line to its end; returns null for an empty body.
            BufferedReader read = new BufferedReader(new InputStreamReader(in, "utf-8"));

            // 读取返回的内容
            String temp = read.readLine();
            // Joins lines with "\n", so CRLF endings become LF and a trailing line break is
            // dropped.
            for (String line; temp != null && (line = read.readLine()) != null; ) {
                temp += "\n" + line;
            }

            in.close();

            result = temp;
        }

        return result;

    }

    /**
     * 读取GZIP方式返回的响应
     */
    public static String readZipResponse(HttpURLConnection httpConn) throws IOException {
        // Collects the whole compressed stream before decoding; each 128-byte chunk allocates an
        // array of the old length plus the bytes read and copies both in.
        byte[] buffer = new byte[128];
        byte[] output = new byte[0];
        InputStream in = null;
        in = httpConn.getInputStream();
        int rl;
        while ((rl = in.read(buffer, 0, 128)) != -1) {
            int len = output.length;
            byte[] temp = new byte[output.length + rl];
            System.arraycopy(output, 0, temp, 0, output.length);
            System.arraycopy(buffer, 0, temp, len, rl);
            output = temp;
        }
        in.close();
        // The collected bytes must form a complete gzip stream, otherwise decompressGZIPContent
        // throws IOException to the caller.
        String s = decompressGZIPContent(output);
        return s;
    }

    /*
    注册自定义异常
     */
    public void registerException(TreeMap<Integer, Class<? extends Exception>> dicExceptionClass) {
        // Null is ignored; otherwise the current map is emptied and replaced by the caller's own
        // map, not a copy, so later registerExceptionEntry calls write into that map.
        if (dicExceptionClass != null) {
            this.m_dicExceptionClass.clear();
            this.m_dicExceptionClass = dicExceptionClass;
        }
    }

    protected void registerExceptionEntry(int key, Class<? extends Exception> classType) {
        m_dicExceptionClass.put(key, classType);
    }

    /**
     * Inflates with the same grow-and-copy loop as readZipResponse, closes the stream in finally
     * even on a format error, and decodes the output as UTF-8.
     */
    private static String decompressGZIPContent(byte[] sourceBytes) throws IOException {
        byte[] buffer = new byte[128];
        byte[] output = new byte[0];
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(new ByteArrayInputStream(sourceBytes));
            int rl;
            while ((rl = gis.read(buffer)) != -1) {
                int len = output.length;
                byte[] temp = new byte[output.length + rl];
                System.arraycopy(output, 0, temp, 0, output.length);
                System.arraycopy(buffer, 0, temp, len, rl);
                output = temp;
            }
        } finally {
            if (gis != null) {
                gis.close();
            }
        }
        return new String(output, "utf8");
    }

    /**
     * Encodes a request body in Java's modified UTF-8 form and writes only the raw bytes to the
     * wrapped stream.
     */
    private class UTFwriter {
        public DataOutputStream dataOutputStream;

        public UTFwriter(DataOutputStream d) {
            this.dataOutputStream = d;
        }

        /**
         * Counts encoded bytes per char: 1 for 1..127, 2 for 0 and 128..2047, 3 above, so "aé€"
         * counts 1 + 2 + 3 = 6; each surrogate half counts 3.
         */
        private long countUTFBytes(String string) {
            int utfCount = 0, length = string.length();
            for (int i = 0; i < length; i++) {
                char charAt = string.charAt(i);
                if (charAt > 0 && charAt <= 127) {
                    utfCount++;
                } else if (charAt <= 2047) {
                    utfCount += 2;
                } else {
                    utfCount += 3;
                }
            }
            return utfCount;
        }

        public final void writeUTF(String str) throws UTFDataFormatException {
            long utfCount = countUTFBytes(str);
            if (utfCount > 65535) {
                throw new UTFDataFormatException("UTFwrite");
            } else {
                writeUTFBytes(str, utfCount);
            }
        }

        void writeUTFBytes(String string, long count) {
            int length = string.length();
            // count comes from countUTFBytes with the same branches, so utfIndex ends exactly at
            // count.
            byte[] utfBytes = new byte[(int) count];
            int utfIndex = 0;
            for (int i = 0; i < length; i++) {
                final char charAt = string.charAt(i);
                if (charAt > 0 && charAt <= 127) {
                    utfBytes[utfIndex++] = (byte) charAt;
                } else if (charAt <= 2047) {
                    // Two-byte form 110xxxxx 10xxxxxx: 'é' (233) gives 0xC0|3 = 0xC3 and 0x80|41 =
                    // 0xA9; char 0 also lands here as 0xC0 0x80.
                    utfBytes[utfIndex++] = (byte) (0xc0 | (0x1f & (charAt >> 6)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charAt));
                } else {
                    utfBytes[utfIndex++] = (byte) (0xe0 | (0x0f & (charAt >> 12)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & (charAt >> 6)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charAt));
                }
            }
            try {
                dataOutputStream.write(utfBytes, 0, utfIndex);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
