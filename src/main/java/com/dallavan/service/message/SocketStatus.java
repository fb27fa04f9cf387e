/*
 * Wraps an int status code. The constants list the known codes, but the constructor accepts any
 * int.
 */
package com.dallavan.service.message;

public class SocketStatus {
    public static final int STATUS_CODE_10001 = 10001;
    public static final int STATUS_CODE_10002 = 10002;
    public static final int STATUS_CODE_10003 = 10003;

    public static final int STATUS_CODE_10004 = 10004;

    public static final int STATUS_CODE_20000 = 20000;

    /**
     * Public and mutable, so it can change after construction; getStatus returns the current
     * value.
     */
    public int status;

    public SocketStatus(int statusCode) {
        this.status = statusCode;
    }

    public int getStatus() {
        return status;
    }
}
