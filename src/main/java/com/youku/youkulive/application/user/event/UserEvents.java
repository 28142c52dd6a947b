/*
 * Holds event objects; MyImpressionSavedEvent keeps the given tag list by reference, not as a
 * copy.
 */
package com.youku.youkulive.application.user.event;

import com.youku.youkulive.application.user.model.AnchorImpressionInfo;

import java.util.List;

public class UserEvents {

    public static class MyImpressionSavedEvent {
        public List<AnchorImpressionInfo> mList;

        public MyImpressionSavedEvent(List<AnchorImpressionInfo> list) {
            mList = list;
        }
    }
}
