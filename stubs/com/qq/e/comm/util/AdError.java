package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's error object; the real SDK cannot be had here.
 * The stand-in ads hand one to their listeners' error callbacks (code 40004, "no fill").
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
