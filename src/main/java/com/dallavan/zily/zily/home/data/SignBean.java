/*
 * Serializable entry for one day, defaulting to label DAY and state 2.
 */
package com.dallavan.zily.zily.home.data;

import java.io.Serializable;

public class SignBean implements Serializable {
    public String dayName = "DAY";
    public String num;
    public String state = "2"; // 1 已签到 2未签到
}
