/*
 * Checks DBService's user info and robot marks, and MessageIdManager's received and replied flags,
 * in one Robolectric test. The steps run in order against the same store.
 */
package com.dallavan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dallavan.db.manager.MessageIdManager;
import com.dallavan.service.db.DBService;
import com.dallavan.service.db.DbUserInfo;
import com.dallavan.service.manager.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBServiceImpTest {

    @Test
    public void storesUserInfoAndMarks() {
        DBService db = ServiceLocator.getService(DBService.class);
        // init must run before any query or insert.
        db.init(RuntimeEnvironment.getApplication());

        assertNull(db.queryUserInfo("42"));
        db.insertRongUserInfo("42", "http://img/42.png", "Asha");
        // A second insert for the same id keeps the first values; the asserts expect the first
        // picture and nickname, not the new ones.
        db.insertRongUserInfo("42", "http://img/new.png", "Other");
        DbUserInfo info = db.queryUserInfo("42");
        assertEquals("Asha", info.nickName);
        assertEquals("http://img/42.png", info.headImg);

        // A robot mark is absent until it is inserted.
        assertFalse(db.isRobotABBean("7"));
        db.inserRobotABBean("7");
        assertTrue(db.isRobotABBean("7"));

        // Built directly on the application context. The two flags are independent: marking a
        // message received leaves replied false until markReplied is called.
        MessageIdManager ids = new MessageIdManager(RuntimeEnvironment.getApplication());
        ids.markReceived("9");
        assertTrue(ids.hasReceived("9"));
        assertFalse(ids.hasReplied("9"));
        ids.markReplied("9");
        assertTrue(ids.hasReceived("9") && ids.hasReplied("9"));
    }
}
