/*
 * Defines two negative codes, for a billing client that is not connected and for a connection that
 * failed.
 */
package com.dallavan.zily.zily.billing;

public @interface BillingErrorCodes {

    int ERR_NOT_CONNECTED = -100;
    int ERR_CONNECTION_FAILED = -101;

}
