/*
 * Checks that UserStorage keeps a login across reads through a plain Application context. At first
 * nothing is stored; a saved RegisterBean then reads back with its token, user id and VIP flag;
 * after clearUserInfo, isLoggedIn is false and the read returns null.
 */
package com.dallavan.zily.common.user;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserStorageTest {
    @Test
    public void loginIsKeptUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(UserStorage.isLoggedIn(context));

        RegisterBean login = new RegisterBean();
        login.token = "t1";
        login.userInfo = new UserInfoBean();
        login.userInfo.userId = "u1";
        // vipStatus 1 is the value that the isVip check below must report as VIP.
        login.userInfo.vipStatus = 1;
        UserStorage.saveRegisterBean(context, login);

        assertTrue(UserStorage.isLoggedIn(context));
        RegisterBean read = UserStorage.getRegisterBean(context);
        assertEquals("t1", read.token);
        assertEquals("u1", read.userInfo.userId);
        assertTrue(read.userInfo.isVip());

        UserStorage.clearUserInfo(context);
        assertFalse(UserStorage.isLoggedIn(context));
        assertNull(UserStorage.getRegisterBean(context));
    }
}
