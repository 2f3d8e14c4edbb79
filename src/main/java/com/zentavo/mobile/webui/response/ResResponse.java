/*
 * Holds the MIME type, charset and body stream that a LoadResHandler returns; OSWebView wraps all
 * three into a WebResourceResponse.
 */
package com.zentavo.mobile.webui.response;

import java.io.InputStream;

public class ResResponse {
    public ResResponse(String mimeType, String charSet, InputStream input) {
        m_mimeType = mimeType;
        m_charSet = charSet;
        m_input = input;
    }

    public String getMime() {
        return m_mimeType;
    }

    public String getCharSet() { return m_charSet;}

    /**
     * The stream is passed on unchanged as the response body.
     */
    public InputStream getInput() {
        return m_input;
    }

    private String m_mimeType;
    private String m_charSet;
    private InputStream m_input;
}
