// Stand-in for Fabric (io.fabric.sdk.android): keeps the kits the app registers.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final List<Kit> KITS = new ArrayList<Kit>();

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            // Each call appends its kits and initializes nothing; Fabric.with in the library sets
            // up its kits only on the first call and returns the Fabric instance.
            KITS.add(kit);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (int i = KITS.size() - 1; i >= 0; i--) {
            if (type.isInstance(KITS.get(i))) {
                return (T) KITS.get(i);
            }
        }
        return null;
    }
}
