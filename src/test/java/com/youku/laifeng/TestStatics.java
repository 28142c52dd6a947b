package com.youku.laifeng;

import com.youku.laifeng.lib.gift.knapsack.controller.PackController;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.ugc.util.PariseRequestSender;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Statics outlive a test in the shared JVM: an earlier test's screens stay subscribed to the default
 * bus (and react to this test's events), and a looper reset can leave its main-thread poster stuck.
 */
public final class TestStatics {

    private TestStatics() {
    }

    /**
     * A fresh default bus, the like sender and notice box made anew on it, and the backpack (held
     * for the whole process, registered once) on it too.
     */
    public static void freshBus() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field sender = PariseRequestSender.class.getDeclaredField("sInstance");
            sender.setAccessible(true);
            sender.set(null, null);
            Field box = NotifyBoxManager.class.getDeclaredField("sInstance");
            box.setAccessible(true);
            box.set(null, null);
            if (!EventBus.getDefault().isRegistered(PackController.getInstance())) {
                EventBus.getDefault().register(PackController.getInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
