/*
 * Lazily created shared instance whose uploadLog only writes the given error JSON to SGLog's error
 * output with a prefix.
 */
package com.zentavo.mobile.exception;

import com.zentavo.mobile.log.SGLog;

public class SGException {
    public static SGException exception;

    public static SGException getInstance() {
        if (exception == null) {
            exception = new SGException();
        }
        return exception;
    }
    public void uploadLog(String errorJson){
        SGLog.e("SGException：" + errorJson);
    }
}
