package com.youku.laifeng.module.room.livehouse.controller.base;

import android.content.Intent;

/**
 * A room's data: read from the intent that opened the room and handed to every fragment of it.
 */
public abstract class LiveHouseBaseDataHandler {

    private boolean mIsActor;

    public LiveHouseBaseDataHandler() {
    }

    /**
     * Reads whether the room is opened by its anchor ("intent.is.actor").
     */
    public void parseIntent(Intent intent) {
        if (intent != null) {
            mIsActor = intent.getBooleanExtra("intent.is.actor", false);
        }
    }

    public boolean isActor() {
        return mIsActor;
    }

    public abstract void attach(LFViewController controller);

    public abstract void detach(LFViewController controller);

    public abstract void clear();
}
