/*
 * Mutable wrapper around one long value that starts at zero.
 */
package com.zentavo.sdk.net.model;

public class SGTimeLong {
    private long timeLong = 0;

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
}
