/*
 * Declares two negative int codes for billing service disconnects and failed connects.
 */
package com.ralrivik.pay.billing;

/**
 * Google支付错误码
 */

public @interface BillingErrorCodes {
    int SERVICE_DISCONNECTED = -100;
    int CONNECT_FAILED = -101;
}
