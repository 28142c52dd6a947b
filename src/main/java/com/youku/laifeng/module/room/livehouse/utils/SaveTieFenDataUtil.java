package com.youku.laifeng.module.room.livehouse.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the room's latest guardian (铁粉) list pushed by the IM channel.
 */
public class SaveTieFenDataUtil {

    private static SaveTieFenDataUtil sInstance;
    private final List<Object> mTieFenList = new ArrayList<>();

    public static synchronized SaveTieFenDataUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SaveTieFenDataUtil();
        }
        return sInstance;
    }

    /**
     * Replaces the kept list with the new one.
     */
    public synchronized void updateTieFenListNew(List<?> list) {
        mTieFenList.clear();
        if (list != null) {
            mTieFenList.addAll(list);
        }
    }
}
