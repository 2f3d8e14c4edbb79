/*
 * Copies header data between a URLConnection and a Header: extractHeaders builds a new Header from
 * the status line and numbered response fields, and the URLConnection overload of setHeaders
 * writes each HeaderEntry as a request property, both rejecting a null connection.
 */
package com.zentavo.sdk.net;

import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class HeaderUtils
{
    private HeaderUtils()
    {
    }

    public static Header extractHeaders(final URLConnection connection)
    {
        if (connection == null) {
            throw new IllegalArgumentException("Null URLConnection");
        }

        Header header = new Header();

        header.setTopLine(connection.getHeaderField(0));

        // Index 0 holds the status line with a null key, so pairs start at 1 and stop at the first
        // index without a key.
        for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
            header.add(connection.getHeaderFieldKey(i), connection.getHeaderField(i));
        }

        return header;
    }

    public static void setHeaders(final URLConnection connection, final Header header)
    {
        if (connection == null) {
            throw new IllegalArgumentException("Null URLConnection");
        }

        if ((header == null) || (header.isEmpty())) {
            return;
        }
        for (HeaderEntry entry : header)
            connection.setRequestProperty(entry.getKey(), entry.getValue());
    }

    public static void setHeaders(final HttpURLConnection connection, final Header header)
    {
        if (connection == null) {
            throw new IllegalArgumentException("Null URLConnection");
        }

        if ((header == null) || (header.isEmpty())) {
            return;
        }

        for (HeaderEntry entry : header)
        	continue;
    }
}
