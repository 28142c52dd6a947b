/*
 * Holds the fixed table of post moods and finds one by its numeric id with a linear scan,
 * returning the first entry whose id matches.
 */
package com.youku.laifeng.ugc.constant;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;

/** The moods a post can carry. */
public class MoodContant {
    public static final UGCPublicEvents.Mood[] MOODS = {
            new UGCPublicEvents.Mood(1, "开心", "lf_mood_happy"),
            new UGCPublicEvents.Mood(2, "难过", "lf_mood_sad"),
            new UGCPublicEvents.Mood(3, "生气", "lf_mood_angry"),
            new UGCPublicEvents.Mood(4, "惊讶", "lf_mood_surprised"),
            new UGCPublicEvents.Mood(5, "害羞", "lf_mood_shy"),
            new UGCPublicEvents.Mood(6, "爱你", "lf_mood_love")
    };

    public static UGCPublicEvents.Mood findMoodByID(long id) {
        for (UGCPublicEvents.Mood mood : MOODS) {
            if (mood.id == id) {
                return mood;
            }
        }
        // An id with no entry, such as 0 or 7, gives null, so callers must check the result before
        // using it.
        return null;
    }
}
