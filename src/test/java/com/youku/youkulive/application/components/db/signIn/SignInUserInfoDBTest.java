/*
 * Checks the sign-in time store on a Robolectric application. A row keyed by user id starts
 * absent, is inserted, read back and overwritten through update, and an unknown id reads as an
 * empty string. A second test runs the helper's upgrade step from version 1 to 2 and confirms that
 * a new store opened afterwards can still be queried.
 */
package com.youku.youkulive.application.components.db.signIn;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInUserInfoDBTest {

    @Test
    public void signInTimeIsStoredReadAndUpdated() {
        SignInUserInfoDB db = new SignInUserInfoDB(RuntimeEnvironment.getApplication());
        // Absence is asserted before the insert, so the later true from isExist can only come from
        // this insert.
        assertFalse(db.isExist(42L));

        ContentValues values = new ContentValues();
        values.put(SignInUserInfoDB.COLUMN_ID, 42L);
        values.put(SignInUserInfoDB.COLUMN_LAST_TIME_STAMP, "1700000000000");
        assertTrue(db.insert(values) > 0);

        assertTrue(db.isExist(42L));
        assertEquals("1700000000000", db.queryTimeStampById(42L));

        db.update(42L, "1700000099000");
        assertEquals("1700000099000", db.queryTimeStampById(42L));
        // Id 7 was never inserted, and the lookup gives an empty string rather than null.
        assertEquals("", db.queryTimeStampById(7L));
    }

    @Test
    public void upgradeLeavesAUsableTable() {
        SignInUserInfoDBHelper helper = new SignInUserInfoDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase sqlDb = helper.getWritableDatabase();
        // The upgrade is called by hand on an open database, which is closed before a new
        // SignInUserInfoDB opens its own. The isExist call afterwards must run without failing and
        // return false for 42.
        helper.onUpgrade(sqlDb, 1, 2);
        sqlDb.close();

        SignInUserInfoDB db = new SignInUserInfoDB(RuntimeEnvironment.getApplication());
        assertFalse(db.isExist(42L));
    }
}
