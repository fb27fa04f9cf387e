package com.ralrivik.pay.response;

/**
 * The saved PAN card holder info.
 */
public class SelectPanInfoBean {
    public String id;
    public String cname;
    public String email;
    public String citizenIdNo;
}
