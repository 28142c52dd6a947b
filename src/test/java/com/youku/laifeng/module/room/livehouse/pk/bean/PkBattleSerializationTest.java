/*
 * Builds a PkBattle with a nested first-blood bean, a box list and a top rank holding one rank
 * entry, then writes it to memory with ObjectOutputStream and reads it back. writeObject throws
 * NotSerializableException if any object reached from the battle does not implement Serializable.
 * The test therefore covers every nested class it fills in, and the asserts check that their
 * values came back.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A PkBattle goes through Java serialization, as the class claims to support.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkBattleSerializationTest {

    @Test
    public void battleWithFirstBloodBoxesAndRankSurvivesSerialization() throws Exception {
        // Each nested field is filled so that its class is part of the written object graph.
        PkBattle battle = new PkBattle();
        battle.atn = "A";
        battle.firstBlood = new FirstBloodBean();
        battle.firstBlood.giftId = 7;
        battle.firstBlood.open = true;
        battle.box = new java.util.ArrayList<BoxInfo>();
        battle.box.add(new BoxInfo());
        battle.battleTopRank = new RoomTypeBean();
        battle.battleTopRank.roomA = new java.util.ArrayList<RankBean>();
        battle.battleTopRank.roomA.add(new RankBean());
        battle.battleTopRank.roomA.get(0).nick = "giver";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(battle);
        // Closing flushes the stream, so toByteArray holds the whole object.
        out.close();
        PkBattle back = (PkBattle) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("A", back.atn);
        assertEquals(7, back.firstBlood.giftId);
        assertEquals(true, back.firstBlood.open);
        // The list keeps its one element; the BoxInfo fields are left at their defaults.
        assertEquals(1, back.box.size());
        assertEquals("giver", back.battleTopRank.roomA.get(0).nick);
    }
}
