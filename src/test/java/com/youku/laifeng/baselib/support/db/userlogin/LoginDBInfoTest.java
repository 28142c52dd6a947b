/*
 * A Robolectric test of LoginDBInfo. A fresh database has no sign-in and an empty UID, the later
 * of two saved sign-ins is the current account, and clearing leaves none.
 */
package com.youku.laifeng.baselib.support.db.userlogin;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginDBInfoTest {

    /**
     * Builds a record of the signed-in type with the given id and name.
     */
    private static LoginDBInfo.UserInfo user(long id, String name) {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mUserID = id;
        info.mUserName = name;
        info.mUserType = LoginDBInfo.USER_TYPE_LOGIN;
        return info;
    }

    @Test
    public void lastSignInIsTheCurrentAccountUntilSignOut() throws Exception {
        LoginDBInfo db = LoginDBInfo.getInstance(RuntimeEnvironment.getApplication());
        assertNull(db.isAnyLoginInfo());
        assertEquals("", LoginDBInfo.getUID());

        db.saveLoginInfo(user(1001, "小明"));
        // Separates the two saves in time, so the later save is later by the clock as well as by
        // order.
        Thread.sleep(2);
        db.saveLoginInfo(user(1002, "小红"));
        assertEquals(1002, db.isAnyLoginInfo().mUserID);
        assertEquals("小红", db.isAnyLoginInfo().mUserName);
        assertEquals(LoginDBInfo.USER_TYPE_LOGIN, db.isAnyLoginInfo().mUserType);
        // getUID gives the current account's id as text, here "1002".
        assertEquals("1002", LoginDBInfo.getUID());

        db.clearLoginInfo();
        assertNull(db.isAnyLoginInfo());
    }
}
