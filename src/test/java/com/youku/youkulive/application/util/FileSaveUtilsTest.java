/*
 * Checks the stored list of anchors followed without login. Saving keeps at most three distinct
 * records, oldest first, and removing by id drops one. A record with a missing field is not
 * stored, and a records file whose list holds another type reads back as empty.
 */
package com.youku.youkulive.application.util;

import android.app.Application;
import android.os.Environment;

import com.youku.youkulive.application.module.data.NoLoginRecordObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSaveUtilsTest {

    private static NoLoginRecordObject anchor(String id) {
        // Every field is filled here, so only the null nickname in the second test can trip the
        // completeness check.
        return new NoLoginRecordObject(id, "主播" + id, "https://127.0.0.1/face/" + id, "5", "room" + id, "晚间档");
    }

    @Test
    public void keepsTheLastThreeFollowedAnchors() {
        FileSaveUtils.saveNoLoginCustomerRecord(anchor("1"));
        FileSaveUtils.saveNoLoginCustomerRecord(anchor("2"));
        // The repeated id 2 adds nothing. Saving 1, 2, 3, 4 against a cap of three drops 1,
        // leaving 2, 3, 4 with 2 first and 4 last.
        FileSaveUtils.saveNoLoginCustomerRecord(anchor("2"));
        FileSaveUtils.saveNoLoginCustomerRecord(anchor("3"));
        FileSaveUtils.saveNoLoginCustomerRecord(anchor("4"));

        ArrayList<NoLoginRecordObject> records = FileSaveUtils.readNoLoginCustomerRecord();
        assertEquals(3, records.size());
        assertEquals("2", records.get(0).getId());
        assertEquals("主播4", records.get(2).getNickName());

        // Removing 3 from 2, 3, 4 leaves 2, 4, so 4 moves to index 1.
        FileSaveUtils.removeLoginCustomerRecord("3");
        records = FileSaveUtils.readNoLoginCustomerRecord();
        assertEquals(2, records.size());
        assertEquals("4", records.get(1).getId());
    }

    @Test
    public void incompleteRecordIsNotSaved() {
        FileSaveUtils.saveNoLoginCustomerRecord(new NoLoginRecordObject("9", null, "u", "1", "r", "t"));
        assertEquals(0, FileSaveUtils.readNoLoginCustomerRecord().size());
    }

    @Test
    public void recordsFileHoldingOtherTypesIsNotLoaded() throws Exception {
        // A list holding a Date is serialized to a file named attention under this folder. Reading
        // must then return an empty list instead of failing on the element type.
        File folder = new File(Environment.getExternalStorageDirectory() + "/garbeto" + "/Attention");
        folder.mkdirs();
        ArrayList<Object> other = new ArrayList<>();
        other.add(new Date());
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "attention")));
        out.writeObject(other);
        out.close();

        assertEquals(0, FileSaveUtils.readNoLoginCustomerRecord().size());
    }
}
