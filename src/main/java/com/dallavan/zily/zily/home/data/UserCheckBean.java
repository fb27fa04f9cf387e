/*
 * Carries the boolean flag from the userCheck response; unset means false.
 */
package com.dallavan.zily.zily.home.data;

import java.io.Serializable;

public class UserCheckBean implements Serializable {
    public boolean white;
}
