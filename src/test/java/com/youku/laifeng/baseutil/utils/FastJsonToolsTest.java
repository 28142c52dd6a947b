/*
 * Checks the JSON helper's round trip, list parsing and handling of bad input.
 */
package com.youku.laifeng.baseutil.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastJsonToolsTest {

    /**
     * Public fields and the default constructor let the JSON library read and fill this class, and
     * it must be static to be created without an outer instance.
     */
    public static class Gift {
        public String name;
        public int count;
    }

    @Test
    public void modelSurvivesARoundTrip() {
        Gift gift = new Gift();
        gift.name = "玫瑰";
        gift.count = 3;
        Gift back = FastJsonTools.deserialize(FastJsonTools.serialize(gift), Gift.class);
        assertEquals("玫瑰", back.name);
        assertEquals(3, back.count);
    }

    @Test
    public void listsComeBackAsArrayLists() {
        List<Gift> gifts = FastJsonTools.deserializeList("[{\"name\":\"a\",\"count\":1},{\"name\":\"b\",\"count\":2}]", Gift.class);
        // The test requires an ArrayList in particular, not just any List.
        assertTrue(gifts instanceof ArrayList);
        assertEquals(2, gifts.size());
        assertEquals("b", gifts.get(1).name);
    }

    @Test
    public void badJsonGivesNullOrAnEmptyList() {
        // Malformed and empty input both give null instead of throwing.
        assertNull(FastJsonTools.deserialize("{not json", Gift.class));
        assertNull(FastJsonTools.deserialize("", Gift.class));
        // A null input gives an empty list, not null, so callers can iterate without checking.
        assertTrue(FastJsonTools.deserializeList(null, Gift.class).isEmpty());
    }
}
